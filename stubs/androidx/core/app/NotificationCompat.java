// Stand-in for androidx.core's NotificationCompat: Builder is i.d under its long name; the styles
// wrap the platform ones. BigPictureStyle: b(Bitmap) = bigPicture, a = setBigContentTitle,
// b(CharSequence) = setSummaryText.
package androidx.core.app;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat extends i {

    public static class Builder extends i.d {
        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, String channelId) {
            super(context, channelId);
        }
    }

    public abstract static class Style {
        final Notification.Style style;

        Style(Notification.Style style) {
            this.style = style;
        }
    }

    public static class BigPictureStyle extends Style {
        private final Notification.BigPictureStyle picture;

        public BigPictureStyle() {
            this(new Notification.BigPictureStyle());
        }

        private BigPictureStyle(Notification.BigPictureStyle picture) {
            super(picture);
            this.picture = picture;
        }

        public BigPictureStyle b(Bitmap bigPicture) {
            picture.bigPicture(bigPicture);
            return this;
        }

        public BigPictureStyle a(CharSequence title) {
            picture.setBigContentTitle(title);
            return this;
        }

        public BigPictureStyle b(CharSequence summary) {
            picture.setSummaryText(summary);
            return this;
        }
    }
}
