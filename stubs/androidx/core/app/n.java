// Stand-in for androidx.core's TaskStackBuilder under its short name n, over the platform one:
// n.a(context) = create, a(Intent) = addNextIntentWithParentStack, a(int, int) = getPendingIntent.
package androidx.core.app;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

public class n {
    private final TaskStackBuilder stack;

    private n(TaskStackBuilder stack) {
        this.stack = stack;
    }

    public static n a(Context context) {
        return new n(TaskStackBuilder.create(context));
    }

    public n a(Intent intent) {
        stack.addNextIntentWithParentStack(intent);
        return this;
    }

    public PendingIntent a(int requestCode, int flags) {
        return stack.getPendingIntent(requestCode, flags);
    }
}
