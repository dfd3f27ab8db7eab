/*
 * Walks the app through Robolectric from the splash screen to the home grid, the builds list, the
 * build preview, the version chooser and the download screen, all against AppTest's stub server.
 * The helpers at the bottom open each screen from the one before it. They also pick up the intents
 * each screen started and press dialog buttons, idling the main looper so that posted UI work
 * runs. Each AsyncTask the download screen submits runs on its own daemon thread, which waits on
 * the `tasks` semaphore, so a test chooses how many steps run by releasing permits. openChooser
 * keeps the preview activity and the intents it followed in fields.
 * downloadInstallsBuildAndReturnsHome later feeds results back through them to unwind the screen
 * stack.
 */
package com.milara.configurator;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Semaphore;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.Server;

/** Builds list, choose, download and install, from the home grid's builds tile. */
public class BuildInstallTest extends AppTest {
    /**
     * Path relative to external storage. Tests build their expected destPath and check installed
     * files against it, and it is also the key chooserWithKnownSizeOffersBackup waits for in
     * AppPaths.buildSizes.
     */
    private static final String KODI = "android/data/org.xbmc.kodi/files/.kodi";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by openChooser, together with toPreview and toChooser, so a test can hand each screen's
     * result back to the screen that started it.
     */
    private WatchPreviewOrDownloadActivity preview;
    private Intent toPreview, toChooser;
    /** The download screen's tasks run only as the test lets them. */
    private final Semaphore tasks = new Semaphore(0);

    /**
     * buildSizes is a static map and is not reset when new activities are built. Clearing it means
     * the await on buildSizes.get(KODI) only passes once PackageSizeService has written a size
     * during the current test.
     */
    @Before
    public void freshProcess() {
        AppPaths.buildSizes.clear();
    }

