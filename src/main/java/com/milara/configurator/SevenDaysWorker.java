/*
 * Posts a reminder notification when WorkManager runs this worker. doWork picks one of five fixed
 * messages at random and passes it to showReminder, which builds a notification that opens
 * MainActivity with its parent stack when tapped.
 */
package com.milara.configurator;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.ArrayList;
import java.util.Random;

public class SevenDaysWorker extends Worker {

    /**
     * @param context   The application {@link Context}
     * @param workerParams Parameters to setup the internal state of this worker
     */
    public SevenDaysWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    private void showReminder(Context context, String title, String msg, Intent intent) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android O on, a notification needs a channel; creating one whose id already
            // exists does not make a second channel.
            final String CHANNEL_ID = "reminder-07";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "7Days", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(getNotificationIcon())
                    .setContentTitle(title)
                    .setContentText(msg);

            // TaskStackBuilder adds the parent activities declared for MainActivity, so pressing
            // back from the opened screen follows that chain.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntentWithParentStack(intent);
            PendingIntent resultPendingIntent = stackBuilder
                    .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentIntent(resultPendingIntent);

            // Id 1 makes each new reminder replace the previous one instead of stacking.
            notificationManager.notify(1, builder.build());
    }

    private static int getNotificationIcon() {
        // Devices on API 19 and above get the white icon; older ones use the launcher icon.
        boolean useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        return useWhiteIcon ? R.drawable.ic_notification_white : R.mipmap.ic_launcher;
    }

    @Override
    public ListenableWorker.Result doWork() {
        Log.d("WORKERRRRR", "SEVEN_DAYS");
        ArrayList<String> suggestions = new ArrayList<>();
        suggestions.add("Spice it up, try a new build today!");
        suggestions.add("Builds updated, check em out now");
        suggestions.add("New goodies added to app");
        suggestions.add("App updated, check out what's new!");
        suggestions.add("We miss you. Check out our new builds");
        // nextInt(5) returns 0 to 4, so each message has the same chance.
        String suggestion = suggestions.get(new Random().nextInt(suggestions.size()));
        showReminder(getApplicationContext(), "Configurator for Kodi", suggestion, new Intent(getApplicationContext(), MainActivity.class));
        // Returning success tells WorkManager not to retry this run.
        return ListenableWorker.Result.success();
    }
}
