/*
 * Removes the build-update notification: on API 5 and up it cancels tag "BuildUpdate" with id 0,
 * and on older versions it cancels an untagged numeric id, so it matches only a notification
 * posted with that same pair.
 */
package com.milara.configurator;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationCanceller {

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancelUpdateNotification(Context context) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) notificationManager.cancel("BuildUpdate", 0);
        else notificationManager.cancel(-320108361);
    }
}
