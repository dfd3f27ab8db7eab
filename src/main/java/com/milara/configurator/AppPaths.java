/*
 * Holds process-wide mutable static state: absolute paths under the external storage root for a
 * plugin folder and for Kodi's app data, plus the selected build, lists of build names and
 * folders, and a size map, all of which any class can read or replace. Each path string is built
 * once, when the class is first loaded, so it reflects the storage root at that moment.
 */
package com.milara.configurator;

import android.os.Environment;

import java.util.ArrayList;
import java.util.HashMap;

public class AppPaths {

    /**
     * Ends with a slash, so callers can append a bare file name.
     */
    public static String pluginDirectory = Environment.getExternalStorageDirectory().getPath()+"/Configurator Plugin/";

    /**
     * No trailing slash, so callers must add a separator before appending a name.
     */
    public static String kodiDataDirectory = Environment.getExternalStorageDirectory().getPath()+"/android/data/org.xbmc.kodi";

    public static BuildItem currentBuild;

    public static boolean kodiInstalled;
    public static ArrayList<String> buildNames = new ArrayList<>();

    public static ArrayList<String> buildFolders = new ArrayList<>();

    public static String kodiConfigPath = Environment.getExternalStorageDirectory().getPath()+"/android/data/org.xbmc.kodi/files/.kodi";

    public static String kodiFilesPath = Environment.getExternalStorageDirectory().getPath()+"/android/data/org.xbmc.kodi/files/";

    public static String kodiAddonsDirectory = Environment.getExternalStorageDirectory().getPath()+"/android/data/org.xbmc.kodi/files/.kodi/addons";

    public static String kodiUserdataPath = Environment.getExternalStorageDirectory().getPath()+"/android/data/org.xbmc.kodi/files/.kodi/userdata/";

    public static String iptvSimpleDataPath = Environment.getExternalStorageDirectory().getPath()+"/android/data/org.xbmc.kodi/files/.Kodi/userdata/addon_data/pvr.iptvsimple/";

    /**
     * Concatenating the File directly uses its toString, which gives the same text as the getPath
     * calls above.
     */
    public static String kodiAddonsPath = Environment.getExternalStorageDirectory()+"/Android/data/org.xbmc.kodi/files/.kodiaddons";

    public static String kodiMediaPath = Environment.getExternalStorageDirectory()+"/Android/data/org.xbmc.kodi/files/.kodimedia";

    public static String kodiUserdataDirectory = Environment.getExternalStorageDirectory()+"/Android/data/org.xbmc.kodi/files/.kodiuserdata";

    public static HashMap<String, String> buildSizes = new HashMap<>();


}
