// Stand-in for Firebase Realtime Database's DataSnapshot (com.google.firebase.database.b): a() = key,
// c() = value (a leaf value, a Map for a node with children, or null).
package com.google.firebase.database;

public class b {
    private final String key;
    private final Object value;

    b(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String a() {
        return key;
    }

    public Object c() {
        return value;
    }
}
