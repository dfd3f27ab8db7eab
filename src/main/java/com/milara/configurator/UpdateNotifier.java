/*
 * Posts an update or announcement notification, records it through AppUtils.putStoreNotice under
 * "STORE_NOTY", and then opens DialogActivity. The tap target depends on the inputs. With a link
 * and isUpdate set, it opens Splash with "update" and "link" extras; with a link alone it views
 * the link directly; with no link it opens Splash without extras.
 */
package com.milara.configurator;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import androidx.core.app.NotificationCompat;

public class UpdateNotifier {

    public static void showUpdateNotification(Context context, String title, boolean isUpdate, String description, String link, int notificationId) {

        context.getResources();

        PendingIntent notyPendingIntent;
        if (link!=null) {
            // All three PendingIntents use request code 0 with FLAG_UPDATE_CURRENT, so a later one
            // built for an equal intent reuses the existing one and replaces its extras.
            if (isUpdate)
                notyPendingIntent = PendingIntent.getActivity(context, 0,
                        new Intent(context, Splash.class).putExtra("update", true).putExtra("link", link), PendingIntent.FLAG_UPDATE_CURRENT);
            else
                notyPendingIntent = PendingIntent.getActivity(context, 0,
                        new Intent(Intent.ACTION_VIEW, Uri.parse(link)).putExtra("update", false).putExtra("link", link), PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            notyPendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, Splash.class), PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        // -1 is 0xFFFFFFFF, an opaque white accent color.
        mBuilder.setColor(-1);

        mBuilder.setSmallIcon(getNotificationIcon());
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(description);
        // 0 is NotificationCompat.PRIORITY_DEFAULT.
        mBuilder.setPriority(0);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher));
        mBuilder.setTicker(title);
        // notificationId only sets the badge number. The post itself always uses tag "Text" and id
        // 0, so each new notification replaces the previous one.
        mBuilder.setNumber(notificationId);
        mBuilder.setContentIntent(notyPendingIntent);
        mBuilder.setAutoCancel(true);

        postNotification(context, mBuilder.build());

        AppUtils.putStoreNotice(context, "STORE_NOTY", new StoreNotice(title, description, link, isUpdate, false));

        try {
            // FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity. If the start
            // fails, the error is printed and the notification stays posted.
            context.startActivity(new Intent(context, DialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int getNotificationIcon() {
        // From API 19 on, the white drawable is used; on older versions the launcher icon is used.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
        return useWhiteIcon ? R.drawable.ic_notification_white : R.mipmap.ic_launcher;
    }

    private static void postNotification(Context context, Notification notification) {

        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify("Text", 0, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
