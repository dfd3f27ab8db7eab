// Stand-in for androidx.core's NotificationCompat under its short name i; its Builder is i.d, which
// holds the builder's members over the platform Notification.Builder. e = setSmallIcon,
// b(CharSequence) = setContentTitle, a(CharSequence) = setContentText, c(CharSequence) = setTicker,
// b(int) = setColor, c(int) = setNumber, d(int) = setPriority, a(boolean) = setAutoCancel,
// a(Uri) = setSound, a(PendingIntent) = setContentIntent, a(Bitmap) = setLargeIcon, a() = build.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class i {

    public static class d {
        private final Notification.Builder builder;

        public d(Context context) {
            builder = new Notification.Builder(context);
        }

        public d(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        public d e(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public d b(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public d a(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public d c(CharSequence tickerText) {
            builder.setTicker(tickerText);
            return this;
        }

        public d b(int color) {
            builder.setColor(color);
            return this;
        }

        public d c(int number) {
            builder.setNumber(number);
            return this;
        }

        public d d(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public d a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public d a(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        public d a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public d a(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public d setLargeIcon(Bitmap icon) {
            return a(icon);
        }

        public d setStyle(NotificationCompat.Style style) {
            builder.setStyle(style.style);
            return this;
        }

        public d addAction(int icon, CharSequence title, PendingIntent intent) {
            builder.addAction(icon, title, intent);
            return this;
        }

        public Notification a() {
            return builder.build();
        }
    }
}
