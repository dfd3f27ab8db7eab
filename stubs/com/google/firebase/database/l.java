// Stand-in for Firebase Realtime Database's ValueEventListener: a(snapshot) = data changed,
// a(error) = cancelled (the in-memory tree never cancels).
package com.google.firebase.database;

public interface l {
    void a(b snapshot);

    void a(c error);
}
