/*
 * Turns incoming push messages into system notifications and records each one. onMessageReceived
 * reads the data map: messages whose target_app matches one of two names become a picture
 * notification through NotificationHelper when image_url is present, or a text notification
 * through UpdateNotifier otherwise. For the picture case, Picasso fetches the image on the main
 * thread, and the notification appears only when that fetch answers. The branch for a null data
 * map shows either a link notification that opens the link or a plain one built from the
 * notification body. After either branch, a SetupConfig record is built and saved as JSON in the
 * notification_data preferences.
 */
package com.milara.configurator;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * An instance field, so a message without an update key reuses the value left by an earlier
     * message handled by the same service instance.
     */
    boolean update = false;
    static Target imageTarget;

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        super.onMessageReceived(message);
        Log.e("MEssage", "Received message" + message.getData());
        if (message.getData() != null) {
            //for Specific app Notification
            String target_app = message.getData().get("target_app");
            // The match ignores case; a null or different target_app only logs, yet the
            // record-storing steps below still run.
            if (target_app != null && (target_app.equalsIgnoreCase("CODYTOPIC_Configurator") || target_app.equalsIgnoreCase("CODYTOPIC_BOTH"))) {
                String nMessage = message.getData().get("message");
                final String deepLink;
                // deepLink is final so the anonymous Target below can read it; it stays null when
                // the key is absent.
                if (message.getData().containsKey("deep_link")) {
                    deepLink = message.getData().get("deep_link");
                } else {
                    deepLink = null;
                }
                if (message.getData().containsKey("update")) {
                    update = Boolean.parseBoolean(message.getData().get("update"));
                }
                if (message.getData().containsKey("image_url")) {
                    final Target target = new Target() {
                        @Override
                        public void onPrepareLoad(final Drawable errorDrawable) {
                        }

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                            // The last argument is a random int from 0 to 2, since Math.random()
                            // is below 1 and the cast truncates, e.g. 0.97 * 3 = 2.91 becomes 2.
                            // cta_button falls back to null when absent.
                            NotificationHelper.showNotification(getApplicationContext(), message.getData().get("title"),
                                    message.getData().get("body"), bitmap, deepLink, message.getData().containsKey("cta_button") ? message.getData().get("cta_button") : null,
                                    update, (int) (Math.random() * 3));
                        }

                        @Override
                        public void onBitmapFailed(final Exception e, final Drawable errorDrawable) {
                            // Without its picture the notification still shows.
                            onBitmapLoaded(null, null);
                        }
                    };
                    // Picasso holds its target weakly; this keeps it until it answers.
                    imageTarget = target;
                    // Picasso's into must be called on the main thread, while this callback runs
                    // on a worker thread, so the load is posted to the main looper and the rest of
                    // this method continues before the image arrives.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                           Picasso pic = Picasso.get();
                           pic.load(message.getData().get("image_url")).into(target);
                        }
                    });
                } else {
                    Log.e("Notification", "Text notification ");
                    UpdateNotifier.showUpdateNotification(getApplicationContext(), message.getData().get("title"), update, message.getData().get("body"), deepLink, (int) (Math.random() * 3));
                }
                Log.e("Configurator", "Configurator - Message aaya");
            } else {
                Log.i("NOTIFICATION", "Refresh Notification");
            }
        } else {
            // Title and body fall back to fixed texts when their keys are missing.
            String title = message.getData().containsKey("title") ? message.getData().get("title") : "Configurator for kodi";
            String body = message.getData().containsKey("data") ? message.getData().get("data") : "Tap to open link";

            if (message.getData().containsKey("link")) {
                showLinkNotification(title, body, message.getData().get("link"));
            } else {
                // getNotification() is null for data-only messages; the catch keeps that from
                // ending the method before the record is saved.
                try {
                    showTextNotification(message.getNotification().getBody());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The record gets a single space as its link when no link key exists, and a null body when
        // the message carries no notification part.
        try {
            if (message.getData().containsKey("link"))
                latestNotification = new SetupConfig(message.getData().get("title"), message.getData().get("message"),
                        message.getData().get("link"), message.getNotification() == null ? null : message.getNotification().getBody(), message.toString(), 0);
            else
                latestNotification = new SetupConfig(message.getData().get("title"), message.getData().get("message"), " ",
                        message.getNotification() == null ? null : message.getNotification().getBody(), message.toString(), 0);
        } catch (Exception e) {
            // If building the record throws, latestNotification keeps the value from an earlier
            // message, if any, and that value is what gets stored below.
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }
        }

        try {
            if (latestNotification != null) {
                String toStore = latestNotification.toJson();
                // Each message gets its own entry keyed by message.toString(); commit writes
                // before returning, on this worker thread.
                SharedPreferences.Editor editor = getSharedPreferences("notification_data", Context.MODE_PRIVATE).edit();
                editor.putString(message.toString(), toStore);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last record built; it lives as long as this service instance.
     */
    SetupConfig latestNotification;

    /**
     * Builds a notification that reopens MainActivity; FLAG_ACTIVITY_CLEAR_TOP brings an existing
     * instance forward by removing the activities above it. Any failure is only logged.
     */
    private void showTextNotification(String body) {
        try {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_ONE_SHOT means the pending intent can be sent only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("Configurator for Kodi")
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(NOTIFICATION_SERVICE);
            // Id 0 is shared with showLinkNotification, so a new text or link notification
            // replaces whichever of them was shown before.
            notificationManager.notify(0, notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLinkNotification(String title, String body, String link) {
        // The link goes into an ACTION_VIEW intent, so a tap opens whatever app handles that URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(0, notificationBuilder.build());
    }
}
