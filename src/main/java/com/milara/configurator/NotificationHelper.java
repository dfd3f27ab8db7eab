/*
 * Builds and posts a big-picture notification that shows bannerBitmap, with its target chosen from
 * url and selfIntent. The target is Splash carrying the link, an outside view of the link, or
 * plain Splash. When actionOpenText is non-null, the notification gains Cancel and open buttons,
 * and the link target moves to the open button. Otherwise the link target is the body tap. Both
 * branches end in postNotification, which sets the flags and posts under a fixed tag and id.
 */
package com.milara.configurator;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

public class NotificationHelper {
    public static void showNotification(Context context, String title, String body, Bitmap bannerBitmap, String url, String actionOpenText, boolean selfIntent, int notificationId) {

        Intent skipIntent;
        skipIntent = new Intent(context, NotificationDismissReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putInt("notification_id", 9); // postNotification posts under the fixed id 9
        skipIntent.putExtras(bundle);
        // notificationId is the request code, so different ids get separate broadcast
        // PendingIntents. With FLAG_UPDATE_CURRENT, a repeat id overwrites the extras of the
        // earlier one.
        PendingIntent skipPendingIntent = PendingIntent.getBroadcast(context, notificationId, skipIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent mainPendingIntent;

        if (url != null) {
            // With selfIntent, the link is handed to Splash with update=true instead of being
            // opened directly.
            if (selfIntent) {// Self Intent
                Intent notificationIntent = new Intent(context, Splash.class)
                        .putExtra("update", true)
                        .putExtra("link", url);
                // All three main intents use request code 0. Both Splash variants match as the
                // same PendingIntent, so FLAG_UPDATE_CURRENT makes the newest extras replace those
                // of any earlier one still pending.
                mainPendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                // ACTION_VIEW on the parsed url lets the system pick the app that opens it. The
                // extras only matter to an app that reads them.
                Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        .putExtra("update", false)
                        .putExtra("link", url);
                mainPendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        } else {
            mainPendingIntent = PendingIntent.getActivity(context, 0,
                    new Intent(context, Splash.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        if (actionOpenText != null) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setColor(Color.WHITE);
            builder.setSmallIcon(getNotificationIcon());
            builder.setContentTitle(title);
            builder.setContentText(body);
            builder.setPriority(Notification.PRIORITY_DEFAULT);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            // notificationId is passed as the count number, which some launchers show as a badge.
            builder.setNumber(notificationId);
            // In this branch a body tap always opens plain Splash. The url is reachable only
            // through the open action. Request code 1 keeps this from replacing that action's
            // extras.
            builder.setContentIntent(PendingIntent.getActivity(context, 1, new Intent(context, Splash.class),
                    PendingIntent.FLAG_UPDATE_CURRENT));

            // BigPictureStyle shows the banner when the notification is expanded, with the app
            // name as its title and body as the summary line.
            NotificationCompat.BigPictureStyle bigText = new NotificationCompat.BigPictureStyle();
            bigText.bigPicture(bannerBitmap);
            bigText.setBigContentTitle(context.getString(R.string.app_name));
            bigText.setSummaryText(body);
            builder.setStyle(bigText);

            // Cancel sends the broadcast built above, which carries notification_id 9, to
            // NotificationDismissReceiver.
            builder.addAction(R.drawable.ic_clear_black_24dp, "Cancel", skipPendingIntent);
            builder.addAction(R.drawable.ic_arrow_forward_black_24dp, actionOpenText, mainPendingIntent);
            builder.setAutoCancel(true);

            postNotification(context, builder.build());
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setColor(Color.WHITE);
            builder.setSmallIcon(getNotificationIcon());
            builder.setContentTitle(title);
            builder.setContentText(body);
            builder.setPriority(Notification.PRIORITY_DEFAULT);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            builder.setNumber(notificationId);
            // With no open text, the body tap carries the url target chosen above.
            builder.setContentIntent(mainPendingIntent);

            NotificationCompat.BigPictureStyle bigText = new NotificationCompat.BigPictureStyle();
            bigText.bigPicture(bannerBitmap);
            bigText.setBigContentTitle(context.getString(R.string.app_name));
            bigText.setSummaryText(body);
            builder.setStyle(bigText);

            builder.setAutoCancel(true);

            postNotification(context, builder.build());
        }
    }

    private static int getNotificationIcon() {
        // From KITKAT on, the white notification drawable is used; earlier versions get the
        // launcher mipmap.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
        return useWhiteIcon ? R.drawable.ic_notification_white : R.mipmap.ic_launcher;
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void postNotification(Context context, Notification notification) {
        // This assignment replaces every flag the builder set with FLAG_AUTO_CANCEL alone, so the
        // notification is removed when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The tag and id are fixed, so each post replaces the previous notification whatever
        // notificationId was passed. The tagged notify overload needs ECLAIR, which matches
        // @TargetApi(Build.VERSION_CODES.ECLAIR).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
            notificationManager.notify("Image", 9, notification);
        else
            notificationManager.notify(70760763, notification);
    }
}
