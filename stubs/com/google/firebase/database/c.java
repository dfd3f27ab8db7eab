// Stand-in for Firebase Realtime Database's DatabaseError (com.google.firebase.database.c): the type
// only; the in-memory tree never reports an error.
package com.google.firebase.database;

public class c {
    private c() {
    }
}
