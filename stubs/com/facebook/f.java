// Stand-in for the Facebook SDK's FacebookSdk (com.facebook.f): e() = getApplicationContext, the
// running application (read from the platform's ActivityThread).
package com.facebook;

import android.content.Context;

public class f {
    public static Context e() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("No application", e);
        }
    }
}
