/*
 * Stand-in for the Firebase Realtime Database client, which the registry does not serve: a
 * working in-process database holding one JSON tree per process. Runs and tests fill it with
 * setValue; no data is built into it.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    final Handler mainThread = new Handler(Looper.getMainLooper());
    JsonObject root = new JsonObject();
    final List<DatabaseReference.Listener> listeners = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    /** The tree lives in memory only: nothing is written to disk. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** The element at the path, or null when there is none. */
    synchronized JsonElement get(String[] path) {
        return DataSnapshot.walk(root, path);
    }
}
