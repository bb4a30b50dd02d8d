/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase). The in-process
 * database never cancels a listener, so no error is made.
 */
package com.google.firebase.database;

public class DatabaseError {
}
