/*
 * Drives the PRO upgrade flows end to end on Robolectric: the home banner and its dialog, the open
 * counter that forces the dialog, and the payment page that posts an activation to the shared test
 * server. Each test goes through the real screens, Splash to home and More to the payment
 * activity, instead of calling internals. The order matters because home only shows the banner
 * after the billing answer arrives, so openHome waits for it. The counter is kept in a preference
 * until the storage permission is granted, and after that in a file that later opens read and
 * reset.
 */
package com.milara.configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The PRO purchase, the app-open limit and the PayPal activation. */
public class ProUpgradeTest extends AppTest {

    /** Item 1: banner after the unpaid answer, the cancelable PRO dialog, Buy unpaid and with a test purchase. */
    @Test
    public void bannerOpensProDialogAndPurchaseMakesProUser() throws Exception {
        // A fresh user sees the unpaid banner text, and IS_PRO_USER stays false until a purchase
        // is found.
        MainActivity main = openHome(startFromSplash());
        assertEquals("Become a PRO User", banner(main));
        assertFalse(AppUtils.getBoolean(main, "IS_PRO_USER"));

        main.findViewById(R.id.rl_pro_user).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Before the open limit is reached the dialog can be dismissed, which the second test
        // contrasts with a non-cancelable one.
        assertTrue(dialog.isShowing() && shadowOf(dialog).isCancelable());
        View noThanks = dialog.findViewById(R.id.tv_no_thanks);
        assertEquals(View.VISIBLE, noThanks.getVisibility());
        noThanks.performClick();
        assertFalse(dialog.isShowing());

        // A second tap builds a new dialog rather than reshowing the dismissed one, which
        // assertNotSame checks.
        main.findViewById(R.id.rl_pro_user).performClick();
        Dialog pro = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, pro);
        pro.findViewById(R.id.btn_buy).performClick();
        // Lets the billing callbacks posted to the main looper run, so that the checks below see
        // the result of a Buy with no purchase on record.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(AppUtils.getBoolean(main, "IS_PRO_USER"));
        assertEquals("Become a PRO User", banner(main));

