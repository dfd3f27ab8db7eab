/*
 * Drives the app through Robolectric against the stub server from AppTest: openAddons starts
 * Splash, follows its intent to MainActivity, taps the fifth home tile and opens the
 * AddonsActivity it starts. The tests cover search and the one-time instructions dialog, a
 * recreated list that must not double its rows, the error path with the server stopped, installing
 * with the periodic plugin prompt, and deleting checked add-on folders. Dialogs, toasts and
 * started intents are read from Robolectric shadows.
 */
package com.milara.configurator;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Add-ons, installed and removed, from the home grid's add-ons tile. */
public class AddonInstallTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** AppPaths keeps the first test's storage folder; each test starts with no Kodi files there. */
    @Before
    public void freshStorage() {
        FileUtils.deleteQuietly(new File(AppPaths.kodiConfigPath));
    }

    @Test
    public void listsFiltersAndExplainsAddons() throws Exception {
        AddonsActivity addons = openAddons();
        RecyclerView list = addons.findViewById(R.id.recyclerView);
        assertEquals("Sample Video", text(row(list, 0), R.id.build_name));
        // Rows carry ordinal rank labels: position 0 shows "1st" and position 2 "3rd".
        assertEquals("1st", text(row(list, 0), R.id.tv_position));
        assertEquals("3rd", text(row(list, 2), R.id.tv_position));
        EditText search = addons.findViewById(R.id.search);
        // Upper-case "MIRROR" still matches "Sample Video (mirror)", so the filter ignores case,
        // and with only that row left there is no holder at position 1.
        search.setText("MIRROR");
        assertEquals("Sample Video (mirror)", text(row(list, 0), R.id.build_name));
        assertNull(list.findViewHolderForAdapterPosition(1));
        search.setText("");
        assertEquals("Old Sample", text(row(list, 2), R.id.build_name));

        // The instructions dialog shown on opening; ticking its box and pressing the positive
        // button stores "addon_inst" true.
        AlertDialog instructions = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.addon_ins_title), shadowOf(instructions).getTitle());
        find(instructions.getWindow().getDecorView(), CheckBox.class).setChecked(true);
        press(instructions, BUTTON_POSITIVE);
        assertTrue(AppUtils.getBoolean(app, "addon_inst"));
        openAddons();
        // Shown dialogs pile up over the whole test, so a count of one after a second open means
        // the stored flag kept it from showing again.
        assertEquals(1, titles().stream().filter(app.getString(R.string.addon_ins_title)::equals).count());
    }

    /** A view made again, as on a return from the back stack, lists each add-on once. */
    @Test
    public void recreatedViewsListEachAddonOnce() throws Exception {
        // One folder on disk before opening, so the removal list below should hold exactly one
        // entry.
        new File(AppPaths.kodiAddonsDirectory, "plugin.audio.a").mkdirs();
        AddonsActivity addons = openAddons();
        AddOnsFragment list = new AddOnsFragment();
        RemoveAddonFragment remove = new RemoveAddonFragment();
        addons.getSupportFragmentManager().beginTransaction().add(R.id.addons_content, list).add(R.id.addons_content, remove).commit();
        // Calling onCreateView and onViewCreated by hand builds each fragment's view a second
        // time, as a return from the back stack does.
        View listView = list.onCreateView(addons.getLayoutInflater(), null, null);
        list.onViewCreated(listView, null);
        await(() -> listView.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        RecyclerView rows = listView.findViewById(R.id.recyclerView);
        // The three add-ons fill positions 0 to 2; a row at 3 would mean the reload appended to
        // the old items.
        assertNull(rows.findViewHolderForAdapterPosition(3));
        View removeView = remove.onCreateView(addons.getLayoutInflater(), null, null);
        remove.onViewCreated(removeView, null);
        assertEquals(1, ((ListView) removeView.findViewById(R.id.listView)).getAdapter().getCount());
    }

    /** With the server down, the wheel goes and an error shows. */
    @Test
    public void failedLoadStopsWheelAndSaysSo() throws Exception {
        server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RecyclerView) main.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(4).itemView.performClick();
        AddonsActivity addons = Robolectric.buildActivity(AddonsActivity.class, started(main)).setup().get();
        await(() -> addons.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.error_something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapInstallsAddonAndEveryThirdAsksForPlugin() throws Exception {
        AddonsActivity addons = openAddons();
        RecyclerView list = addons.findViewById(R.id.recyclerView);
        clickAndIdle(row(list, 0).findViewById(R.id.card));
        // The stored install counter reaching 1 marks the first install as done.
        await(() -> AppUtils.getInt(app, "addon_install_count") == 1);
        assertEquals(app.getString(R.string.success), shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Besides the final success dialog, the wait and progress dialogs were shown along the
        // way.
        assertTrue(titles().contains(app.getString(R.string.patient)));
        assertTrue(titles().contains("CONFIGURING Kodi process running... (wait time: 5-15 mins)"));
        assertTrue(new File(AppPaths.kodiAddonsDirectory, "plugin.video.sample/addon.xml").exists());

        // With the counter set to 3, the next tap shows the plugin prompt instead of installing.
        AppUtils.putInt(app, "addon_install_count", 3);
        clickAndIdle(row(list, 1).findViewById(R.id.card));
        AlertDialog plugin = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Plugin APP And Donation Required..", shadowOf(plugin).getTitle());
        press(plugin, BUTTON_POSITIVE);
        // Pressing the positive button downloads the APK and starts an install intent, which await
        // waits for.
        Intent install = await(() -> shadowOf(addons).getNextStartedActivity());
        File apk = new File(install.getData().getPath());
        new File(apk.getName()).delete(); // FileDownloader also makes a folder of that name in the working folder
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(new File("stubs/server/files/sample.apk").length(), apk.length());

        // The plugin prompt's download comes from "play_store_product"; with a value that is not a
        // link, the positive button ends in the oops dialog.
        AppUtils.putString(app, "play_store_product", "not a link");
        clickAndIdle(row(list, 1).findViewById(R.id.card));
        press((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.error_oops), shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void removeDeletesCheckedAddonFolders() throws Exception {
        // Five folders, of which four are listed below; the mixed-case Plugin.Program.c is one of
        // them, as the later check by name and its deletion show.
        String[] folders = {"plugin.audio.a", "plugin.video.b", "Plugin.Program.c", "repository.d", "script.module.e"};
        for (String folder : folders) new File(AppPaths.kodiAddonsDirectory, folder).mkdirs();
        AddonsActivity addons = openAddons();
        clickAndIdle(addons.findViewById(R.id.remove_addons));
        ListView list = addons.findViewById(R.id.listView);
        assertEquals(4, list.getAdapter().getCount());

        // Deleting with nothing checked still asks to confirm, but removes nothing and shows no
        // toast.
        clickAndIdle(addons.findViewById(R.id.delete));
        press((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
        assertEquals(4, list.getAdapter().getCount());
        assertNull(ShadowToast.getLatestToast());

        // Rows are checked by name, so the test does not depend on the listing order.
        for (int i = 0; i < 4; i++) {
            String name = (String) list.getAdapter().getItem(i);
            list.setItemChecked(i, name.equals("plugin.video.b") || name.equals("Plugin.Program.c"));
        }
        clickAndIdle(addons.findViewById(R.id.delete));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.delete), shadowOf(confirm).getTitle());
        press(confirm, BUTTON_POSITIVE);
        assertFalse(new File(AppPaths.kodiAddonsDirectory, "plugin.video.b").exists());
        assertFalse(new File(AppPaths.kodiAddonsDirectory, "Plugin.Program.c").exists());
        assertTrue(new File(AppPaths.kodiAddonsDirectory, "plugin.audio.a").exists());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Selected files deleted successfully!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The whole start path runs so Splash has saved the server settings before the add-ons screen
     * reads them; a bound row 2 means the three add-ons have loaded.
     */
    private AddonsActivity openAddons() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(splash)).setup().get();
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent intent = started(main);
        assertEquals(AddonsActivity.class.getName(), intent.getComponent().getClassName());
        AddonsActivity addons = Robolectric.buildActivity(AddonsActivity.class, intent).setup().get();
        RecyclerView list = addons.findViewById(R.id.recyclerView);
        await(() -> list.findViewHolderForAdapterPosition(2) != null);
        return addons;
    }

    /** The titles of the dialogs shown so far. */
    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) titles.add(String.valueOf(shadowOf(dialog).getTitle()));
        return titles;
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so each call returns the next started
     * activity.
     */
    private static Intent started(Activity activity) throws Exception {
        return await(() -> shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Null until the row is bound, which is why openAddons and the tests wait for rows first.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void press(AlertDialog dialog, int button) {
        clickAndIdle(dialog.getButton(button));
    }

    private static void clickAndIdle(View view) {
        // Idling the main looper runs the work the click posted, such as showing dialogs, before
        // the next assertion.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