    /**
     * The row texts come from the stub server's build list. Only the first two rows carry a
     * position label.
     */
    @Test
    public void listShowsServerBuilds() throws Exception {
        RecyclerView list = openBuilds().findViewById(R.id.recyclerView);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Sample Build", text(first, R.id.build_name));
        assertEquals("Kod 18 Leia", text(first, R.id.author));
        assertEquals("0.5 MB", text(first, R.id.size));
        assertEquals("1st", text(first, R.id.tv_position));
        assertEquals("2019-05-01", text(first, R.id.updated));
        assertEquals("2nd", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.tv_position));
        // The third row keeps its view but hides the position label, rather than showing an empty
        // one.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_position).getVisibility());
    }

    @Test
    public void tapChecksKodiBeforeOpening() throws Exception {
        BuildsList builds = openBuilds();
        // No org.xbmc.kodi package is registered yet, so the first tap raises the no-Kodi dialog.
        // Its positive button opens the store listing instead of a build screen.
        AlertDialog noKodi = tapForDialog(builds, 0);
        assertEquals(app.getString(R.string.title_no_kodi), shadowOf(noKodi).getTitle());
        press(noKodi, BUTTON_POSITIVE);
        assertEquals("market://details?id=org.xbmc.kodi", started(builds).getDataString());

        // With version 17.6 registered, row 0 still raises a dialog, and accepting it goes on to
        // the preview with AppPaths.currentBuild set to that row's build.
        installKodi("17.6");
        AlertDialog other = tapForDialog(builds, 0);
        assertEquals("Build Not Supported", shadowOf(other).getTitle());
        press(other, BUTTON_POSITIVE);
        assertStarted(WatchPreviewOrDownloadActivity.class, builds);
        assertEquals("Sample Build", AppPaths.currentBuild.getName());

        // Row 1 goes straight to the preview with no dialog, so tap is used here rather than
        // tapForDialog.
        tap(builds, 1);
        assertStarted(WatchPreviewOrDownloadActivity.class, builds);
        assertEquals("Krypton Lite", AppPaths.currentBuild.getName());
    }

    @Test
    public void dddFolderOffersFixOrFreshInstall() throws Exception {
        installKodi("18.9");
        File kodi = new File(Environment.getExternalStorageDirectory(), KODI);
        // A stray userdata file and a ddd folder together make the first tap offer the "Fix Kodi"
        // choice.
        write(new File(kodi, "userdata/broken.xml"), "x");
        write(new File(kodi, "ddd/guisettings.xml"), "ok");
        BuildsList builds = openBuilds();
        AlertDialog fix = tapForDialog(builds, 0);
        assertEquals("Fix Kodi", shadowOf(fix).getTitle());
        press(fix, BUTTON_POSITIVE);
        // Accepting copies ddd's contents into userdata, removes what userdata held before,
        // deletes ddd and opens no screen.
        assertTrue(new File(kodi, "userdata/guisettings.xml").exists());
        assertFalse(new File(kodi, "userdata/broken.xml").exists());
        assertFalse(new File(kodi, "ddd").exists());
        assertNull(shadowOf(builds).getNextStartedActivity());

        write(new File(kodi, "ddd/guisettings.xml"), "ok");
        // Declining also deletes the recreated ddd folder, but then opens the preview as a normal
        // tap would.
        press(tapForDialog(builds, 0), BUTTON_NEGATIVE);
        assertFalse(new File(kodi, "ddd").exists());
        assertStarted(WatchPreviewOrDownloadActivity.class, builds);
    }

    @Test
    public void previewWatchesOrGoesToChooser() throws Exception {
        installKodi("18.9");
        // Adds a fourth build with no link fields. openBuilds only waits for row 2, and the posted
        // build becomes row 3.
        post("{\"name\": \"No Link\", \"description\": \"18.0\", \"rank\": 3, \"date\": \"2019-01-01T00:00:00Z\"}");
        BuildsList builds = openBuilds();
        tap(builds, 0);
        WatchPreviewOrDownloadActivity watch = Robolectric.buildActivity(WatchPreviewOrDownloadActivity.class, started(builds)).setup().get();
        watch.findViewById(R.id.ll_watch_preview).performClick();
        Intent video = started(watch);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        // The preview button for row 0 opens the stub page with that build's id as the preview
        // parameter.
        assertEquals(server.getBaseUrl() + "files/page.html?preview=b1", video.getDataString());
        watch.findViewById(R.id.ll_download).performClick();
        // The exit dialog can appear after queued work, so the test polls for it instead of
        // reading it at once.
        AlertDialog exit = await(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Exit Kodi Before Setup", shadowOf(exit).getTitle());
        press(exit, BUTTON_POSITIVE);
        assertStarted(ChooseKodiVersionActivity.class, watch);

        // Tapping the posted build (row 3) skips the preview and starts the chooser directly.
        tap(builds, 3);
        assertStarted(ChooseKodiVersionActivity.class, builds);

        // With 18.9 installed, row 1 raises a dialog. After it is accepted, that build's preview
        // has its watch-preview entry hidden.
        press(tapForDialog(builds, 1), BUTTON_POSITIVE);
        watch = Robolectric.buildActivity(WatchPreviewOrDownloadActivity.class, started(builds)).setup().get();
        assertEquals(View.GONE, watch.findViewById(R.id.ll_watch_preview).getVisibility());
    }

    @Test
    public void chooserChecksSpaceAndStartsDownload() throws Exception {
        installKodi("18.9");
        // The 1e15-byte fileSize makes this build (row 3) too large for storage, which the last
        // check of this test relies on.
        post("{\"name\": \"Huge\", \"description\": \"18.0\", \"fileSize\": 1e15, \"rank\": 3, \"date\": \"2019-01-01T00:00:00Z\", \"downloadUrl\": \"{base}files/build.zip\"}");
        BuildsList builds = openBuilds();
        ChooseKodiVersionActivity chooser = openChooser(builds, 0);
        RecyclerView variants = chooser.findViewById(R.id.recyclerView);
        assertEquals("Kodi", text(variants.findViewHolderForAdapterPosition(0).itemView, R.id.checkbox));
        assertEquals("SPMC", text(variants.findViewHolderForAdapterPosition(1).itemView, R.id.checkbox));
        check(chooser, 0);
        // Checking a variant starts the download at once with type 1, the build's url and the KODI
        // folder as destPath. It also records the chosen build in prefs and raises install_counter
        // from 0 to 1.
        Intent download = assertStarted(DownloadActivity.class, chooser);
        String kodi = Environment.getExternalStorageDirectory() + "/" + KODI;
        assertEquals(1, download.getIntExtra("type", 0));
        assertEquals(server.getBaseUrl() + "files/build.zip", download.getStringExtra("url"));
        assertEquals(kodi, download.getStringExtra("destPath"));
        assertEquals("Sample Build", AppUtils.getString(app, "cur"));
        assertEquals("2019-05-01T10:00:00Z", AppUtils.getString(app, "cur_date"));
        assertEquals(kodi, AppUtils.getString(app, "cur_path"));
        assertEquals("b1", AppUtils.getString(app, "cur_id"));
        assertEquals(1, AppUtils.getInt(app, "install_counter"));
        // a recycled, unchecked holder bound to the chosen row starts nothing more
        ((CheckBox) variants.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox)).setChecked(false);
        ((RecyclerView.Adapter<?>) ReflectionHelpers.getField(variants, "adapter")).notifyDataSetChanged();
        // notifyDataSetChanged only requests a rebind. Idling the looper runs that rebind before
        // the test asserts that no further activity was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(chooser).getNextStartedActivity());

        // Row 3's 1e15-byte size fails the space check, so a toast is shown instead of a download.
        check(openChooser(builds, 3), 0);
        assertEquals("Build cannot install due to, Insufficient space.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chooserWithKnownSizeOffersBackup() throws Exception {
        installKodi("18.9");
        File kodi = new File(Environment.getExternalStorageDirectory(), KODI);
        // 1536 * 1024 NUL characters encode to 1,572,864 bytes in UTF-8, so the folder has a
        // non-trivial size to measure.
        write(new File(kodi, "userdata/big.xml"), new String(new char[1536 * 1024]));
        write(new File(kodi, "addons/plugin.video.mine/addon.xml"), "mine"); // kept by Auto Update, not in the build
        AppUtils.putString(app, "update_files", kodi + "/addons/plugin.video.mine");
        BuildsList builds = openBuilds();
        // Opening the builds list starts PackageSizeService. Robolectric only records started
        // services, so the test runs it by hand with the recorded intent.
        Intent sizes = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        Robolectric.buildService(PackageSizeService.class, sizes).create().startCommand(0, 1);
        // A non-null entry means the service has stored the folder's size.
        await(() -> AppPaths.buildSizes.get(KODI));
        // With switch_build set and the size known, checking a variant asks first with a "Warning"
        // dialog.
        AppUtils.putBoolean(app, "switch_build", true);
        ChooseKodiVersionActivity chooser = openChooser(builds, 0);
        check(chooser, 0);
        AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Warning", shadowOf(warning).getTitle());
        press(warning, BUTTON_NEGATIVE);
        assertStarted(DownloadActivity.class, chooser);
        // Declining the warning still starts the download, and the existing files stay where they
        // are.
        assertTrue(new File(kodi, "userdata/big.xml").exists());

        // The chooser's next button raises another dialog. Accepting it moves the folder aside
        // before the download starts.
        clickAndIdle(chooser.findViewById(R.id.next));
        press((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
        Intent intoEmpty = assertStarted(DownloadActivity.class, chooser);
        // The backup name is the folder path plus "-backup___" plus the build name, giving
        // ".kodi-backup___Sample Build" next to the emptied folder.
        assertTrue(new File(kodi.getPath() + "-backup___Sample Build", "userdata/big.xml").exists());
        assertFalse(new File(kodi, "userdata/big.xml").exists());

        AppUtils.putBoolean(app, "auto_update", true);
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        clickAndIdle(chooser.findViewById(R.id.next));
        assertStarted(DownloadActivity.class, chooser);
        // With auto_update set, next starts a download without showing any new dialog.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        // Each started download adds one to install_counter: the warning's negative, the backup's
        // positive and the auto-update path make 3.
        assertEquals(3, AppUtils.getInt(app, "install_counter"));

        showDownload(intoEmpty);
        // 100 permits is more than the screen's task count, so every step runs without further
        // gating.
        tasks.release(100);
        awaitDialog("Plugin Missing...");
        // The add-on listed in update_files has the same content after installing into the emptied
        // folder.
        assertEquals("mine", read(new File(kodi, "addons/plugin.video.mine/addon.xml")));
    }

    @Test
    public void downloadInstallsBuildAndReturnsHome() throws Exception {
        installKodi("18.9");
        File kodi = new File(Environment.getExternalStorageDirectory(), KODI);
        // Of these three files, only plugin.video.sample is listed in update_files. Favourites.xml
        // is still expected to survive, and plugin.video.other is expected to be overwritten by
        // the build.
        for (String mine : new String[]{"userdata/Favourites.xml", "addons/plugin.video.sample/addon.xml", "addons/plugin.video.other/addon.xml"})
            write(new File(kodi, mine), "mine");
        AppUtils.putString(app, "update_files", kodi + "/addons/plugin.video.sample");
        BuildsList builds = openBuilds();
        ChooseKodiVersionActivity chooser = openChooser(builds, 0);
        check(chooser, 0);
        Intent toDownload = started(chooser);

        DownloadActivity download = showDownload(toDownload);
        // Records every text the percentage view shows, so the test can check that "100%" appeared
        // even after the view has moved on.
        List<String> shown = watchText(download.findViewById(R.id.percentage));
        tasks.release(100);
        AlertDialog missing = awaitDialog("Plugin Missing...");
        assertTrue(shown.contains("100%"));
        assertTrue(new File(kodi, "userdata/guisettings.xml").exists());
        assertEquals("mine", read(new File(kodi, "userdata/Favourites.xml")));
        assertEquals("mine", read(new File(kodi, "addons/plugin.video.sample/addon.xml")));
        assertTrue(read(new File(kodi, "addons/plugin.video.other/addon.xml")).contains("Other Video"));
        // After the install, no "Configurator Files" folder is left at the storage root.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Configurator Files").exists());

        press(missing, BUTTON_POSITIVE);
        Intent install = started(download);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent points at a file the same length as the stub server's sample.apk,
        // so the apk was fetched whole.
        assertEquals(new File("stubs/server/files/sample.apk").length(), new File(install.getData().getPath()).length());
        // Even a cancelled package install leads to the success dialog.
        shadowOf(download).receiveResult(install, Activity.RESULT_CANCELED, null);
        AlertDialog done = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.success), shadowOf(done).getTitle());
        press(done, BUTTON_POSITIVE);
        assertEquals("org.xbmc.kodi", started(download).getComponent().getPackageName());
        press(done, BUTTON_NEGATIVE);
        assertTrue(download.isFinishing());

        // Each screen's result code is handed to its parent with the intent that started it. Every
        // screen finishes in turn, back to the builds list.
        shadowOf(chooser).receiveResult(toDownload, shadowOf(download).getResultCode(), null);
        assertTrue(chooser.isFinishing());
        shadowOf(preview).receiveResult(toChooser, shadowOf(chooser).getResultCode(), null);
        assertTrue(preview.isFinishing());
        shadowOf(builds).receiveResult(toPreview, shadowOf(preview).getResultCode(), null);
        assertTrue(builds.isFinishing());
    }

    @Test
    public void downloadFallsBackOnceRefusesOutsideEntriesAndCancels() throws Exception {
        String base = server.getBaseUrl();
        DownloadActivity failing = showDownload(downloadIntent(1, base + "files/missing.zip"));
        // With one permit, only the first task runs. The screen then queues a second task instead
        // of finishing, which the await detects as a waiting thread with no permits left.
        tasks.release(1);
        await(() -> tasks.hasQueuedThreads() && tasks.availablePermits() == 0);
        assertFalse(failing.isFinishing());
        // Only after the second task also fails does the screen finish with the error toast.
        tasks.release(1);
        await(failing::isFinishing);
        assertEquals("Problem downloading the build right now, please try again later!", ShadowToast.getTextOfLatestToast());

        // One entry of this zip names a path outside the extraction folder.
        Server files = serve("evil.zip", "inside.txt", "../outside.txt");
        Intent evil = downloadIntent(1, files.getBaseUrl() + "files/evil.zip");
        File dest = new File(evil.getStringExtra("destPath"));
        showDownload(evil);
        tasks.release(2);
        // Waiting for the next task to block means the extraction has finished before the files
        // are checked.
        await(() -> tasks.hasQueuedThreads() && tasks.availablePermits() == 0);
        // The extra server is stopped once its file has been read, since each serve call starts a
        // new one.
        files.stop();
        assertTrue(new File(dest, "inside.txt").exists());
        assertFalse(new File(dest.getParentFile(), "outside.txt").exists());

        Server big = serve("big.zip", "userdata/big.bin");
        Intent toCancel = downloadIntent(1, big.getBaseUrl() + "files/big.zip");
        DownloadActivity cancelled = showDownload(toCancel);
        // Cancel is clicked before any task has a permit, so the tasks start with the cancel
        // already in effect.
        clickAndIdle(cancelled.findViewById(R.id.cancel));
        assertTrue(cancelled.isFinishing());
        assertEquals("Operation cancelled successfully!", ShadowToast.getTextOfLatestToast());
        tasks.release(100);
        // The released tasks report the cancel on the screen's message view, and the test waits
        // for that text.
        await(() -> "Operation cancelled!".equals(text(cancelled.getWindow().getDecorView(), R.id.message)));
        big.stop();
        assertFalse(new File(dest, "userdata").exists());
        assertTrue(new File(toCancel.getStringExtra("path"), "temp.zip").length() < 100 * 1024); // the rest was not fetched
    }

    @Test
    public void streamingDownloadInstallsIntoKodi() throws Exception {
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.exodus.kodi";
        shadowOf(app.getPackageManager()).installPackage(plugin);
        Server files = serve("big.zip", "userdata/big.bin");
        // Type 2 extracts straight into the KODI folder. The 100 KB entry arrives there at exactly
        // 102,400 bytes.
        DownloadActivity download = showDownload(downloadIntent(2, files.getBaseUrl() + "files/big.zip"));
        List<String> shown = watchText(download.findViewById(R.id.percentage));
        tasks.release(100);
        AlertDialog done = awaitDialog(app.getString(R.string.success));
        files.stop();
        // The last percentage text shown still ends with "%".
        assertTrue(shown.get(shown.size() - 1).endsWith("%"));
        assertEquals(100 * 1024, new File(Environment.getExternalStorageDirectory(), KODI + "/userdata/big.bin").length());
        press(done, BUTTON_POSITIVE);
        Intent home = started(download);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The success dialog's positive button returns to the home screen with the "kodi" extra
        // set.
        assertTrue(home.getBooleanExtra("kodi", false));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the download screen shows the no-connection message instead of
        // fetching.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        DownloadActivity offline = showDownload(downloadIntent(2, server.getBaseUrl() + "files/missing.zip"));
        tasks.release(100);
        await(() -> app.getString(R.string.no_connction).equals(text(offline.getWindow().getDecorView(), R.id.message)));

        // The network is restored so that this part fails only on storage.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        File notAFolder = File.createTempFile("full", null);
        notAFolder.deleteOnExit();
        // Storage now points inside a regular file, so no folder can be created under it, and the
        // screen shows the no-space message.
        ShadowEnvironment.setExternalStorageDirectory(new File(notAFolder, "sd").toPath());
        DownloadActivity full = showDownload(downloadIntent(2, server.getBaseUrl() + "files/build.zip"));
        tasks.release(100);
        await(() -> app.getString(R.string.no_space).equals(text(full.getWindow().getDecorView(), R.id.message)));
    }

    /**
     * Goes from Splash to the home screen, then to grid tile 0, then to the builds list. It
     * returns once the third row is bound and AppPaths.buildNames holds two names.
     */
    private BuildsList openBuilds() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(splash)).setup().get();
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        BuildsList builds = Robolectric.buildActivity(BuildsList.class, assertStarted(BuildsList.class, main)).setup().get();
        RecyclerView list = builds.findViewById(R.id.recyclerView);
        await(() -> list.findViewHolderForAdapterPosition(2) != null && AppPaths.buildNames.size() == 2);
        return builds;
    }

    /**
     * Follows the no-dialog path only: tap, preview, download, accept the exit dialog, then the
     * chooser. It keeps the preview and both intents for result replay.
     */
    private ChooseKodiVersionActivity openChooser(BuildsList builds, int row) throws Exception {
        tap(builds, row);
        preview = Robolectric.buildActivity(WatchPreviewOrDownloadActivity.class, toPreview = started(builds)).setup().get();
        preview.findViewById(R.id.ll_download).performClick();
        press(await(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog()), BUTTON_POSITIVE);
        return Robolectric.buildActivity(ChooseKodiVersionActivity.class, toChooser = started(preview)).setup().get();
    }

    /**
     * Idles after the click so the chooser's posted work, such as starting the download, has run
     * before the caller inspects it.
     */
    private static void check(ChooseKodiVersionActivity chooser, int row) {
        RecyclerView variants = chooser.findViewById(R.id.recyclerView);
        clickAndIdle(variants.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.checkbox));
    }

    /** The intent ChooseKodiVersionActivity starts, with another type and url. */
    private static Intent downloadIntent(int type, String url) {
        String root = Environment.getExternalStorageDirectory().getPath();
        return new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class).putExtra("type", type).putExtra("url", url)
                .putExtra("path", root + "/configurator/files/temp/cache").putExtra("destPath", root + "/" + KODI);
    }

    /** The download screen shown with window focus, as Android gives it before the screen's tasks answer. */
    private DownloadActivity showDownload(Intent intent) {
        // Creates the cache folder before the screen starts, as the chooser's flow would have.
        new File(intent.getStringExtra("path")).mkdirs();
        // Each submitted task gets its own thread and takes one permit before running. Without
        // permits the task waits indefinitely.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread thread = new Thread(() -> {
                tasks.acquireUninterruptibly();
                task.run();
            });
            // Daemon threads that are still waiting for permits when a test ends do not keep the
            // JVM running.
            thread.setDaemon(true);
            thread.start();
        });
        return Robolectric.buildActivity(DownloadActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    /** A second server whose files/ holds a zip with these entries (random bytes, 100 KB each). */
    private static Server serve(String zip, String... entries) throws Exception {
        // Lives under external storage, which AppTest.sameStorage empties before each test.
        File root = new File(Environment.getExternalStorageDirectory(), "served");
        new File(root, "files").mkdirs();
        byte[] bytes = new byte[100 * 1024];
        // A fixed seed gives the same bytes each run. Random bytes do not deflate, so each entry
        // stays about 100 KB inside the zip.
        new Random(1).nextBytes(bytes);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(root, "files/" + zip)))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(bytes);
            }
        }
        // Port 0 lets the OS pick a free port, so several servers can run at once.
        Server server = new Server(0, root);
        server.start();
        return server;
    }

    private void installKodi(String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = "org.xbmc.kodi";
        info.versionName = version;
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(info);
        ComponentName main = new ComponentName("org.xbmc.kodi", "org.xbmc.kodi.Splash");
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);
    }

    private void post(String build) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "builds/").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(build.getBytes(StandardCharsets.UTF_8));
        // A status other than 200 means the stub server rejected the build, and the test stops
        // here.
        assertEquals(200, connection.getResponseCode());
    }

    private static void write(File file, String text) throws Exception {
        FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
    }

    private static String read(File file) throws Exception {
        return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
    }

    /**
     * Changes are appended in order, so the last element is the latest text shown.
     */
    private static List<String> watchText(TextView view) {
        List<String> shown = new ArrayList<>();
        view.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        return shown;
    }

    private static void tap(BuildsList builds, int row) {
        RecyclerView list = builds.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.layout_click).performClick();
    }

    /**
     * Compares against the dialog shown before the tap so that a stale dialog from an earlier step
     * is not returned.
     */
    private static AlertDialog tapForDialog(BuildsList builds, int row) throws Exception {
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        tap(builds, row);
        return await(() -> ShadowAlertDialog.getLatestAlertDialog() != before ? (AlertDialog) ShadowAlertDialog.getLatestAlertDialog() : null);
    }

    /**
     * Waits for the latest dialog to carry this title. Any other latest dialog counts as not yet
     * shown.
     */
    private static AlertDialog awaitDialog(CharSequence title) throws Exception {
        return await(() -> {
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && title.equals(shadowOf(dialog).getTitle()) ? dialog : null;
        });
    }

    private static void press(AlertDialog dialog, int button) {
        clickAndIdle(dialog.getButton(button));
    }

    /**
     * Idles so the handlers' posted work, such as dismissing dialogs or starting screens, is done
     * before the caller continues.
     */
    private static void clickAndIdle(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls, because screens can start the next one from queued or background work.
     */
    private static Intent started(Activity activity) throws Exception {
        return await(() -> shadowOf(activity).getNextStartedActivity());
    }

    private static Intent assertStarted(Class<?> screen, Activity from) throws Exception {
        Intent intent = started(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
