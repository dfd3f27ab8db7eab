/*
 * Opens the maintenance grid from home and exercises its tiles: clearing the cache, reset, backup
 * and restore, fixes, boot options, launching and force closing. It then covers the remote screen
 * reached from home. Pro-only tiles are first shown to open the pro dialog, then tried again after
 * a pro purchase is recorded and home's query sets IS_PRO_USER. Taps go through a helper that
 * idles the main looper, so the ad gate answers and the newest alert can be read. Files are
 * written under external storage so each action's effect can be checked on disk.
 */
package com.milara.configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** The maintenance tiles and the remote. */
public class MaintenanceRemoteTest extends AppTest {

    /**
     * Set by maintenance() and replaced each time it runs, including after a purchase.
     */
    private MainActivity main;
    /**
     * The maintenance fragment's view, read later for its progress bar.
     */
    private View screen;

    /** Home, then the maintenance tile (position 3): the grid of KodiMenuFragment. */
    private RecyclerView maintenance() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.recyclerView), 3);
        ViewGroup content = main.findViewById(R.id.content_main);
        // The fragment just added is the last child of content_main.
        screen = content.getChildAt(content.getChildCount() - 1);
        return screen.findViewById(R.id.recyclerView);
    }

    /** The maintenance grid again, once home's billing query has answered a pro1 purchase that the stand-in's test call added. */
    private RecyclerView maintenanceAfterPurchase() throws Exception {
        // The purchase must exist before home opens, because home's query runs at startup.
        com.android.billingclient.api.b.addPurchaseForTest("pro1", main.getPackageName());
        RecyclerView tiles = maintenance();
        // The pro flag is polled because the query result arrives later.
        await(() -> AppUtils.getBoolean(main, "IS_PRO_USER"));
        return tiles;
    }

    /**
     * Does not idle the looper, so anything the click posts stays queued.
     */
    private static void click(RecyclerView grid, int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps a tile and lets the ad gate answer; gives the dialog it shows. */
    private static AlertDialog tap(RecyclerView tiles, int position) {
        click(tiles, position);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void yes(AlertDialog dialog) {
        // The listener runs inside performClick, and nothing queued afterwards is run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static CharSequence title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle();
    }

    /**
     * Each file gets the bytes of "<settings/>", with parent folders created first.
     */
    private static File write(File file) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "<settings/>".getBytes());
        return file;
    }

    @Test
    public void resetClearCacheOpenAndForceCloseKodi() throws Exception {
        RecyclerView tiles = maintenance();
        assertEquals("Maintenance", main.getActionBar().getTitle());
        // No holder exists at position 8, and the rebuilt view below must show the same.
        assertNull(tiles.findViewHolderForAdapterPosition(8));
        KodiMenuFragment kept = new KodiMenuFragment(); // its view made again, as on a return from the back stack
        main.getSupportFragmentManager().beginTransaction().add(R.id.content_main, kept).commit();
        // The view is built and handed to onViewCreated by hand, then added to the container, so a
        // recreated view goes through the same setup.
        View again = kept.onCreateView(main.getLayoutInflater(), null, null);
        kept.onViewCreated(again, null);
        ((ViewGroup) main.findViewById(R.id.content_main)).addView(again);
        assertNull(((RecyclerView) again.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(8));
        File kodi = new File(Environment.getExternalStorageDirectory(), "android/data/org.xbmc.kodi");
        File cache = write(new File(kodi, "files/.kodi/temp/kodi.log"));
        File settings = write(new File(kodi, "files/.kodi/userdata/guisettings.xml"));

        click(tiles, 1);
        // No dialog exists before the looper idles; the ad gate answers only when queued work
        // runs.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog clear = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.clear_cache), title(clear));
        yes(clear);
        // Clearing the cache removes the temp folder but leaves userdata in place.
        await(() -> !cache.getParentFile().exists());
        assertTrue(settings.exists());

        // Reset deletes the player's whole data folder. A second reset finds nothing there and
        // shows the other toast.
        yes(tap(tiles, 0));
        await(() -> "Kodi Reset Successful!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(kodi.exists());
        yes(tap(tiles, 0));
        await(() -> "Kodi Files Doesn't Exist!".equals(ShadowToast.getTextOfLatestToast()));

        // A package plus a launcher activity for it, so that resolving the launch intent succeeds.
        PackageInfo info = new PackageInfo();
        info.packageName = "org.xbmc.kodi";
        shadowOf(main.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "org.xbmc.kodi";
        launcher.activityInfo.name = "org.xbmc.kodi.Splash";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("org.xbmc.kodi"), launcher);
        // Earlier started activities are cleared, so the next one read is the launch.
        shadowOf(main).clearNextStartedActivities();
        tap(tiles, 6);
        assertEquals("org.xbmc.kodi", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());

        yes(tap(tiles, 7));
        assertEquals("Closed Kodi Sucessfully!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backupThenRestoreOnceUnlocked() throws Exception {
        RecyclerView tiles = maintenance();
        File settings = write(new File(AppPaths.kodiDataDirectory, "files/.kodi/userdata/guisettings.xml"));

        // Backup first shows a progress dialog and then Success, dismissing the progress one, and
        // leaves a non-empty backup.zip.
        yes(tap(tiles, 2));
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Backing Up!", title(progress));
        AlertDialog done = await(() -> ShadowAlertDialog.getLatestAlertDialog() != progress ? ShadowAlertDialog.getLatestAlertDialog() : null);
        assertEquals("Success", title(done));
        assertFalse(progress.isShowing());
        assertTrue(new File(AppPaths.pluginDirectory, "backup.zip").length() > 0);

        // Without pro, the restore tile shows the pro dialog, whose positive button opens the
        // payment activity.
        AlertDialog pro = tap(tiles, 3);
        assertEquals(main.getString(R.string.pro_feature), title(pro));
        yes(pro);
        assertEquals(PayPalPaymentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The data is deleted before the restore, so the file found afterwards can only come from
        // backup.zip.
        AppUtils.deleteRecursive(new File(AppPaths.kodiDataDirectory));
        tiles = maintenanceAfterPurchase();
        AlertDialog restore = tap(tiles, 3);
        assertEquals(main.getString(R.string.restore_kodi), title(restore));
        yes(restore);
        AlertDialog restored = await(() -> main.getString(R.string.thatsit).equals(title(ShadowAlertDialog.getLatestAlertDialog()))
                ? ShadowAlertDialog.getLatestAlertDialog() : null);
        assertEquals(main.getString(R.string.restore_success), shadowOf(restored).getMessage());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "android/data/org.xbmc.kodi/files/.kodi/userdata/guisettings.xml").exists());
    }

    @Test
    public void bufferingFixAndAutoBootNeedProThenWork() throws Exception {
        RecyclerView tiles = maintenance();
        assertEquals(main.getString(R.string.pro_feature), title(tap(tiles, 4)));
        assertEquals(main.getString(R.string.pro_feature), title(tap(tiles, 5)));

        tiles = maintenanceAfterPurchase();
        AlertDialog fixes = tap(tiles, 4);
        // Picks item 1, then confirms.
        shadowOf(fixes).clickOnItem(1);
        yes(fixes);
        View wheel = screen.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, wheel.getVisibility());
        // The result arrives 2000 ms after confirming. At 1999 ms the fixes dialog is still the
        // newest; 1 ms later the wheel is hidden and the success dialog shows.
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
        assertEquals(fixes, ShadowAlertDialog.getLatestAlertDialog());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, wheel.getVisibility());
        assertEquals("Your Fix is Successfully Applied!", title(ShadowAlertDialog.getLatestAlertDialog()));

        // Options 0 and 1, each confirmed with its box ticked, store tv_boot and auto_boot.
        for (int option = 0; option < 2; option++) {
            shadowOf(tap(tiles, 5)).clickOnItem(option);
            AlertDialog boot = ShadowAlertDialog.getLatestAlertDialog();
            find(boot.getWindow().getDecorView(), CheckBox.class).setChecked(true);
            yes(boot);
        }
        assertTrue(AppUtils.getBoolean(main, "tv_boot"));
        assertTrue(AppUtils.getBoolean(main, "auto_boot"));

        fixes = tap(tiles, 4); // a fix, then back before its dialog shows
        shadowOf(fixes).clickOnItem(1);
        yes(fixes);
        // Going back during the 2000 ms delay still leaves the wheel hidden once the delay has
        // passed.
        main.onBackPressed();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, wheel.getVisibility());
    }

    @Test
    public void remoteConnectsThroughTheAdAndSendsToKore() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the ads first ensures the remote's banner has names to show.
        await(() -> MyApplication.isTextAdsEnabled && MyApplication.names.size() == 2);
        // Home tile 9 opens the remote.
        click(home.findViewById(R.id.recyclerView), 9);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(RemoteActivity.class.getName(), intent.getComponent().getClassName());
        RemoteActivity remote = Robolectric.buildActivity(RemoteActivity.class, intent).setup().get();

        View banner = remote.findViewById(R.id.ll_ad);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's text is the ad names joined by AppUtils.joinNames.
        assertEquals(AppUtils.joinNames(MyApplication.names), ((TextView) remote.findViewById(R.id.tv_ad)).getText().toString());
        remote.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, banner.getVisibility());

        // Before connecting, play only shows a toast and opens no dialog.
        remote.findViewById(R.id.iv_play).performClick();
        assertEquals("Please connect the device to TV first, click the 'Connect' button", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        remote.findViewById(R.id.btn_connect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog connecting = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Connecting to TV", title(connecting));
        // The connecting dialog closes after 2000 ms, followed by the connected toast.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertFalse(connecting.isShowing());
        assertEquals("Remote Connected to TV!", ShadowToast.getTextOfLatestToast());

        // After connecting, next shows an Error dialog, and its positive button opens the remote
        // app's store page.
        remote.findViewById(R.id.iv_next).performClick();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error", title(error));
        yes(error);
        assertEquals("https://play.google.com/store/apps/details?id=org.xbmc.kore", shadowOf(remote).getNextStartedActivity().getDataString());
    }
}
