// Stand-in for androidx.core's ContextCompat under its long name; a holds the members.
package androidx.core.content;

import android.content.Context;

public class ContextCompat extends a {
    public static int getColor(Context context, int colorRes) {
        return a(context, colorRes);
    }
}