        // Only after addPurchaseForTest is called with the product pro1 for this package does the
        // same Buy button turn the user PRO, change the banner and close the dialog.
        com.android.billingclient.api.b.addPurchaseForTest("pro1", main.getPackageName());
        pro.findViewById(R.id.btn_buy).performClick();
        await(() -> AppUtils.getBoolean(main, "IS_PRO_USER"));
        assertEquals("You are a PRO user", banner(main));
        assertFalse(pro.isShowing());
    }

    /** Item 2: opens are counted in the preference, or in valve.txt with the storage permission; past the limit the dialog can't be dismissed; PRO resets both and stays at the next open. */
    @Test
    public void appOpenLimitShowsProDialogUntilPro() throws Exception {
        // The Splash run happens once, and its home intent is reused, so that every openHome below
        // counts as one more app open.
        Intent home = startFromSplash();
        Application app = RuntimeEnvironment.getApplication();
        openHome(home);
        openHome(home);
        // Without the storage permission each of the two opens adds one to the countAppOpen
        // preference.
        assertEquals(2, AppUtils.getInt(app, "countAppOpen"));

        // Once the permission is granted the count moves to valve.txt, which starts at 1 while the
        // preference stays at 2.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File valve = new File(Environment.getExternalStorageDirectory(), "configurator/.Sys_files/valve.txt");
        openHome(home);
        assertEquals(1, readInt(valve));
        assertEquals(2, AppUtils.getInt(app, "countAppOpen"));

        // max_app_open is kept as a string preference. If it were 5, the file is written with 6,
        // and after the next open it still holds 6, because the open past the limit shows the
        // locked dialog instead of counting.
        int max = Integer.parseInt(AppUtils.getString(app, "max_app_open"));
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(valve))) {
            out.writeInt(max + 1);
        }
        openHome(home);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Past the limit the dialog can't be cancelled and its No thanks link is GONE, so only a
        // purchase gets past it.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_no_thanks).getVisibility());
        assertEquals(max + 1, readInt(valve));

        // With pro1 purchased, the next home open shows the PRO banner and sets both counters back
        // to 0, and a later open keeps PRO.
        com.android.billingclient.api.b.addPurchaseForTest("pro1", app.getPackageName());
        MainActivity main = openHome(home);
        assertEquals("You are a PRO user", banner(main));
        assertEquals(0, readInt(valve));
        assertEquals(0, AppUtils.getInt(app, "countAppOpen"));
        assertEquals("You are a PRO user", banner(openHome(home)));
    }

    /** Item 3: the PayPal card, the page, and the activation posted once all three values reached the bridge. */
    @Test
    public void payPalActivationIsPostedAndTurnsAdsOff() throws Exception {
        // Card position 1 on the More screen is the one that starts the payment activity.
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        RecyclerView cards = more.findViewById(R.id.recyclerView);
        cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.menu_card).performClick();
        Intent started = shadowOf(more).getNextStartedActivity();
        assertEquals(PayPalPaymentActivity.class.getName(), started.getComponent().getClassName());

        // A device has an ANDROID_ID; Robolectric gives none.
        Settings.Secure.putString(more.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        PayPalPaymentActivity payPal = Robolectric.buildActivity(PayPalPaymentActivity.class, started).setup().get();
        WebView web = payPal.findViewById(R.id.webView);
        assertEquals("file:///android_asset/paypal.html", shadowOf(web).getLastLoadedUrl());
        // The page talks to the app through the JavaScript interface registered under the name
        // Android, so the test calls that bridge object directly, as the page's script would.
        PayPalPaymentActivity.PayPalJsBridge bridge = (PayPalPaymentActivity.PayPalJsBridge) shadowOf(web).getJavascriptInterface("Android");
        bridge.passObject("paymentID", "PAY-1");
        bridge.passObject("paymentToken", "EC-2");
        bridge.passObject("payerID", "PAYER-3");

        // The activation is posted only after all three values reach the bridge, and it ends with
        // home being started, so the wait is on that start.
        Intent next = await(() -> shadowOf(payPal).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AppUtils.getBoolean(payPal, "activated"));
        assertTrue(MyApplication.isPremiumEnabled());

        // The server returns every activation it received as a JSON array, and exactly one is
        // expected.
        JSONArray stored = new JSONArray(get("activations/"));
        assertEquals(1, stored.length());
        JSONObject activation = stored.getJSONObject(0);
        assertEquals("device-1", activation.getString("deviceId"));
        assertEquals("true", activation.getString("paid"));
        assertEquals("true", activation.getString("status"));
        assertEquals("PayPal", activation.getString("method"));
        // paymentId joins the three bridge values into one string in this exact layout.
        assertEquals("PAY-1, Token : EC-2 PayerId : PAYER-3", activation.getString("paymentId"));
        long expiry = Long.parseLong(activation.getString("expiryDate"));
        // The expiry is about 90 days ahead: 90 × 86,400,000 = 7,776,000,000 ms past now, allowed
        // to differ by up to 60,000 ms (one minute) to cover run time.
        assertTrue(Math.abs(expiry - System.currentTimeMillis() - 90L * 86400000L) < 60000L);
    }

    /**
     * Runs Splash and waits for the activity intent it starts, which the tests use as the home
     * intent.
     */
    private Intent startFromSplash() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        return await(() -> shadowOf(splash).getNextStartedActivity());
    }

    /** A home open, returned once the billing answer has shown the banner. */
    private static MainActivity openHome(Intent home) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // The banner becomes visible only after the billing answer, so returning earlier would let
        // banner() read text that is not yet set.
        await(() -> main.findViewById(R.id.rl_pro_user).getVisibility() == View.VISIBLE);
        return main;
    }

    private static String banner(MainActivity main) {
        // The banner's text sits in the tv_title view inside the rl_pro_user layout.
        return ((TextView) main.findViewById(R.id.rl_pro_user).findViewById(R.id.tv_title)).getText().toString();
    }

    private static int readInt(File file) throws Exception {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // Reads the first four bytes as a big-endian int, the format writeInt stores, so the
            // file must hold at least four bytes.
            return in.readInt();
        }
    }

    private String get(String path) throws Exception {
        // Builds the address from the inherited server's base URL and decodes the whole reply as
        // UTF-8.
        try (InputStream in = new URL(server.getBaseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
