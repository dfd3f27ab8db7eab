/*
 * Checks standalone helpers and list adapters directly, with no app screen around them: zip
 * extraction, cancelling a tagged notification, scroll duration scaling, and three RecyclerView
 * adapters. Each adapter test makes a bare Activity, shows the adapter in a vertical RecyclerView
 * through show(), and then reads bound rows with row() and text(). Taps are observed through a
 * lambda that adds the reported position and intent to a list, or through AppPaths.currentBuild
 * and the next started activity. Files are created under a JUnit temporary folder.
 */
package com.milara.configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.lingala.zip4j.exception.ZipException;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The public parts no screen of the first commit uses. */
@RunWith(RobolectricTestRunner.class)
public class UnusedPartsTest {
    /**
     * A new temporary folder is made for each test and deleted after it, so zip files and output
     * don't carry over between tests.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /** An activity showing the adapter's rows. */
    private static RecyclerView show(Activity activity, RecyclerView.Adapter<?> adapter) {
        // The list is built in code with a vertical LinearLayoutManager, and its adapter is set
        // after it becomes the content view.
        RecyclerView list = new RecyclerView(activity, null);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        list.setAdapter(adapter);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that isn't laid out, so
        // callers only ask for rows already shown.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void zipUtilsExtractsAndThrowsOnABrokenZip() throws Exception {
        File zip = temp.newFile("a.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("plugin.video.x/addon.xml"));
            out.write("<addon/>".getBytes("UTF-8"));
        }
        File dest = temp.newFolder("dest");
        // Extraction keeps the entry's folder path, so addon.xml ends up under plugin.video.x
        // inside dest.
        ZipUtils.extractZip(zip.getPath(), dest.getPath());
        assertEquals("<addon/>", FileUtils.readFileToString(new File(dest, "plugin.video.x/addon.xml"), "UTF-8"));

        File broken = temp.newFile("broken.zip");
        FileUtils.writeStringToFile(broken, "not a zip", "UTF-8");
        // Plain text in place of a zip makes extractZip throw zip4j's ZipException.
        assertThrows(ZipException.class, () -> ZipUtils.extractZip(broken.getPath(), dest.getPath()));
    }

    @Test
    public void notificationCancellerRemovesOnlyTheBuildUpdate() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification.Builder(context, "c").setSmallIcon(R.mipmap.ic_launcher).build();
        manager.notify("BuildUpdate", 0, notification);
        manager.notify("BuildUpdate", 1, notification);
        manager.notify(0, notification);
        // Only the notification with tag BuildUpdate and id 0 goes. The same tag with id 1 stays,
        // and so does id 0 posted without a tag.
        NotificationCanceller.cancelUpdateNotification(context);
        assertNull(shadowOf(manager).getNotification("BuildUpdate", 0));
        assertNotNull(shadowOf(manager).getNotification("BuildUpdate", 1));
        assertNotNull(shadowOf(manager).getNotification(null, 0));
    }

    @Test
    public void scaledScrollerScalesTheDuration() {
        ScaledScroller scroller = new ScaledScroller(context, null);
        scroller.setScale(2.5);
        scroller.startScroll(0, 0, 100, 0, 400);
        // The requested duration is multiplied by the scale: 400 ms × 2.5 = 1000 ms.
        assertEquals(1000, scroller.getDuration());
    }

    @Test
    public void channelAdapterShowsNamesAndReportsTheTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelItem news = new ChannelItem();
        news.name = "news";
        news.updateInfo = "v2";
        ChannelItem sports = new ChannelItem();
        sports.name = "sports";
        List<Object> tapped = new ArrayList<>();
        RecyclerView list = show(activity, new ChannelAdapter(activity, new ArrayList<>(Arrays.asList(news, sports)),
                (pos, intent) -> tapped.addAll(Arrays.asList(pos, intent))));
        // A name is upper-cased, and a non-null updateInfo is added after a newline as " Up: v2".
        // sports has no updateInfo, so only its name shows.
        assertEquals("NEWS\n Up: v2", text(list, 0, R.id.channel_name));
        assertEquals("SPORTS", text(list, 1, R.id.channel_name));
        row(list, 1).performClick();
        // A tap reports the adapter position and a null intent, as no intent goes with a channel
        // row.
        assertEquals(Arrays.asList(1, null), tapped);
    }

    @Test
    public void buildListAdapterOpensByDownloadLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BuildItem noLink = new BuildItem();
        noLink.setName("Sample Build");
        noLink.setFileSize(0.5f);
        BuildItem withLink = new BuildItem();
        withLink.setName("Krypton Lite");
        withLink.setDownloadUrl("files/build.zip");
        RecyclerView list = show(activity, new BuildListAdapter(activity, new ArrayList<>(Arrays.asList(noLink, withLink))));
        assertEquals("Sample Build", text(list, 0, R.id.build_name));
        // The float size is shown with " MB", so 0.5f reads "0.5 MB".
        assertEquals("0.5 MB", text(list, 0, R.id.size));

        // Each tap stores the tapped item in AppPaths.currentBuild. With no download URL it opens
        // ChooseKodiVersionActivity, and with one it opens WatchPreviewOrDownloadActivity.
        row(list, 0).performClick();
        assertSame(noLink, AppPaths.currentBuild);
        assertEquals(ChooseKodiVersionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        row(list, 1).performClick();
        assertSame(withLink, AppPaths.currentBuild);
        assertEquals(WatchPreviewOrDownloadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuAdapterColoursCardsRendersHtmlAndReportsTheTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent share = new Intent(activity, ShareCodeActivity.class);
        ArrayList<ThemeItem> items = new ArrayList<>(Arrays.asList(new ThemeItem("#3F51B5", "plain", R.drawable.ic_more, null),
                new ThemeItem("#009688", "<b>Share</b> the app", R.drawable.tools, share)));
        List<Object> tapped = new ArrayList<>();
        RecyclerView list = show(activity, new MenuAdapter(activity, items, (pos, intent) -> tapped.addAll(Arrays.asList(pos, intent))));
        // The hex colour string becomes the card background, and "#009688" parses to the opaque
        // 0xFF009688.
        assertEquals(0xFF009688, ((ColorDrawable) row(list, 1).getBackground()).getColor());
        // The label is rendered as HTML, so the bold tags are removed from the shown text.
        assertEquals("Share the app", text(list, 1, R.id.menu_label));
        row(list, 1).performClick();
        // The callback gets the position and the very Intent object the item was built with.
        assertEquals(Arrays.asList(1, share), tapped);
    }
}
