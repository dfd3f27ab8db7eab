// Stand-in for Firebase Realtime Database's ChildEventListener: a(snapshot, previousChildName) =
// child added, b(...) = changed, c(...) = moved, a(snapshot) = removed, a(error) = cancelled.
package com.google.firebase.database;

public interface a {
    void a(b snapshot, String previousChildName);

    void b(b snapshot, String previousChildName);

    void c(b snapshot, String previousChildName);

    void a(b snapshot);

    void a(c error);
}
