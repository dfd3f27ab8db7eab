// Stand-in for Firebase Realtime Database's FirebaseDatabase (com.google.firebase.database.f): an
// in-memory tree. c() = getInstance, a() = the root reference (d). Value listeners (l) fire with
// the current value when added and again when it changes; child listeners (a) get each child when
// added, then added/changed/removed children. All through the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class f {
    private static f instance;
    private Object root;
    private final List<Object[]> listeners = new ArrayList<>();

    private f() {
    }

    public static synchronized f c() {
        if (instance == null) instance = new f();
        return instance;
    }

    public d a() {
        return new d(this, new String[0]);
    }

    synchronized void addListener(String[] path, Object listener) {
        listeners.add(new Object[]{path, listener});
        fire(path, listener, null, get(path), true);
    }

    synchronized void set(String[] path, Object value) {
        List<Object> before = new ArrayList<>();
        for (Object[] entry : listeners) before.add(get((String[]) entry[0]));
        // No key is checked here, whereas Firebase rejects keys containing ".", "#", "$", "[" or
        // "]".
        root = with(root, path, 0, copy(value));
        for (int i = 0; i < listeners.size(); i++) {
            String[] at = (String[]) listeners.get(i)[0];
            fire(at, listeners.get(i)[1], before.get(i), get(at), false);
        }
    }

    private Object get(String[] path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    private void fire(String[] path, final Object listener, Object before, Object after, boolean added) {
        final String key = path.length == 0 ? null : path[path.length - 1];
        if (listener instanceof l) {
            if (!added && Objects.equals(before, after)) return;
            final b snapshot = new b(key, after);
            post(new Runnable() {
                @Override
                public void run() {
                    ((l) listener).a(snapshot);
                }
            });
            return;
        }
        final a children = (a) listener;
        Map<?, ?> old = before instanceof Map ? (Map<?, ?>) before : Collections.emptyMap();
        Map<?, ?> now = after instanceof Map ? (Map<?, ?>) after : Collections.emptyMap();
        String previous = null;
        // Children come in the order they were first written, since the maps are LinkedHashMaps,
        // so the previous child name follows that order; Firebase orders children by key.
        for (Map.Entry<?, ?> child : now.entrySet()) {
            final b snapshot = new b((String) child.getKey(), child.getValue());
            final String prev = previous;
            previous = (String) child.getKey();
            if (!old.containsKey(child.getKey())) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        children.a(snapshot, prev);
                    }
                });
            } else if (!Objects.equals(old.get(child.getKey()), child.getValue())) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        children.b(snapshot, prev);
                    }
                });
            }
        }
        for (Map.Entry<?, ?> child : old.entrySet()) {
            if (now.containsKey(child.getKey())) continue;
            final b snapshot = new b((String) child.getKey(), child.getValue());
            post(new Runnable() {
                @Override
                public void run() {
                    children.a(snapshot);
                }
            });
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // Copy on write, so values read before a set stay as they were.
    private static Object with(Object node, String[] path, int i, Object value) {
        if (i == path.length) return value;
        Map<String, Object> map = new LinkedHashMap<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) map.put((String) e.getKey(), e.getValue());
        }
        Object child = with(map.get(path[i]), path, i + 1, value);
        if (child == null) map.remove(path[i]);
        else map.put(path[i], child);
        // A map read from a snapshot is unmodifiable here, so putting into it throws, while
        // Firebase hands out a new mutable map on each read.
        return map.isEmpty() ? null : Collections.unmodifiableMap(map);
    }

    /**
     * Values keep their Java type, so an Integer comes back as an Integer and any other object is
     * stored as a leaf; Firebase returns numbers as Long or Double, may turn integer-keyed
     * children into a List, and turns objects into maps of their properties.
     */
    private static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            Object child = copy(e.getValue());
            if (child != null) map.put(String.valueOf(e.getKey()), child);
        }
        return map.isEmpty() ? null : Collections.unmodifiableMap(map);
    }
}
