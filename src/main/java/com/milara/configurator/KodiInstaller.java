/*
 * Unpacks a downloaded build zip into a destination directory on a background task, then offers to
 * open Kodi. When AppPaths.kodiInstalled is set, the user's Favourites.xml, addon_data and plugin
 * folders are copied to a "Configurator Files" folder on external storage. This happens in the
 * constructor, before extraction, and the copies are restored after a successful extraction so the
 * build does not replace them. InstallTask reports progress in kilobytes to a horizontal
 * ProgressDialog and ends with either a failure dialog or a success dialog. The success buttons
 * may be routed through InterstitialManager, which calls back onContinue or onAdDismissed with the
 * button id; handleDialogButton then launches Kodi or closes the dialog.
 */
package com.milara.configurator;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;

public class KodiInstaller implements InterstitialManager.Callback{

    Context context;

    /**
     * Running total, in whole kilobytes, of the declared uncompressed sizes of the entries read so
     * far.
     */
    int extractedKb = 0;
    private File zipFile;
    private File destinationDir;
    private MaterialDialog dialog;
    /**
     * Starts at 1 so the first routed button click only advances the count; see
     * handleDialogButton.
     */
    private int clickCount = 1;
    /**
     * Arbitrary ids passed to InterstitialManager and returned in its callbacks to tell the two
     * success-dialog buttons apart.
     */
    private int kodiButtonId = 111;
    private int closeButtonId = 222;
    private InterstitialManager promptHelper;

    public KodiInstaller(Context context, File zipFile, File destinationDir) {
        this.context = context;
        this.zipFile = zipFile;
        this.destinationDir = destinationDir;


        promptHelper = new InterstitialManager(context);
        promptHelper.setListener(this);
        // -1 is the value handleDialogButton ignores, so a callback that arrives before any button
        // was clicked does nothing.
        promptHelper.setPendingPosition(-1);
        promptHelper.loadAd();


        // The backup runs here, on the constructing thread, so it finishes before startExtraction
        // can overwrite the userdata folders.
        if (AppPaths.kodiInstalled) {
            backupUserFiles(context);
        }

    }

