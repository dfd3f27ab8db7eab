/*
 * Exercises the home tiles from start to finish. Each test goes from the splash to MainActivity,
 * taps a grid tile, answers the dialogs that tile opens, and then checks the files, preferences,
 * toasts and started intents that result. Dialogs are found by polling for the newest showing
 * alert that has a given title and is not the one returned last, so a chain of dialogs is walked
 * in order. Every tap, button press and list choice idles the main looper, so queued UI work runs
 * before the next step. Fixture files are written under the app's path roots before the activity
 * opens.
 */
package com.milara.configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.stream.Collectors;

/** The home tiles, tapped on MainActivity's grid after Splash, against the stub server. */
public class HomeTilesTest extends AppTest {
    /**
     * Adapter positions, in the home grid, of the tiles these tests tap.
     */
    private static final int AUTO_UPDATE = 1, SWITCH = 2, DOWNLOAD = 5, URL = 6, BOOT = 7, ERROR = 8;
    private MainActivity main;
    /**
     * The last dialog that dialog(String) returned. The next lookup skips it, even if it is still
     * showing with the same title.
     */
    private AlertDialog shown;
    /**
     * Parent of the plugin directory. It serves as a real external storage root again once the
     * low-storage case has been triggered.
     */
    private final File root = new File(AppPaths.pluginDirectory).getParentFile();

