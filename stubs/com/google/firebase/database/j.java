// Stand-in for Firebase Realtime Database's Query (com.google.firebase.database.j): a path in the
// in-memory tree (see f). a(l) = addValueEventListener, a(a) = addChildEventListener.
package com.google.firebase.database;

public class j {
    final f database;
    final String[] path;

    j(f database, String[] path) {
        this.database = database;
        this.path = path;
    }

    public void a(l listener) {
        database.addListener(path, listener);
    }

    public void a(a listener) {
        database.addListener(path, listener);
    }
}