    /**
     * Copies each backed-up item back only when its backup exists. copied turns false on any
     * IOException, and the backup folder is deleted only if every copy succeeded, so a failed
     * restore keeps the backup on external storage.
     */
    private void restoreUserFiles() {
        boolean copied = true;
        File kodiFavorites = new File(AppPaths.kodiUserdataPath + "Favourites.xml");

        if (new File(Environment.getExternalStorageDirectory() + "/Configurator Files/Favourites.xml").exists()) {
            try {
                FileUtils.copyFile(new File(Environment.getExternalStorageDirectory() + "/Configurator Files/Favourites.xml"), kodiFavorites);
            } catch (IOException e) {
                e.printStackTrace();
                copied = false;
            }
        }

        File sourceDir = new File(AppPaths.kodiUserdataPath + "addon_data");

        if (new File(Environment.getExternalStorageDirectory() + "/Configurator Files/addon_data").exists()) {
            try {
                FileUtils.copyDirectory(new File(Environment.getExternalStorageDirectory() + "/Configurator Files/addon_data"), sourceDir);
            } catch (IOException e) {
                e.printStackTrace();
                copied = false;
            }
        }

        //Restore Plugins

        ArrayList<String> pluginPaths = AppUtils.getPluginPaths(context);

        // Backups are looked up by folder name only: a plugin at .../plugin.x is restored from
        // Configurator Files/plugin.x.
        for (String path : pluginPaths) {
            File pluginDir = new File(path);
            if (new File(Environment.getExternalStorageDirectory() + "/Configurator Files/" + pluginDir.getName()).exists()) {
                try {
                    FileUtils.copyDirectory(new File(Environment.getExternalStorageDirectory() + "/Configurator Files/" + pluginDir.getName()), pluginDir);

                } catch (IOException e) {
                    e.printStackTrace();
                    copied = false;
                }
            }
        }


        try {
            if (copied)
                FileUtils.deleteDirectory(new File(Environment.getExternalStorageDirectory() + "/" + "Configurator Files/"));
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    public void startExtraction() {
        new InstallTask().execute();
    }

    @Override
    public void onContinue(int actionId) {
        handleDialogButton(actionId);

    }

    /**
     * Acts only when double ads are on. On the first call clickCount goes from 1 to 2 and nothing
     * else happens. From the second call on it stays even, so each later call either launches Kodi
     * and closes for kodiButtonId or just closes for closeButtonId. With double ads off, the
     * success-dialog buttons act directly and this method does nothing.
     */
    private void handleDialogButton(int itemId) {


        if (itemId == -1)
            return;

        if (promptHelper.isDoubleAds()) {

            Log.d("CLICK_TIMES", "" + clickCount);
            if (clickCount % 2 == 0) {
                if (itemId == kodiButtonId) {
                    launchKodi();
                    if (dialog != null)
                        dialog.dismiss();
                } else if (itemId == closeButtonId) {
                    if (dialog != null)
                        dialog.dismiss();
                }

            } else {
                clickCount += 1;
            }
        }

    }

    private void launchKodi() {
        try {
            // getLaunchIntentForPackage returns null when the package is not installed; the
            // resulting exception is caught and only printed.
            Intent kodiIntent = context.getPackageManager().getLaunchIntentForPackage("org.xbmc.kodi");
            kodiIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(kodiIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAdDismissed(int actionId) {
        handleDialogButton(actionId);

    }

    private class FileDeleteTask extends AsyncTask <File, String, String>{

        @Override
        protected String doInBackground(File... files) {
            deleteRecursively(files[0]);
            return null;
        }

        /**
         * Deletes children before their parent because File.delete fails on a non-empty directory;
         * a failed delete is only logged.
         */
        void deleteRecursively(File fileOrDirectory) {
            if (fileOrDirectory.isDirectory()) {
                for (File child : fileOrDirectory.listFiles())
                    deleteRecursively(child);
            }

            boolean success = fileOrDirectory.delete();

            Log.d("UnzipUtil", "Deleting file " + success);

        }
        @Override
        protected void onPostExecute(String s) {

        }
    }

    private class InstallTask extends AsyncTask<String, Integer, String> {

        boolean failed = false;
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... strings) {

            try {


                FileInputStream fis = new FileInputStream(zipFile);

                ZipInputStream zin = new ZipInputStream(fis);
                ZipEntry ze = null;

                File file = new File(zipFile.getPath());
                // The maximum is the zip's compressed size in kilobytes, while progress adds up
                // uncompressed entry sizes, so the bar measures against the archive size rather
                // than the extracted total.
                int max = (int) file.length() / 1024;


                // Two values signal onProgressUpdate to create the dialog; each later single value
                // only moves the bar.
                publishProgress(0, max);
                while ((ze = zin.getNextEntry()) != null) {

                    // Integer division drops the remainder for each entry: a 3000-byte entry adds
                    // 2 KB, and anything under 1024 bytes adds 0.
                    int extractedEntrySize = (int) (ze.getSize() / 1024);
                    extractedKb += extractedEntrySize;
                    publishProgress(extractedKb);
                    Log.d("Publish", "Progss " + extractedKb + ze.getSize());
                    // Resolved before the directory/file branch, so an entry escaping
                    // destinationDir throws here, ends the whole loop and marks the task failed.
                    // ensureDirectory below builds its path without that check.
                    File entryFile = resolveEntry(ze.getName());
                    if (ze.isDirectory()) {
                        ensureDirectory(ze.getName());
                    } else {
                        // Parents are created on demand because an archive may list a file before
                        // its directory entry, or with none at all.
                        if (!entryFile.getParentFile().exists()) {
                            entryFile.getParentFile().mkdirs();
                        }
                        FileOutputStream fout = new FileOutputStream(entryFile);
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = zin.read(buffer)) != -1) {
                            fout.write(buffer, 0, len);
                        }
                        fout.close();
                        zin.closeEntry();

                    }

                }
                zin.close();
            } catch (Exception e) {
                // Any failure stops extraction where it is; files already written stay in place
                // and the zip is not deleted.
                e.printStackTrace();
                failed = true;
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            try {

                if (values.length == 2) {

                    progressDialog = new ProgressDialog(context);
                    progressDialog.setTitle("CONFIGURING Kodi process running... (wait time: 5-15 mins)");
                    progressDialog.setMessage(context.getString(R.string.wait_downloading));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setMax(values[1]);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setIndeterminate(false);
                    // This button only dismisses the dialog; the background extraction keeps
                    // running.
                    progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    progressDialog.show();
                    Log.d("Dialogue", "recieved request to show dialogue of max size : " + values[1]);
                } else {
                    // Relies on the earlier two-value call having created progressDialog; if that
                    // failed, the NullPointerException is logged by the catch.
                    progressDialog.setProgress(values[0]);
                }
            } catch (Exception e) {
                Log.e("Error", e.toString());
            }
        }

        @Override
        protected void onPostExecute(String aVoid) {

            try {
                // progressDialog stays null if the first progress update could not create it.
                if (progressDialog != null)
                    progressDialog.dismiss();


                if (failed) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                    builder.title(R.string.failed);
                    builder.content(R.string.buld_install_fail);
                    builder.positiveText("Ok");
                    builder.show();
                } else {

                    if(zipFile.exists()) {
                        // The zip is deleted only after a successful extraction, on a separate
                        // background task.
                        new KodiInstaller.FileDeleteTask().execute(zipFile);
                    }

                    if (AppPaths.kodiInstalled) {
                        // Restore runs on the main thread after extraction, so the restored files
                        // overwrite any same-named files the build just extracted.
                        restoreUserFiles();
                    }
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                    builder.title(R.string.success);
                    builder.content(R.string.buld_installed);
                    builder.positiveText("Open Kodi");
                    builder.negativeText("Continue");
                    builder.cancelable(false);
                    builder.canceledOnTouchOutside(false);
                    // With auto-dismiss off, the dialog stays open after a click; it closes only
                    // through materialDialog.dismiss or through handleDialogButton using the
                    // stored dialog field.
                    builder.autoDismiss(false);
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction which) {

                            if (promptHelper.isDoubleAds()) {
                                if (MyApplication.isPremium) {
                                    launchKodi();
                                } else {
                                    // Premium users skip the interstitial. Others go through
                                    // promptHelper, which later calls onContinue or onAdDismissed
                                    // with this id.
                                    promptHelper.handleItemClick(kodiButtonId);
                                }
                            } else {
                                launchKodi();
                            }

                        }
                    });
                    builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction which) {

                            if (promptHelper.isDoubleAds()) {
                                promptHelper.handleItemClick(closeButtonId);

                            } else {
                                materialDialog.dismiss();
                            }


                        }
                    });

