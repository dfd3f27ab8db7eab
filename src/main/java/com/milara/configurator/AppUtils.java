/*
 * Static helpers the screens call directly: typed getters and setters over the private "APP"
 * preferences file, comma-joined lists and Gson-encoded notices stored there as strings, and
 * checks for installed packages, network and free storage. Each call reopens the preferences by
 * name, so a value one screen writes is what the next one reads.
 */
package com.milara.configurator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Preferences in the "APP" file, the server addresses, and the file, package and network helpers
 * the screens share. Saved lists are comma-joined strings.
 */
public class AppUtils {

    // Read from the string resource "base_url" when the app starts.
    public static String BASE_URL;
    public static String ADS_BASE_URL;

    /**
     * The put helpers use apply(), which updates the in-memory copy at once and saves to disk
     * later, so a read right after a put already sees the new value.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("APP", Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as false here, as an empty string in getString and as 0 in getInt and
     * getLong; hasKey is how to tell a stored default from no entry.
     */
    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0);
    }

    public static boolean hasKey(Context context, String key) {
        return prefs(context).contains(key);
    }

    /**
     * An absent key gives an empty string, which Gson turns into null rather than a notice.
     */
    public static StoreNotice getStoreNotice(Context context, String key) {
        return new Gson().fromJson(getString(context, key), StoreNotice.class);
    }

    public static void putStoreNotice(Context context, String key, StoreNotice notice) {
        putString(context, key, new Gson().toJson(notice));
    }

    /**
     * Splits on commas, so stored names must not contain one; for example "a,b" gives [a, b], and
     * an empty or missing value gives an empty list instead of a list holding one empty string.
     */
    private static ArrayList<String> getList(Context context, String key) {
        String joined = getString(context, key);
        return TextUtils.isEmpty(joined) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(joined.split(",")));
    }

    /** The add-on folders kept across a build install, as the auto-update dialog saved them. */
    public static ArrayList<String> getPluginPaths(Context context) {
        return getList(context, "update_files");
    }

    public static ArrayList<String> getUpdateFileNames(Context context) {
        return getList(context, "update_files_names");
    }

    public static ArrayList<String> getBuildPaths(Context context) {
        return getList(context, "build_path");
    }

    public static boolean listContains(String name, ArrayList<String> list) {
        return list.contains(name);
    }

    /** The text-ad line. */
    public static String joinNames(ArrayList<String> names) {
        return TextUtils.join("     ", names);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isKodiInstalled(Context context) {
        return isPackageInstalled(context, "org.xbmc.kodi");
    }

    public static String getKodiVersion(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo("org.xbmc.kodi", 0).versionName;
    }

    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo returns null when there is no active network, which the null check
        // turns into false.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean deleteRecursive(File file) {
        // deleteQuietly removes a file or a whole folder tree and returns false instead of
        // throwing when that fails.
        return FileUtils.deleteQuietly(file);
    }

    /** Free external space in MB. */
    public static String getFreeSpace() {
        // Integer division truncates: 1,572,864 free bytes divided by 1,048,576 gives "1".
        return String.valueOf(Environment.getExternalStorageDirectory().getFreeSpace() / (1024 * 1024));
    }

    /** Copies the picked image to the splash file Kodi shows at start; Reset deletes that file. */
    public static void setBootScreen(String path, Context context) throws java.io.IOException {
        FileUtils.copyFile(new File(path), new File(AppPaths.kodiConfigPath + "/media/splash.png"));
    }

    public static void openUrl(Context context, String url) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity, such as
        // the application.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Records that a build is now installed. */
    public static void saveState() {
        // Only changes the in-memory flag; nothing is written to preferences, and Splash sets the
        // flag again from the package check at its next start.
        AppPaths.kodiInstalled = true;
    }
}
