/*
 * Starts at the splash and home screens, waiting for the text ads to load, then taps home tiles by
 * grid position. It checks the tutorials list, the notification list, the contact form and the
 * share and points screen against the stub server's data. tile compares content_main's child count
 * before and after a tap, to tell an added fragment from a started activity. serveNotifications
 * replaces the server field with one serving only a given notification file and repoints BASE_URL.
 * AppTest's stopServer reads the field, so the replacement is the one stopped after the test.
 */
package com.milara.configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import server.Server;

/** Tutorials, notifications, contact and share, each from its home tile. */
public class HelpAndShareTest extends AppTest {

    /**
     * Gives serveNotifications a fresh root for each call, removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Splash, then home with its text ads loaded. */
    private MainActivity home() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = await(() -> shadowOf(splash).getNextStartedActivity());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Home is returned only after the ad flag is set and two ad names have loaded, since the
        // banners the tests check use them.
        await(() -> MyApplication.isTextAdsEnabled && MyApplication.names.size() == 2);
        return main;
    }

    /** Taps a home tile; gives the fragment view it added, or null when it started an activity. */
    private static View tile(MainActivity main, int position) {
        ViewGroup content = main.findViewById(R.id.content_main);
        int before = content.getChildCount();
        ((RecyclerView) main.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView.performClick();
        // The fragment's view is added at the old child count, so it is read at index before.
        return content.getChildCount() > before ? content.getChildAt(before) : null;
    }

    private static View row(View screen, int position) {
        RecyclerView.ViewHolder holder = ((RecyclerView) screen.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position);
        // Returns null for rows not yet bound, which await treats as not ready.
        return holder == null ? null : holder.itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void assertBannerShowsAndCloses(View screen, String text) {
        View banner = screen.findViewById(R.id.ll_ad);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(text, text(screen, R.id.tv_ad));
        screen.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void tutorialsMostViewedFirstSearchAndOpenThroughTheAd() throws Exception {
        // The same dd/MM/yyyy format as the posted Created_date, so the new tutorial counts as
        // created today.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis()));
        HttpURLConnection post = (HttpURLConnection) new URL(server.getBaseUrl() + "tutorials/").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            // With 7 views, the lowest of the four, the posted tutorial sorts to row 3.
            out.write(("{\"_id\": \"t4\", \"name\": \"New today\", \"views\": 7, \"url\": \"u\", \"Created_date\": \"" + today + "\"}").getBytes());
        }
        assertEquals(200, post.getResponseCode());

        MainActivity main = home();
        View screen = tile(main, 10);
        assertEquals("Tutorials", main.getActionBar().getTitle());
        // Waits until four rows are bound.
        await(() -> row(screen, 3));
        String[] names = {"Adding an add-on", "Installing a build", "Backing up Kodi", "New today"};
        for (int i = 0; i < names.length; i++) assertEquals(names[i], text(row(screen, i), R.id.title));
        assertEquals("340 Views", text(row(screen, 0), R.id.views));
        // Older tutorials show their age in whole days.
        assertTrue(text(row(screen, 0), R.id.updated).matches("\\d+ days ago"));
        assertEquals("Today", text(row(screen, 3), R.id.updated));
        assertBannerShowsAndCloses(screen, AppUtils.joinNames(MyApplication.names));

        ((EditText) screen.findViewById(R.id.search)).setText("BUILD");
        // "BUILD" matches "Installing a build" regardless of case, and no other title, so only one
        // row remains.
        assertEquals("Installing a build", text(row(screen, 0), R.id.title));
        assertNull(row(screen, 1));
        // Clears activities started earlier, so the null check below concerns only this tap.
        shadowOf(main).clearNextStartedActivities();
        row(screen, 0).findViewById(R.id.layout_click).performClick();
        // The tap starts nothing by itself. The view intent only appears after the looper runs the
        // queued work.
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(server.getBaseUrl() + "files/page.html?video=t1", open.getDataString());
    }

    @Test
    public void notificationsForThisAppNewestFirstOpenUpdateOrLink() throws Exception {
        MainActivity main = home();
        // This tile starts an activity instead of adding a fragment, so tile returns null.
        assertNull(tile(main, 11));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
        NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        View screen = list.getWindow().getDecorView();
        await(() -> row(screen, 1));
        // Only two notifications are listed, and a third row is never bound.
        assertNull(row(screen, 2));
        assertEquals("Update available", text(row(screen, 0), R.id.title));
        assertEquals("Welcome", text(row(screen, 1), R.id.title));
        // The banner here shows the saved pin_message rather than the joined ad names.
        assertBannerShowsAndCloses(screen, AppUtils.getString(list, "pin_message"));

        // An update notification goes back through Splash with the update flag and the apk link
        // from the stub data.
        row(screen, 0).findViewById(R.id.root_layout).performClick();
        Intent update = shadowOf(list).getNextStartedActivity();
        assertEquals(Splash.class.getName(), update.getComponent().getClassName());
        assertTrue(update.getBooleanExtra("update", false));
        assertEquals(server.getBaseUrl() + "files/sample.apk", update.getStringExtra("link"));
        row(screen, 1).findViewById(R.id.root_layout).performClick();
        Intent link = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // A plain notification opens its link in a browser view.
        assertEquals(server.getBaseUrl() + "files/page.html", link.getDataString());
    }

    /** Points the app at a server of its own whose notification list is the given JSON. */
    private void serveNotifications(String json) throws Exception {
        File root = folder.newFolder();
        new File(root, "data").mkdir();
        Files.write(new File(root, "data/dataNotification.json").toPath(), json.getBytes());
        server.stop();
        server = new Server(0, root);
        server.start();
        AppUtils.BASE_URL = server.getBaseUrl();
    }

    @Test
    public void noNotificationsGiveTheToastAndNoneForThisAppTheEmptyView() throws Exception {
        // An empty list makes the screen show a toast.
        serveNotifications("[]");
        Robolectric.buildActivity(NotificationActivity.class).setup();
        await(() -> "No notifications here!".equals(ShadowToast.getTextOfLatestToast()));

        // The only notification targets another app. The screen then shows its empty view and
        // hides the list, without the toast.
        serveNotifications("[{\"notification_objects\": [{\"title\": \"Other\", \"body\": \"b\", \"update\": false, \"deep_link\": \"x\", \"target_app\": \"CODYTOPIC_OTHER\"}]}]");
        NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        await(() -> list.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void contactChecksBothFieldsThenMailsSupportAndChatOpensTheLink() throws Exception {
        MainActivity main = home();
        View screen = tile(main, 12);
        assertEquals("Contact Us", main.getActionBar().getTitle());
        TextInputLayout subjectLayout = screen.findViewById(R.id.subject_layout);
        TextInputLayout queryLayout = screen.findViewById(R.id.query_layout);
        View send = screen.findViewById(R.id.send);
        shadowOf(main).clearNextStartedActivities();
        // Both fields are empty, so both errors are shown and nothing is started.
        send.performClick();
        assertEquals("Please enter a subject", subjectLayout.getError());
        assertEquals("Please enter your query", queryLayout.getError());
        ((EditText) screen.findViewById(R.id.subject)).setText("Build fails");
        // Filling the subject clears only its own error. The missing query still blocks sending.
        send.performClick();
        assertNull(subjectLayout.getError());
        assertEquals("Please enter your query", queryLayout.getError());
        assertNull(shadowOf(main).getNextStartedActivity());

        ((EditText) screen.findViewById(R.id.content)).setText("It stops at 50%");
        send.performClick();
        // Once both fields are filled, send opens a chooser wrapping a SENDTO mailto intent that
        // carries the subject and text.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("contact@mail.example", email.getData().getSchemeSpecificPart());
        assertEquals("Build fails", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It stops at 50%", email.getStringExtra(Intent.EXTRA_TEXT));

        screen.findViewById(R.id.chat).performClick();
        // The chat link comes from the stub server's data.
        assertEquals(server.getBaseUrl() + "files/page.html?chat=1", shadowOf(main).getNextStartedActivity().getDataString());
        AppUtils.putString(main, "chat_link", "");
        // With checkActivities on, Robolectric throws when no activity resolves an intent, which
        // here leads to the no-browser toast.
        shadowOf(main.getApplication()).checkActivities(true);
        screen.findViewById(R.id.chat).performClick();
        assertEquals("No web browser installed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreOpensShareWhichCountsSharesUntilTheThird() throws Exception {
        MainActivity main = home();
        // This tile starts MoreActivity, and its first card opens the share screen.
        tile(main, 13);
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());
        MoreActivity cards = Robolectric.buildActivity(MoreActivity.class, more).setup().get();
        ((RecyclerView) cards.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.menu_card).performClick();
        Intent shareIntent = shadowOf(cards).getNextStartedActivity();
        assertEquals(ShareCodeActivity.class.getName(), shareIntent.getComponent().getClassName());

        ActivityController<ShareCodeActivity> controller = Robolectric.buildActivity(ShareCodeActivity.class, shareIntent).setup();
        ShareCodeActivity share = controller.get();
        // A fresh share screen shows 0 points, with the config link as the code to share.
        assertEquals("Currently You Have 0 Points", text(share.getWindow().getDecorView(), R.id.point_value));
        assertEquals(MyApplication.configLink, text(share.getWindow().getDecorView(), R.id.code));
        controller.pause().resume();
        // Pausing and resuming without sharing shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        for (int shares = 1; shares <= 3; shares++) {
            share.findViewById(R.id.fab).performClick();
            Intent chooser = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("text/plain", send.getType());
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + MyApplication.configLink));
            // Each share is counted when the screen resumes after the chooser. For example, after
            // share 1 the count is 1 and the toast reads "2 times remaining!".
            controller.pause().resume();
            assertEquals(shares, AppUtils.getInt(share, "share_count"));
            if (shares < 3) assertEquals((3 - shares) + " times remaining!", ShadowToast.getTextOfLatestToast());
        }
        // The third share shows the success dialog instead of a toast.
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(share.getString(R.string.share_success_title), shadowOf(done).getTitle());

        // activated on the PayPal page: the test's calls to its bridge stand in for PayPal's script
        Settings.Secure.putString(share.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        PayPalPaymentActivity payPal = Robolectric.buildActivity(PayPalPaymentActivity.class).setup().get();
        WebView page = payPal.findViewById(R.id.webView);
        PayPalPaymentActivity.PayPalJsBridge bridge = (PayPalPaymentActivity.PayPalJsBridge) shadowOf(page).getJavascriptInterface("Android");
        // Passes all three keys through the page's "Android" bridge. The test then waits for
        // MyApplication.adsDisabled.
        for (String key : new String[]{"paymentID", "paymentToken", "payerID"}) bridge.passObject(key, "1");
        await(() -> MyApplication.adsDisabled);
        ShareCodeActivity pro = Robolectric.buildActivity(ShareCodeActivity.class, shareIntent).setup().get();
        assertEquals(View.GONE, pro.findViewById(R.id.code).getVisibility());
        assertEquals(View.GONE, pro.findViewById(R.id.fab).getVisibility());
        // Once adsDisabled is set, a new share screen hides the code and share button and shows
        // the activated view.
        assertEquals(View.VISIBLE, pro.findViewById(R.id.activated).getVisibility());
    }
}
