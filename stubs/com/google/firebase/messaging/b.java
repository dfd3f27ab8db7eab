// Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase.messaging.b), made from
// the delivered extras: e() = the data map (string extras other than the gcm./google. keys),
// i() = the notification part (b.a, a() = body from "gcm.notification.body"), null if none.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class b {
    private final Map<String, String> data = new HashMap<>();
    private final a notification;

    b(Bundle extras) {
        String body = null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (!(value instanceof String)) continue;
                if (key.equals("gcm.notification.body")) {
                    body = (String) value;
                } else if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                        && !key.equals("message_type") && !key.equals("collapse_key")) {
                    data.put(key, (String) value);
                }
            }
        }
        notification = body == null ? null : new a(body);
    }

    public Map<String, String> e() {
        return data;
    }

    public a i() {
        return notification;
    }

    public static class a {
        private final String body;

        a(String body) {
            this.body = body;
        }

        public String a() {
            return body;
        }
    }
}