                    // Stored so handleDialogButton can close it when the interstitial flow
                    // finishes.
                    dialog = builder.show();

                    // Adds one to the stored addon_install_count for each successful install.
                    int counter = 1 + AppUtils.getInt(context, "addon_install_count");

                    AppUtils.putInt(context, "addon_install_count", counter);
                }
            } catch (Exception e) {
                Log.e("Exception", e.toString());
                Toast.makeText(context, "An error has been occurred", Toast.LENGTH_LONG).show();
            }

            // Runs after both outcomes and after any caught exception.
            AppUtils.saveState();
        }

    }


    /**
     * Canonicalizes the target and requires it to equal destinationDir or lie under it. The
     * separator suffix stops a sibling such as /data/kodi2 from passing for base /data/kodi, and
     * an entry like ../x resolves outside the base and throws.
     */
    private File resolveEntry(String name) throws IOException {
        String basePath = destinationDir.getCanonicalPath();
        File target = new File(destinationDir.getPath() + "/" + name).getCanonicalFile();
        String targetPath = target.getPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
            throw new IOException("Zip entry outside of destination directory: " + name);
        }
        return target;
    }

    private void ensureDirectory(String dir) {
        File file = new File(this.destinationDir.getPath() + "/" + dir);

        if (!file.isDirectory()) {
            Log.d("UnzipUtil", "Directory Created " + file.mkdirs());
        }
    }

    /**
     * Each copy that throws is printed and skipped, so the backup can be partial. Files already in
     * the backup folder are overwritten by the copies.
     */
    static void backupUserFiles(Context context){


        File kodiFavorites = new File(AppPaths.kodiUserdataPath+"Favourites.xml");

        if(kodiFavorites.exists()){
            try {
                FileUtils.copyFile(kodiFavorites, new File(Environment.getExternalStorageDirectory()+"/Configurator Files/Favourites.xml"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        File sourceDir = new File(AppPaths.kodiUserdataPath+"addon_data");

        if(sourceDir.exists()){
            try {
                FileUtils.copyDirectory( sourceDir,new File(Environment.getExternalStorageDirectory()+"/Configurator Files/addon_data"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        //Backup Plugins

        ArrayList<String> pluginPaths = AppUtils.getPluginPaths(context);

        for (String path:pluginPaths) {
            File pluginDir = new File(path);
            if(pluginDir.exists()){
                try {
                    FileUtils.copyDirectory( pluginDir,new File(Environment.getExternalStorageDirectory()+"/Configurator Files/"+ pluginDir.getName()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
