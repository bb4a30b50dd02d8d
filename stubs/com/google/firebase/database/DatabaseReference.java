/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a path into the
 * in-process JSON tree. Value listeners get the current value on the main thread right after they
 * are added, and again after every setValue at, above or below their path, until they are removed.
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseReference {

    static class Listener {
        final String[] path;
        final ValueEventListener listener;

        Listener(String[] path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    private final FirebaseDatabase database;
    private final String[] path;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    static String[] split(String[] parent, String path) {
        List<String> parts = new ArrayList<>(Arrays.asList(parent));
        for (String part : path.split("/")) {
            if (!part.isEmpty()) parts.add(part);
        }
        return parts.toArray(new String[0]);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, split(this.path, path));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Listener entry = new Listener(path, listener);
        synchronized (database) {
            database.listeners.add(entry);
        }
        deliver(entry);
        return listener;
    }

    /** Stops the listener added at this path; it gets no value after this. */
    public void removeEventListener(ValueEventListener listener) {
        synchronized (database) {
            for (Listener entry : new ArrayList<>(database.listeners)) {
                if (entry.listener == listener && Arrays.equals(entry.path, path)) database.listeners.remove(entry);
            }
        }
    }

    /** Stores the value (turned into JSON with Gson) at this path; null removes it. */
    public void setValue(Object value) {
        List<Listener> touched = new ArrayList<>();
        synchronized (database) {
            JsonElement tree = value == null ? null : new Gson().toJsonTree(value);
            if (path.length == 0) {
                database.root = tree != null && tree.isJsonObject() ? tree.getAsJsonObject() : new JsonObject();
            } else {
                JsonObject node = database.root;
                for (int i = 0; i < path.length - 1; i++) {
                    JsonElement next = node.get(path[i]);
                    if (next == null || !next.isJsonObject()) {
                        if (tree == null) break;
                        next = new JsonObject();
                        node.add(path[i], next);
                    }
                    node = next.getAsJsonObject();
                }
                if (tree == null) node.remove(path[path.length - 1]);
                else node.add(path[path.length - 1], tree);
            }
            for (Listener entry : database.listeners) {
                int common = Math.min(entry.path.length, path.length);
                if (Arrays.equals(Arrays.copyOf(entry.path, common), Arrays.copyOf(path, common))) {
                    touched.add(entry);
                }
            }
        }
        for (Listener entry : touched) deliver(entry);
    }

    private void deliver(final Listener entry) {
        database.mainThread.post(new Runnable() {
            @Override
            public void run() {
                synchronized (database) {
                    if (!database.listeners.contains(entry)) return;
                }
                JsonElement value = database.get(entry.path);
                entry.listener.onDataChange(new DataSnapshot(value == null ? null : value.deepCopy()));
            }
        });
    }
}
