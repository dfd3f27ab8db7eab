// Stand-in for Firebase Realtime Database's DatabaseReference (com.google.firebase.database.d):
// a(child) = child reference ("a/b" paths too), setValue(value) writes the in-memory tree (null
// removes; a Map sets children) and fires the listeners it affects.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class d extends j {
    d(f database, String[] path) {
        super(database, path);
    }

    public d a(String child) {
        List<String> keys = new ArrayList<>(Arrays.asList(path));
        for (String key : child.split("/")) {
            if (!key.isEmpty()) keys.add(key);
        }
        return new d(database, keys.toArray(new String[0]));
    }

    public void setValue(Object value) {
        database.set(path, value);
    }
}
