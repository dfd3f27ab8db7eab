// Stand-in for androidx.core's ContextCompat under its short name a: a(Context, String) =
// checkSelfPermission, a(Context, int) = getColor, c(Context, int) = getDrawable.
package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class a {
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static int a(Context context, int colorRes) {
        return context.getColor(colorRes);
    }

    public static Drawable c(Context context, int drawableRes) {
        return context.getDrawable(drawableRes);
    }
}