    /**
     * The size_popup preference is stored before the splash runs, so home reads it at startup.
     * False lets the low-storage dialog appear; once true, a later home shows none, as the first
     * test checks.
     */
    private void open(boolean sizePopup) throws Exception {
        AppUtils.putBoolean(RuntimeEnvironment.getApplication(), "size_popup", sizePopup);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = await(() -> shadowOf(splash).getNextStartedActivity());
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private void tap(int position) {
        ((RecyclerView) main.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling runs the main-thread work queued by the click, such as posting a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next dialog shown with this title. */
    private AlertDialog dialog(String title) throws Exception {
        // The supplier returns null until a match appears, so await keeps polling. Comparing
        // against shown keeps an earlier dialog with the same title from being returned twice.
        return shown = await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d != shown && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle())) ? d : null;
        });
    }

    private AlertDialog dialog(int title) throws Exception {
        return dialog(main.getString(title));
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void choose(AlertDialog dialog, String item) {
        // Items are matched by their exact label, and the first equal label gives the position
        // clicked.
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File write(File file, String text) throws Exception {
        FileUtils.writeStringToFile(file, text, "UTF-8");
        return file;
    }

    private static String read(File file) throws Exception {
        return FileUtils.readFileToString(file, "UTF-8");
    }

    private static long toasts(String text) {
        // Counts over every toast shown, reading each shadow's field named text by reflection.
        // This lets a test assert how many times one message appeared.
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream().filter(t -> text.equals(ReflectionHelpers.getField(shadowOf(t), "text"))).count();
    }

    @Test
    public void openingHomeLoadsKodiVariantsAdsAndWarnsOfLowStorage() throws Exception {
        // A file of 3 << 20 = 3,145,728 bytes in the config directory. The size service later
        // reports this folder as "3".
        FileUtils.writeByteArrayToFile(new File(AppPaths.kodiConfigPath, "big.bin"), new byte[3 << 20]);
        // These static collections may still hold entries from an earlier test. Clearing them
        // means the assertions see only what this startup adds.
        AppPaths.buildNames.clear();
        AppPaths.buildFolders.clear();
        AppPaths.buildSizes.clear();
        // Turned off so that the later wait passes only after home has loaded the ads again.
        MyApplication.isTextAdsEnabled = false;
        // The storage path is put under a regular file, so "sd" beneath it cannot exist. The free
        // space of a missing path reads as zero, which brings up the low-memory dialog.
        File full = File.createTempFile("full", null);
        full.deleteOnExit();
        ShadowEnvironment.setExternalStorageDirectory(new File(full, "sd").toPath());
        open(false);
        AlertDialog low = dialog("Device On Low Memory");
        // Real storage is restored as soon as the dialog shows, so the size scan that follows
        // measures actual folders.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // Ticking the box and confirming stores size_popup as true.
        find(low.getWindow().getDecorView(), CheckBox.class).setChecked(true);
        press(low, DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppUtils.getBoolean(main, "size_popup"));

        // The size service is only recorded as started here. It is then built and given a start
        // command by hand, and after that the size can be read.
        Intent service = await(() -> shadowOf(main).getNextStartedService());
        assertEquals(Arrays.asList("Kodi", "SPMC"), AppPaths.buildNames);
        assertEquals(Arrays.asList("android/data/org.xbmc.kodi/files/.kodi", "android/data/com.semperpax.spmc16/files/.spmc"), AppPaths.buildFolders);
        assertEquals(PackageSizeService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(PackageSizeService.class, service).create().startCommand(0, 1);
        assertEquals("3", await(() -> AppPaths.buildSizes.get("android/data/org.xbmc.kodi/files/.kodi")));
        // The ad data arrives asynchronously, so the test waits until both lists hold two entries
        // and text ads are back on.
        await(() -> MyApplication.records.size() == 2 && MyApplication.names.size() == 2 && MyApplication.isTextAdsEnabled);
        assertEquals("Add-ons updated weekly", MyApplication.names.get(1));

        // A second home opens on storage that again has no free space. Because size_popup is now
        // true, no new dialog appears and the newest alert is still the earlier one.
        ShadowEnvironment.setExternalStorageDirectory(new File(full, "sd").toPath());
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(low, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void autoUpdateSavesTheChosenAddonsAndNoTurnsItOff() throws Exception {
        File addons = new File(AppPaths.kodiAddonsDirectory);
        // Three addon folders are created while repository.b is already saved, and the keep
        // chooser then lists two entries.
        for (String name : new String[]{"plugin.video.a", "repository.b", "script.module.c"})
            new File(addons, name).mkdirs();
        open(true);
        AppUtils.putString(main, "update_files_names", "repository.b");
        tap(AUTO_UPDATE);
        press(dialog(R.string.auto_update), DialogInterface.BUTTON_POSITIVE);
        AlertDialog keep = dialog("Choose addons you want to keep");
        assertEquals(2, shadowOf(keep).getItems().length);
        choose(keep, "plugin.video.a");
        press(keep, DialogInterface.BUTTON_POSITIVE);
        dialog(R.string.saved);
        // The saved names are sorted before the comparison, so their stored order does not matter.
        // The name saved earlier stays alongside the new choice.
        assertEquals(Arrays.asList("plugin.video.a", "repository.b"), AppUtils.getUpdateFileNames(main).stream().sorted().collect(Collectors.toList()));
        assertTrue(AppUtils.getPluginPaths(main).contains(new File(addons, "plugin.video.a").getPath()));
        assertTrue(AppUtils.getBoolean(main, "auto_update"));

        tap(AUTO_UPDATE);
        // Pressing negative on the same dialog turns auto-update off.
        press(dialog(R.string.auto_update), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(AppUtils.getBoolean(main, "auto_update"));
    }

    @Test
    public void switchBuildSetsItRestoresAndDeletesBackups() throws Exception {
        File files = new File(AppPaths.kodiFilesPath);
        File build = write(new File(files, ".kodi/mine.txt"), "mine").getParentFile();
        File foo = write(new File(files, ".kodi-backup___Foo/foo.txt"), "foo").getParentFile();
        File bar = new File(files, ".kodi-backup___Bar");
        bar.mkdirs();
        new File(files, ".kodi-backup___ ").mkdirs(); // a blank name, left out of the chooser
        write(new File(files, ".kodi-backup___Mine/old.txt"), "old"); // the current build's older backup
        open(true);
        tap(SWITCH);
        // Positive stores switch_build as true; negative on the next round stores it as false.
        press(dialog(R.string.switch_title), DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppUtils.getBoolean(main, "switch_build"));
        tap(SWITCH);
        press(dialog(R.string.switch_title), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(AppUtils.getBoolean(main, "switch_build"));

        // cur names the current build. A restore backs up the live build under the prefix
        // .kodi-backup___ followed by this name.
        AppUtils.putString(main, "cur", "Mine");
        tap(SWITCH);
        // Neutral opens the chooser of backups.
        press(dialog(R.string.switch_title), DialogInterface.BUTTON_NEUTRAL);
        choose(dialog(R.string.choose_backup), "Foo");
        // In Choose Action, positive restores the chosen backup and negative deletes it.
        press(dialog("Choose Action"), DialogInterface.BUTTON_POSITIVE);
        // After the restore, the chosen backup's files make up the build. The old build replaces
        // its earlier backup entirely, which is why old.txt is gone. The chosen backup folder is
        // removed and cur becomes Foo.
        assertEquals("foo", read(new File(build, "foo.txt")));
        assertEquals("mine", read(new File(files, ".kodi-backup___Mine/mine.txt")));
        assertFalse(new File(files, ".kodi-backup___Mine/old.txt").exists());
        assertFalse(foo.exists());
        assertEquals("Foo", AppUtils.getString(main, "cur"));
        assertEquals("Build restored successfully!", ShadowToast.getTextOfLatestToast());

        tap(SWITCH);
        press(dialog(R.string.switch_title), DialogInterface.BUTTON_NEUTRAL);
        choose(dialog(R.string.choose_backup), "Bar");
        press(dialog("Choose Action"), DialogInterface.BUTTON_NEGATIVE);
        press(dialog(R.string.delete), DialogInterface.BUTTON_POSITIVE);
        // Deletion happens off the main thread, so the folder's removal is polled.
        await(() -> !bar.exists());
        // Only Mine remains as a backup: the restore used up Foo, Bar was deleted, and the blank
        // name is never listed.
        assertEquals(Arrays.asList(new File(files, ".kodi-backup___Mine").getPath()), AppUtils.getBuildPaths(main));
        assertEquals("Mine", AppUtils.getString(main, "build_names"));

        // While auto_update is on, the switch tile shows only the unavailable dialog.
        AppUtils.putBoolean(main, "auto_update", true);
        tap(SWITCH);
        dialog(R.string.unavailable);
    }

    @Test
    public void installFromUrlInstallsTheZipKeepingUserFiles() throws Exception {
        // Registers the player package with a version name, so the app finds it installed.
        PackageInfo kodi = new PackageInfo();
        kodi.packageName = "org.xbmc.kodi";
        kodi.versionName = "18.0";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(kodi);
        // Three user files exist before the install, and the zip install must leave each of them
        // unchanged.
        File favourites = write(new File(AppPaths.kodiUserdataPath, "Favourites.xml"), "mine");
        File addonData = write(new File(AppPaths.kodiUserdataPath, "addon_data/plugin.video.sample/settings.xml"), "mine");
        File kept = write(new File(AppPaths.kodiAddonsDirectory, "plugin.video.sample/addon.xml"), "mine");
        open(true);
        // Marks this addon's folder as one to keep through the install.
        AppUtils.putString(main, "update_files", kept.getParent());
        tap(URL);
        AlertDialog kind = dialog("Install From URL");
        choose(kind, "Install Build");
        press(kind, DialogInterface.BUTTON_POSITIVE);
        AlertDialog url = dialog(R.string.build_from_url);
        find(url.getWindow().getDecorView(), EditText.class).setText(server.getBaseUrl() + "files/build.zip");
        press(url, DialogInterface.BUTTON_POSITIVE);
        dialog(R.string.success);
        // guisettings.xml comes only from the zip, so its presence shows the zip was unpacked.
        assertTrue(new File(AppPaths.kodiUserdataPath, "guisettings.xml").exists());
        assertEquals("mine", read(favourites));
        assertEquals("mine", read(addonData));
        assertEquals("mine", read(kept));

        tap(URL);
        kind = dialog("Install From URL");
        choose(kind, "Install Addon");
        press(kind, DialogInterface.BUTTON_POSITIVE);
        url = dialog(R.string.build_from_url);
        // An HTML page given where a zip is expected ends in the incorrect-link dialog.
        find(url.getWindow().getDecorView(), EditText.class).setText(server.getBaseUrl() + "files/page.html");
        press(url, DialogInterface.BUTTON_POSITIVE);
        dialog(R.string.incorrect_link);
    }

    @Test
    public void errorLogIsShownAndCopied() throws Exception {
        open(true);
        tap(ERROR);
        // With no log file present, tapping the tile only shows this toast, spelled exactly as the
        // app shows it.
        assertEquals("File doest not exist!", ShadowToast.getTextOfLatestToast());
        write(new File(AppPaths.kodiConfigPath, "temp/kodi.log"), "ERROR: boom");
        tap(ERROR);
        AlertDialog log = dialog(R.string.kodi_error_log);
        assertEquals("ERROR: boom", String.valueOf(shadowOf(log).getMessage()));
        // Positive copies the log text to the clipboard.
        press(log, DialogInterface.BUTTON_POSITIVE);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ERROR: boom", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
    }

    @Test
    public void bootScreenCopiesThePickedImageAndResetDeletesIt() throws Exception {
        open(true);
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "boot.png");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserting a media record yields a content Uri. Its DATA column names the backing file,
        // which is then given the bytes "png".
        Uri uri = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        try (Cursor stored = main.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            stored.moveToFirst();
            write(new File(stored.getString(0)), "png");
        }
        tap(BOOT);
        press(dialog("Change Boot Screen"), DialogInterface.BUTTON_POSITIVE);
        // The picker is started for a result. The result is then delivered back with the image Uri
        // as its data.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // The picked image is copied to media/splash.png under the config path.
        File splash = new File(AppPaths.kodiConfigPath, "media/splash.png");
        assertEquals("png", read(splash));

        tap(BOOT);
        press(dialog("Change Boot Screen"), DialogInterface.BUTTON_NEGATIVE);
        // Negative resets the boot screen, and the file's deletion is polled.
        await(() -> !splash.exists());
    }

    @Test
    public void downloadKodiListsTheSetVersionsThenPlayStore() throws Exception {
        open(true);
        AppUtils.putString(main, "kodi_16", "");
        tap(DOWNLOAD);
        AlertDialog versions = dialog("Download Kodi");
        assertEquals(Arrays.asList("Kodi 17", "Kodi 18", "Download From Playstore"), Arrays.asList(shadowOf(versions).getItems()));
        choose(versions, "Kodi 17");
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.getBaseUrl() + "files/sample.apk?kodi=17", view.getDataString());
    }

    @Test
    public void setupButtonRunsTileZeroAndNothingRunsOffline() throws Exception {
        open(true);
        // The setup button opens the same screen as tile zero.
        main.findViewById(R.id.iv_fab_setup).performClick();
        assertEquals(BuildsList.class.getName(), await(() -> shadowOf(main).getNextStartedActivity()).getComponent().getClassName());

        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int tiles = main.getResources().getStringArray(R.array.config_title).length;
        for (int i = 0; i < tiles; i++) tap(i);
        main.findViewById(R.id.iv_fab_setup).performClick();
        // Each tile tap and the setup press show one "Internet not available!" toast, so the
        // expected count is tiles + 1. Nothing else starts and no dialog appears.
        await(() -> toasts("Internet not available!") == tiles + 1);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
