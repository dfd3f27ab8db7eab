/*
 * Checks the app's push handling, reminders and background jobs by starting its services and
 * activities on Robolectric and reading what they leave in the shadow notification manager,
 * preferences and static fields. push() turns key/value pairs into a message intent and runs
 * MyFirebaseMessagingService once. notice() builds on push() to open the DialogActivity that a
 * text push starts. Reminder timing is tested by moving the main looper's clock by days, and
 * background results are awaited because they arrive from other threads. Links and files are
 * served by the inherited test server.
 */
package com.milara.configurator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Push messages, reminders and background work. */
public class PushAndBackgroundWorkTest extends AppTest {
    /**
     * Shared by every test and fetched once per test instance. The notification manager is read
     * through its shadow to find the notifications that were posted.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /** Item 1: a push with image_url: big picture, Cancel removing it, and the cta_button action. */
    @Test
    public void imagePushShowsBigPictureWithCancelAndAction() throws Exception {
        // The image_url points at an app drawable through an android.resource URI, so the big
        // picture can be compared with the decoded resource by size.
        String link = server.getBaseUrl() + "files/page.html";
        push("target_app", "CODYTOPIC_BOTH", "title", "New build", "body", "Try it", "cta_button", "Open",
                "deep_link", link, "image_url", "android.resource://" + app.getPackageName() + "/drawable/ic_clear_black_24dp");
        // Image pushes are posted with the tag Image and id 9, and building the big picture takes
        // time, so the test waits for it.
        Notification shown = await(() -> shadowOf(notifications).getNotification("Image", 9));
        assertEquals("New build", shadowOf(shown).getContentTitle());
        Bitmap picture = shadowOf(shown).getBigPicture();
        Bitmap source = BitmapFactory.decodeResource(app.getResources(), R.drawable.ic_clear_black_24dp);
        assertEquals(source.getWidth(), picture.getWidth());
        assertEquals(source.getHeight(), picture.getHeight());

        // The action order is fixed: Cancel at index 0 and the cta_button label at index 1, whose
        // intent opens deep_link as its data.
        assertEquals("Open", shown.actions[1].title);
        Intent open = shadowOf(shown.actions[1].actionIntent).getSavedIntent();
        assertEquals(Uri.parse(link), open.getData());
        assertEquals("Cancel", shown.actions[0].title);
        // Sending the Cancel action and idling the looper removes the notification, but the push's
        // title stays recorded in notification_data.
        shown.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification("Image", 9));
        assertTrue(app.getSharedPreferences("notification_data", 0).getAll().values().toString().contains("New build"));
    }

    /** Item 1: a text push: notification, stored notice and DialogActivity's OK/Cancel; another app's push is only logged. */
    @Test
    public void textPushStoresNoticeThatDialogActivityShows() throws Exception {
        push("target_app", "CODYTOPIC_Other", "title", "Elsewhere", "body", "x");
        // A push whose target_app names another app posts nothing and starts nothing.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());

        String apk = server.getBaseUrl() + "files/sample.apk";
        DialogActivity update = notice("update", "true", "deep_link", apk);
        // Text pushes are posted with the tag Text and id 0, and their title comes from the title
        // key.
        assertEquals("Update ready", shadowOf(shadowOf(notifications).getNotification("Text", 0)).getContentTitle());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update ready", shadowOf(dialog).getTitle().toString());
        assertEquals("Version 2", shadowOf(dialog).getMessage().toString());
        // OK on an update notice restarts Splash with update=true and the link, which is the path
        // the last test of this class follows to download and install.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent splash = shadowOf(update).getNextStartedActivity();
        assertEquals(Splash.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getBooleanExtra("update", false));
        assertEquals(apk, splash.getStringExtra("link"));
        // Closing the dialog finishes the activity and marks the stored notice displayed in
        // STORE_NOTY.
        assertTrue(update.isFinishing() && AppUtils.getString(app, "STORE_NOTY").contains("\"displayed\":true"));

        String page = server.getBaseUrl() + "files/page.html";
        DialogActivity link = notice("deep_link", page);
        // Without update, OK opens deep_link with a view intent started from the application
        // context, so the check reads the application's shadow and not the activity's.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Uri.parse(page), shadowOf(app).getNextStartedActivity().getData());
        assertTrue(link.isFinishing());

        DialogActivity cancelled = notice("deep_link", page);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancel starts nothing but still finishes the activity and marks the notice displayed.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(cancelled.isFinishing() && AppUtils.getString(app, "STORE_NOTY").contains("\"displayed\":true"));
        // Four pushes have gone through the service so far, including the one for another app, and
        // the count of four matches one notification_data entry for each.
        assertEquals(4, app.getSharedPreferences("notification_data", 0).getAll().size());

        // Built without the gcm.notification.body extra that push() adds, this message still gets
        // its title stored.
        Intent dataOnly = new Intent(app, MyFirebaseMessagingService.class).putExtra("target_app", "CODYTOPIC_Configurator").putExtra("title", "Data only");
        Robolectric.buildService(MyFirebaseMessagingService.class, dataOnly).create().startCommand(0, 1);
        assertTrue(app.getSharedPreferences("notification_data", 0).getAll().values().toString().contains("Data only"));
    }

    /** Item 2: home enqueues the seven-day reminder and, with the storage permission, the thirty-day one. */
    @Test
    public void homeSchedulesRemindersThatOpenHome() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The thirty-day request is enqueued from the fragment's Timer thread.
        await(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toDays() >= 29);

        // Moving the clock 7 days fires the seven-day reminder as notification id 1 with one of
        // the five listed texts.
        ShadowLooper.idleMainLooper(7, TimeUnit.DAYS);
        Notification reminder = shadowOf(notifications).getNotification(1);
        List<String> texts = Arrays.asList("Spice it up, try a new build today!", "Builds updated, check em out now",
                "New goodies added to app", "App updated, check out what's new!", "We miss you. Check out our new builds");
        assertTrue(texts.contains(shadowOf(reminder).getContentText().toString()));
        // The content intent opens home, which is the last of its saved intents.
        Intent[] opens = shadowOf(reminder.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());

        // After 22 more days it is day 29, so after cancelAll and 1 more day (day 30) a new id 1
        // notification proves the thirty-day reminder fired.
        ShadowLooper.idleMainLooper(22, TimeUnit.DAYS);
        notifications.cancelAll();
        ShadowLooper.idleMainLooper(1, TimeUnit.DAYS);
        assertNotNull(shadowOf(notifications).getNotification(1));
    }

    /** Item 3: the service home starts stores each Kodi variant folder's size in MB under its path. */
    @Test
    public void packageSizeServiceStoresFolderSizes() throws Exception {
        // buildSizes is static and outlives a test, so it is cleared first to make the size() == 2
        // wait mean this run.
        AppPaths.buildSizes.clear();
        String kodi = "android/data/org.xbmc.kodi/files/.kodi", spmc = "android/data/com.semperpax.spmc16/files/.spmc";
        fill(new File(Environment.getExternalStorageDirectory(), kodi + "/userdata/a.db"), 2);
        fill(new File(Environment.getExternalStorageDirectory(), spmc + "/b.db"), 3);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Robolectric only records a started service, so the test runs PackageSizeService itself
        // with the same intent.
        Intent start = await(() -> shadowOf(app).getNextStartedService());
        assertEquals(PackageSizeService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(PackageSizeService.class, start).create().startCommand(0, 1);
        await(() -> AppPaths.buildSizes.size() == 2);
        // Folder order is fixed, and sizes are whole megabytes stored as strings: files of 2 and 3
        // MB give "2" and "3".
        assertEquals(Arrays.asList(kodi, spmc), AppPaths.buildFolders);
        assertEquals("2", AppPaths.buildSizes.get(kodi));
        assertEquals("3", AppPaths.buildSizes.get(spmc));
    }

    /** Item 4: EarningAds/isProfitAds sets MyApplication.isPremium; a value that is not a boolean leaves it. */
    @Test
    public void profitAdsFlagSetsIsPremium() throws Exception {
        com.google.firebase.database.d flag = com.google.firebase.database.f.c().a().a("EarningAds/isProfitAds");
        flag.setValue(true);
        // Writing true sets isPremium. The later "yes" is not a boolean, so after the looper runs
        // isPremium is still true.
        await(() -> MyApplication.isPremium);
        flag.setValue("yes");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MyApplication.isPremium);
        // A one-element array lets the anonymous callback record the position it was given.
        int[] opened = {-1};
        InterstitialManager ads = new InterstitialManager(app);
        ads.setListener(new InterstitialManager.Callback() {
            public void onAdDismissed(int position) {
            }

            public void onContinue(int position) {
                opened[0] = position;
            }
        });
        // While isPremium is true, scheduleAd never reaches onContinue. Once false is written it
        // does, with the scheduled position 0.
        ads.scheduleAd(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, opened[0]); // no scheduled ad while isPremium
        flag.setValue(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MyApplication.isPremium);
        ads.scheduleAd(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, opened[0]); // the scheduled ad showed and closed
    }

    /** Item 5: Splash with update and link downloads the APK, asks to install it, then opens home. */
    @Test
    public void splashUpdateDownloadsAndInstallsApk() throws Exception {
        Intent intent = new Intent(app, Splash.class).putExtra("update", true).putExtra("link", server.getBaseUrl() + "files/sample.apk");
        Splash splash = Robolectric.buildActivity(Splash.class, intent).setup().get();
        // Splash asks to install with a view request for result, typed as an APK archive, once the
        // download is done.
        ShadowActivity.IntentForResult install = await(() -> shadowOf(splash).getNextStartedActivityForResult());
        assertEquals(Intent.ACTION_VIEW, install.intent.getAction());
        assertEquals("application/vnd.android.package-archive", install.intent.getType());
        File apk = new File(install.intent.getData().getPath());
        new File(apk.getName()).delete(); // FileDownloader also makes an empty folder of that name in the working folder
        // The file lands in the external Download folder and must match the served sample.apk byte
        // for byte.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Download"), apk.getParentFile());
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/sample.apk").toPath()), Files.readAllBytes(apk.toPath()));

        // A cancelled install still moves on to home and finishes Splash.
        shadowOf(splash).receiveResult(install.intent, Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * Takes alternating keys and values, so an odd count throws ArrayIndexOutOfBoundsException at
     * keyValues[i + 1]. Every message also carries a gcm.notification.body extra.
     */
    private void push(String... keyValues) {
        Intent message = new Intent(app, MyFirebaseMessagingService.class).putExtra("gcm.notification.body", "notice");
        for (int i = 0; i < keyValues.length; i += 2) message.putExtra(keyValues[i], keyValues[i + 1]);
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    /** Pushes a text message for this app and opens the DialogActivity it starts. */
    private DialogActivity notice(String... keyValues) {
        // Puts the caller's pairs after six fixed ones, so notice("deep_link", page) gives eight
        // strings: target_app, title and body first, then deep_link.
        String[] all = Arrays.copyOf(new String[]{"target_app", "CODYTOPIC_Configurator", "title", "Update ready", "body", "Version 2"}, 6 + keyValues.length);
        System.arraycopy(keyValues, 0, all, 6, keyValues.length);
        push(all);
        // A text push for this app must have started DialogActivity, and the test then builds that
        // activity from the recorded intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(DialogActivity.class, started).setup().get();
    }

    private static void fill(File file, int megabytes) throws Exception {
        // Creates missing parent folders so a deep path inside external storage can be filled.
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // The long factors keep the product from overflowing int. For 2 MB the file is set to
            // 2 × 1024 × 1024 = 2,097,152 bytes without data being written.
            out.setLength(megabytes * 1024L * 1024L);
        }
    }
}
