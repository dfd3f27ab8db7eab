/*
 * Cancels, on each broadcast, the notification posted under tag "Image" with the id from the
 * intent's "notification_id" extra, falling back to 9 when the extra is absent.
 */
package com.milara.configurator;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationDismissReceiver extends BroadcastReceiver {

    private int notificationId;

    @Override
    public void onReceive(Context context, Intent intent) {
        notificationId = intent.getIntExtra("notification_id", 9);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, in which case nothing is cancelled.
        if (notificationManager != null) {
            notificationManager.cancel("Image", notificationId);
        }
    }
}
