package com.milara.configurator;

import android.app.Application;

import java.util.ArrayList;

/**
 * Holds the app-wide flags and ad lists the screens read, and whether a screen is in front.
 */
public class MyApplication extends Application {

    public static boolean isPremium;
    // Set by a PayPal activation and restored at start from the "activated" preference.
    public static boolean adsDisabled;
    public static boolean isNativeAdsEnabled;
    public static boolean isTextAdsEnabled;
    public static ArrayList<String> names = new ArrayList<>();
    public static ArrayList<MenuItemData> records = new ArrayList<>();
    public static String configLink;
    public static int sessionCount;
    private static int resumed;

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.BASE_URL = AppUtils.ADS_BASE_URL = getString(R.string.base_url);
        adsDisabled = AppUtils.getBoolean(this, "activated");
        sessionCount = AppUtils.getInt(this, "share_count");
        configLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
        new ProfitAdsLoader().listenForProfitAds();
    }

    public static boolean isPremiumEnabled() {
        return adsDisabled;
    }

    public static boolean isResumed() {
        return resumed > 0;
    }

    public static void markResumed() {
        resumed++;
    }

    public static void markPaused() {
        resumed--;
    }
}
