/*
 * Downloads a ZIP archive from a URL passed in the launching intent, unpacks it into a destination
 * folder with on-screen progress, and then offers to open an app or to download and install a
 * missing plugin APK. The "type" extra picks the path: type 1 saves the archive to a temp.zip file
 * with ConfigDownloadTask and then ZipExtractTask unpacks it, while type 2 has ZipDownloadTask
 * unzip straight from the network stream. The cancel button and the background loops share the
 * cancelled flag, and retryOrFinish restarts the chosen path once with a fallback URL. Every
 * extracted path is first checked with isInside so entries cannot land outside the target folder.
 */
package com.milara.configurator;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.apache.commons.io.FileUtils;

public class DownloadActivity extends AppCompatActivity {
    ProgressBar progressBar;
    TextView percentageView, messageView;
    Button cancelButton;
    String url;
    /**
     * cancelled is written by the cancel button on the UI thread and read between buffers by the
     * background loops, and each download task resets it when it starts; isThemeInstall switches
     * ZipDownloadTask's success dialog and is reset to false after every ZipDownloadTask finishes.
     */
    boolean cancelled, isThemeInstall;
    File destDir, tempZipFile;
    /**
     * Comes from the "type" extra; only 1 (typeConfig) and 2 (typeFile) start a download in
     * startDownload, so the default 0 or any other value leaves the screen idle.
     */
    int downloadType = 0;
    int typeConfig = 1, typeFile = 2;
    /**
     * Limits retryOrFinish to one restart with the fallback URL; the second failure closes the
     * activity.
     */
    private boolean retried = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 23 is the request code ApkDownloadTask uses when it opens the package installer, so the
        // finish dialog appears whatever the installer's result code was.
        if (requestCode == 23) {
            showFinishDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Keeps the display awake while this screen is visible so a long download or extraction is
        // not interrupted by the device sleeping.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        url = getIntent().getStringExtra("url");
        // The "destPath" extra must be present, because new File(null) throws a
        // NullPointerException before the download starts.
        destDir = new File(getIntent().getStringExtra("destPath"));
        downloadType = getIntent().getIntExtra("type", 0);
        messageView = findViewById(R.id.message);
        percentageView = findViewById(R.id.percentage);
        cancelButton = findViewById(R.id.cancel);
        progressBar = findViewById(R.id.progress_bar);
        // Starting the task before attaching the listener is harmless, because clicks and task
        // callbacks are both delivered on the UI thread after onCreate returns.
        startDownload(url);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before leaving so the background loop sees it on its next buffer
                // and stops; leaving also leads to onDestroy, which removes the temp archive.
                cancelled = true;
                onBackPressed();
                Toast.makeText(DownloadActivity.this, "Operation cancelled successfully!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every exit, so a partly downloaded or already extracted temp.zip does not stay
        // in the "path" folder.
        if (tempZipFile != null && tempZipFile.exists()) tempZipFile.delete();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onStop() {
        super.onStop();

    }

    void showFinishDialog() {
        // The status texts are set before the focus check so the screen shows completion even when
        // the dialog is skipped.
        messageView.setText("Process Completed Successfully!");
        percentageView.setText("Done");
        if (isFinishing() || !hasWindowFocus()) {
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.success);
        builder.content(R.string.buld_installed);
        builder.positiveText("Open Kodi");
        builder.negativeText("Continue");
        // With autoDismiss and cancelable off, the dialog closes only through the button handlers,
        // so the user has to choose one of the two actions.
        builder.autoDismiss(false);
        builder.cancelable(false);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        });
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                try {
                    // getLaunchIntentForPackage returns null when that package is not installed,
                    // so the next line throws, the catch shows an error toast and the dialog stays
                    // open.
                    Intent intent = getPackageManager().getLaunchIntentForPackage("org.xbmc.kodi");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(intent);
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!isFinishing())
                        Toast.makeText(DownloadActivity.this, getString(R.string.error_title), Toast.LENGTH_SHORT).show();
                }

            }
        });
        builder.show();

    }

    private void startDownload(String url) {
        // ConfigDownloadTask reads this field rather than a parameter, so storing the URL here is
        // what makes a retry with the fallback URL reach that task.
        this.url = url;
        String destinationPath = getIntent().getStringExtra("path");
        // The temp archive lives under the "path" extra, which is separate from the "destPath"
        // folder the archive is unpacked into.
        tempZipFile = new File(destinationPath + "/temp.zip");
        Log.d("Path ", "P is " + tempZipFile);
        if (tempZipFile.exists()) {
            try {
                tempZipFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Time in milliseconds since the stored "start_time" value, used only for the log line.
        long l = System.currentTimeMillis() - AppUtils.getLong(this, "start_time");
        Log.d("Start", "Start time " + AppUtils.getLong(this, "start_time") + " Now L " + l);
        if (downloadType == typeConfig) {
            new ConfigDownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (downloadType == typeFile) {
            downloadAndExtract(url, destDir.getPath());
        }
        Log.e("Download", "Type " + (typeConfig == downloadType));
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, so an entry such as "../x"
     * fails the check. The separator is added to the prefix so that a base of "/a/b" does not
     * accept "/a/bc". The base folder itself counts as inside. If a canonical path cannot be
     * resolved the method returns false, and callers treat that as outside.
     */
    private static boolean isInside(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.equals(basePath) || filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Creates a directory entry's folder under destDir. Unlike file entries, which abort the
     * extraction, a directory that resolves outside destDir is only logged and skipped.
     */
    private void ensureDirectory(String directoryPath) {
        if (!isInside(destDir, new File(destDir, directoryPath))) {
            Log.d("UnzipUtil", "Skipping directory outside target " + directoryPath);
            return;
        }
        File fileCurr = new File(destDir.getPath() + "/" + directoryPath);
        if (!fileCurr.isDirectory()) {
            Log.d("UnzipUtil", "Directory Created " + fileCurr.mkdirs());
        }
    }

    public void downloadAndExtract(String url, String destinationPath) {
        Log.e("Path", "Dats " + destinationPath);
        // Uses plain execute(), which runs on AsyncTask's serial executor, while the other tasks
        // here use the thread-pool executor.
        new ZipDownloadTask().execute(url, destinationPath);
    }

    // Restores the user's files that were saved under "Configurator Files", then removes that folder
    // unless a copy failed
    private void copyUserFiles() {
        // Goes false on the first failed copy and stays false, so the backup folder is kept
        // whenever any restore step throws.
        boolean copied = true;
        // The userdata path is joined by plain string concatenation, so it must already end with a
        // separator.
        File favourites = new File(AppPaths.kodiUserdataPath + "Favourites.xml");
        if (new File(Environment.getExternalStorageDirectory() + "/Configurator Files/Favourites.xml").exists()) {
            try {
                FileUtils.copyFile(new File(Environment.getExternalStorageDirectory()
                        + "/Configurator Files/Favourites.xml"), favourites);
            } catch (IOException e) {
                e.printStackTrace();
                copied = false;
            }
        }
        File addonData = new File(AppPaths.kodiUserdataPath + "addon_data");
        if (new File(Environment.getExternalStorageDirectory() + "/Configurator Files/addon_data").exists()) {
            try {
                FileUtils.copyDirectory(new File(Environment.getExternalStorageDirectory()
                        + "/Configurator Files/addon_data"), addonData);
            } catch (IOException e) {
                e.printStackTrace();
                copied = false;
            }
        }
        // Each plugin folder is restored from the backup entry that has the same last path
        // segment; for example a plugin path ending in "/addons/foo" is restored from
        // "Configurator Files/foo". Plugins with no such backup entry are left as they are.
        for (String path : AppUtils.getPluginPaths(this)) {
            File folder = new File(path);
            if (new File(Environment.getExternalStorageDirectory() + "/Configurator Files/" + folder.getName()).exists()) {
                try {
                    FileUtils.copyDirectory(new File(Environment.getExternalStorageDirectory() + "/Configurator Files/"
                            + folder.getName()), folder);
                } catch (IOException e) {
                    e.printStackTrace();
                    copied = false;
                }
            }
        }
        try {
            if (copied)
                FileUtils.deleteDirectory(new File(Environment.getExternalStorageDirectory() + "/Configurator Files/"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when the archive has been unpacked but the required plugin package is missing. Its
     * only button reads the download link saved under "play_store_product" and hands it to
     * ApkDownloadTask. Any exception while building the dialog is logged and the screen stays as
     * it is.
     */
    private void showPluginMissingDialog() {
        try {
            // The enlarged progress text is set before the focus check, so it appears even when
            // the dialog cannot be shown.
            percentageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            percentageView.setText("95% Complete...");
            if (isFinishing() || !hasWindowFocus()) {
                return;
            }
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title("Plugin Missing...");
            builder.content("In order to complete process you need to install a required plugin(Exodus Live).");
            builder.positiveText("Install Plugin");
            builder.autoDismiss(false);
            builder.cancelable(false);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    String pluginLink = AppUtils.getString(DownloadActivity.this, "play_store_product");
                    dialog.dismiss();
                    new ApkDownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pluginLink);
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success dialog for the direct-unzip path. Open restarts MainActivity with the "kodi" extra
     * set to true, clearing the activities above it, and then closes this screen. autoDismiss and
     * cancelable are left at the builder's defaults here, unlike in showFinishDialog.
     */
    private void showInstalledDialog() {
        messageView.setText("Process Completed Successfully!");
        if (isFinishing() || !hasWindowFocus()) {
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.success);
        builder.content(R.string.buld_installed);
        builder.positiveText("Open Kodi");
        builder.negativeText("Continue");
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
            }
        });
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
                Intent intent = new Intent(DownloadActivity.this, MainActivity.class);
                intent.putExtra("kodi", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        builder.show();
    }

    // Retries once from a fallback location, then gives up
    private void retryOrFinish() {
        if (!retried) {
            // Runs the same type path again, through startDownload, against a fixed fallback URL
            // in place of the URL from the intent.
            startDownload("https://downloads.example/build.zip?dl=1");
            retried = true;
        } else {
            // The toast is shown only while the window has focus, but the activity is closed in
            // either case.
            if (!isFinishing() && hasWindowFocus()) {
                Toast.makeText(this, "Problem downloading the build right now, please try again later!", Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    }

    /**
     * Unpacks tempZipFile into destDir on a background thread after ConfigDownloadTask has saved
     * it. Any exception sets failed, which onPostExecute turns into a retry, and a clean run leads
     * to restoring the user's files and a completion or plugin dialog.
     */
    private class ZipExtractTask extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;
        boolean failed = false;

        @Override
        protected String doInBackground(String... params) {
            try {
                FileInputStream fileInputStream = new FileInputStream(tempZipFile);
                ZipInputStream zipInputStream = new ZipInputStream(fileInputStream);
                long totalSize = tempZipFile.length();
                ZipEntry zipEntry = null;
                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    long length = zipEntry.getSize() / 1024;
                    int compSize = ((int) zipEntry.getCompressedSize() / 1024);
                    if (zipEntry.isDirectory()) {
                        // Zip archives store folders as entries whose names end in "/", and these
                        // only need their folder created.
                        ensureDirectory(zipEntry.getName());
                    } else {
                        File newFile = new File(destDir.getPath() + "/" + zipEntry.getName());
                        // A single file entry that resolves outside destDir aborts the whole
                        // extraction through the catch below, and that counts as a failure.
                        if (!isInside(destDir, newFile)) {
                            throw new IOException("Zip entry outside target folder: " + zipEntry.getName());
                        }
                        // The parent folder is created here because an archive can list a file
                        // before its directory entry, or may have no directory entry at all.
                        File parentFile = new File(newFile.getParent());
                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                        FileOutputStream fileOutputStream = new FileOutputStream(new File(destDir.getPath() + "/" + zipEntry.getName()));
                        int count = 0;
                        byte[] bytes = new byte[1024 * 8];
                        long currentEntrySize = 0;
                        // ZipInputStream.read returns -1 at the end of the current entry rather
                        // than at the end of the archive, so this loop copies exactly one entry.
                        while ((count = zipInputStream.read(bytes)) != -1) {
                            currentEntrySize = currentEntrySize + count;
                            long progress = currentEntrySize * 100 / totalSize;
                            fileOutputStream.write(bytes, 0, count);
                        }
                        fileOutputStream.close();
                        zipInputStream.closeEntry();
                    }
                }
                zipInputStream.close();
            } catch (Exception exception) {
                exception.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is indeterminate and cannot be cancelled, and it is shown only when the
            // window has focus, so later code that dismisses it must cope with a dialog that was
            // never shown.
            progressDialog = new ProgressDialog(DownloadActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setTitle("Tweaking Kodi!");
            progressDialog.setMessage("Average wait time is between 5min to 30mins. Finalising settings....");
            progressDialog.setCancelable(false);
            if (!isFinishing() && hasWindowFocus())
                progressDialog.show();
            // The progress bar maximum is the archive size in KiB; for example a 5,242,880-byte
            // archive gives 5120.
            int max = (int) tempZipFile.length() / 1024;
            progressBar.setMax(max);
            percentageView.setText("Configuring...");
            messageView.setText("Initializing configuration process...");
            // After 3 seconds the initial message is replaced with the downloading text, whatever
            // state the task has reached by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    messageView.setText(R.string.wait_downloading);
                }
            }, 3000);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // -1 is the failure sentinel. Receiving it marks the task failed and runs the failure
            // branch of onPostExecute at once.
            if (values[0] == -1) {
                failed = true;
                onPostExecute("");
            }
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                if (failed) {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    retryOrFinish();
                } else {
                    if (tempZipFile.exists())
                        new FileDeleteTask().execute(tempZipFile);
                    if (AppPaths.kodiInstalled) {
                        copyUserFiles();
                    }
                    progressDialog.dismiss();
                    if (AppUtils.isPackageInstalled(DownloadActivity.this, "com.exodus.kodi")) {
                        showFinishDialog();
                    } else {
                        showPluginMissingDialog();
                    }
                }
            } catch (Exception e) {
                Log.e("Exception", e.toString());
                if (!isFinishing())
                    Toast.makeText(DownloadActivity.this, "An error has been occurred", Toast.LENGTH_LONG).show();
            }
            // Runs after both branches, including when the try block threw.
            AppUtils.saveState();

        }
    }

    private class FileDeleteTask extends AsyncTask<File, String, String> {

        @Override
        protected String doInBackground(File... params) {
            File fileOrDirectory = params[0];
            deleteRecursively(fileOrDirectory);
            return null;
        }

        /**
         * Deletes children before their parent, because File.delete only removes a directory once
         * it is empty; a plain file goes straight to the delete call.
         */
        void deleteRecursively(File fileOrDirectory) {
            if (fileOrDirectory.isDirectory()) {
                File[] filesInDirectory = fileOrDirectory.listFiles();
                for (File child : filesInDirectory) {
                    deleteRecursively(child);
                }
            }
            Log.d("UnzipUtil", "Deleting file " + fileOrDirectory.delete());

        }


        @Override
        protected void onPostExecute(String s) {
        }
    }

    /**
     * Streams a ZIP from strings[0] and unpacks it under strings[1] without saving the archive
     * first. The first connection only checks that the stream yields at least one entry, and a
     * second stream is then opened for the real extraction. Progress is counted in KiB of
     * uncompressed bytes written, against a maximum taken from the HTTP content length.
     */
    private class ZipDownloadTask extends AsyncTask<String, Integer, String> {
        boolean failed;
        boolean hasNoSpace;
        int lastProgress;

        @Override
        protected String doInBackground(String... strings) {
            String result = "error";
            InputStream input = null;
            try {
                // Reset here so that a cancel from an earlier run does not stop this one.
                cancelled = false;
                URL url = new URL(strings[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                String folderPath = strings[1] + "/";
                boolean connectionAvail = false;
                input = new BufferedInputStream(new URL(strings[0]).openStream());
                ZipInputStream zipInputStream = new ZipInputStream(input);
                // A body with no ZIP entry, for example an HTML error page, marks the task failed
                // without attempting extraction.
                if (zipInputStream.getNextEntry() != null) {
                    connectionAvail = true;
                } else {
                    failed = true;
                    input.close();
                }
                if (connectionAvail) {
                    input = new URL(strings[0]).openStream();
                    ZipInputStream checkedInputstream = new ZipInputStream(input);
                    ZipEntry entry = checkedInputstream.getNextEntry();
                    int bufferSize = 4096;
                    int length = connection.getContentLength();
                    // getFreeSpace is taken as mebibytes, so "500" gives 524,288,000 bytes,
                    // compared with the content length in bytes. Both flags receive the same
                    // value, so running out of space also counts as a failure. An unknown length
                    // of -1 never triggers this check.
                    failed = hasNoSpace = Long.parseLong(AppUtils.getFreeSpace()) * 1024 * 1024 < length;
                    if (hasNoSpace)
                        return result;
                    BufferedOutputStream output = null;
                    int totalBytesCopied = 0;
                    // The two-value form sets the progress bar maximum, here the content length in
                    // KiB, before any single-value progress updates are sent.
                    publishProgress(0, length / 1024);
                    while (entry != null) {
                        String uncompressedFilePath = folderPath + File.separator + entry.getName();
                        // An entry that resolves outside the target folder throws, which ends
                        // extraction and marks the task failed.
                        if (!isInside(new File(folderPath), new File(uncompressedFilePath))) {
                            throw new IOException("Zip entry outside target folder: " + entry.getName());
                        }
                        if (!entry.isDirectory()) {
                            File file = new File(uncompressedFilePath);
                            if (!(new File(file.getParent())).exists()) {
                                (new File(file.getParent())).mkdirs();
                            }
                            output = new BufferedOutputStream(new FileOutputStream(uncompressedFilePath));
                            byte[] buffer = new byte[bufferSize];
                            int bytesCopied = 0;
                            while ((bytesCopied = checkedInputstream.read(buffer)) != -1) {
                                output.write(buffer, 0, bytesCopied);
                                totalBytesCopied += bytesCopied;
                                // The count runs across all entries, so the bar shows total bytes
                                // written rather than progress through one file.
                                publishProgress(totalBytesCopied / 1024);
                                // Cancellation is checked after each buffer. The inner break
                                // leaves the current file partly written, and the outer break
                                // below stops any further entries.
                                if (cancelled) {
                                    break;
                                }
                            }
                            output.close();
                            if (cancelled) {
                                break;
                            }
                        } else {
                            new File(uncompressedFilePath).mkdirs();
                        }
                        checkedInputstream.closeEntry();
                        entry = checkedInputstream.getNextEntry();
                    }
                    checkedInputstream.close();
                    // Returning normally after a cancel is fine, because onPostExecute checks
                    // cancelled before it treats the run as a success.
                    return "";
                }
            } catch (Exception e) {
                Log.e("Error", e.toString());
                failed = true;
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            messageView.setText(R.string.connecting_server_wait);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    messageView.setText(R.string.wait_downloading);
                }
            }, 3000);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Two values set the maximum. A single value sets the position, and the percentage
            // text changes only when the whole-number percentage rises; for example 2560 KiB of a
            // 10240 KiB maximum shows "25%".
            if (values[0] == -1) {
                failed = true;
                cancelled = false;
                onPostExecute("");
            } else if (values.length > 1) {
                Log.d("Progress", "Max progress is set " + values[1]);
                progressBar.setMax(values[1]);
            } else {
                progressBar.setProgress(values[0]);
                if (progressBar.getProgress() > 0) {
                    double progressPercentage = ((double) progressBar.getProgress() * 100) / (double) progressBar.getMax();
                    Log.d("PRogess", "Perc " + (int) progressPercentage + " Progresss " + lastProgress);
                    if (lastProgress < (int) progressPercentage)
                        percentageView.setText((int) progressPercentage + "%");
                    lastProgress = (int) progressPercentage;
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Failures are reported in a fixed order: no free space first, then no network, then a
            // cancel message. Only a failure with the network up and no cancel triggers
            // retryOrFinish.
            if (failed || cancelled) {
                if (hasNoSpace)
                    messageView.setText(R.string.no_space);
                else if (!AppUtils.isNetworkAvailable(DownloadActivity.this)) {
                    messageView.setText(R.string.no_connction);
                } else {
                    if (cancelled)
                        messageView.setText(R.string.buld_install_fail_cancel);
                    else retryOrFinish();
                }
            } else {
                // On success the plugin check chooses between showInstalledDialog and the plugin
                // prompt, unless isThemeInstall is set, in which case a theme success dialog is
                // shown instead.
                if (!isThemeInstall) {
                    if (AppUtils.isPackageInstalled(DownloadActivity.this, "com.exodus.kodi")) {
                        showInstalledDialog();
                        messageView.setText("Clic any 2 adz to complete setup and donate to our work");
                    } else {
                        showPluginMissingDialog();
                        messageView.setText("Complete Process");
                    }
                } else {
                    try {
                        if (!isFinishing() && hasWindowFocus()) {
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(DownloadActivity.this);
                            builder.title(R.string.success);
                            builder.content(R.string.theme_installed);
                            builder.positiveText("Open Kodi");
                            builder.negativeText("Continue");
                            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    Intent intent = new Intent(DownloadActivity.this, MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(DownloadActivity.this, MainActivity.class);
                                    intent.putExtra("kodi", true);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            builder.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    messageView.setText("Installed successfully!");
                }

            }
            // Reset after every run, so each later install is treated as a full install again
            // unless the flag is set once more.
            isThemeInstall = false;
        }
    }

    /**
     * Downloads an APK with OkHttp into the shared Download folder under a file named with the
     * current milliseconds, shows a progress dialog, and opens the system installer with request
     * code 23. Back in onActivityResult, that code leads to the finish dialog.
     */
    private class ApkDownloadTask extends AsyncTask<String, Integer, String> {
        MaterialDialog progressDialog;
        String apkPath = "";
        boolean failed, canceled;
        int lastPercent;

        @Override
        protected void onPreExecute() {
            // The millisecond timestamp in the file name means repeated downloads never overwrite
            // an earlier APK.
            apkPath = Environment.getExternalStorageDirectory() + File.separator + "Download" + File.separator + System.currentTimeMillis() + ".apk";
            if (!new File(apkPath).getParentFile().exists())
                new File(apkPath).getParentFile().mkdirs();
            if (!new File(apkPath).exists()) {
                try {
                    new File(apkPath).createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // The two-value update (100, 0) creates a determinate dialog with a maximum of 100.
            // Later single values are percentages applied to that dialog, if it was created.
            if (values.length > 1) {
                if (!isFinishing() && hasWindowFocus()) {
                    // Show the progress dialog
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(DownloadActivity.this);
                    builder.title("Downloading");
                    builder.content(R.string.please_wait);
                    builder.progress(false, values[0], true);
                    progressDialog = builder.show();
                }
            } else {
                if (progressDialog != null)
                    progressDialog.setProgress(values[0]);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            Log.e("APK", "URL " + params[0]);
            try {
                OkHttpClient okHttpClient = new OkHttpClient();
                Request.Builder builder = new Request.Builder();
                builder.url(params[0]);
                Response response = okHttpClient.newCall(builder.build()).execute();
                // A non-2xx response throws, so it goes through the same -1 and failed path as a
                // network error.
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                ResponseBody responseBody = response.body();
                long total = responseBody.contentLength();
                publishProgress(100, 0);
                long fileSize = total;
                long totalDownloaded = 0;
                Source source = responseBody.source();

                BufferedSink sink = Okio.buffer(Okio.sink(new File(apkPath)));
                long bytesRead;

                // Reads up to 2048 bytes at a time into the sink's buffer; the percentage is
                // published only when it rises, for example 1,048,576 of 4,194,304 bytes gives 25.
                while ((bytesRead = source.read(sink.buffer(), 2048)) != -1) {
                    totalDownloaded += bytesRead;
                    int downloadProgress = (int) ((totalDownloaded * 100) / fileSize);
                    if (downloadProgress > lastPercent) {
                        publishProgress(downloadProgress);
                        lastPercent = downloadProgress;
                    }
                    // emit pushes the buffered bytes to the file after each read, so the buffer
                    // does not hold the whole download in memory.
                    sink.emit();
                    if (canceled) break;
                }


                // Writes whatever the source still holds, which is nothing once the loop above has
                // reached the end of the stream.
                sink.writeAll(source); //responseBody.source()
                sink.flush();
                sink.close();
            } catch (IOException e) {
                // Something went wrong
                publishProgress(-1);
                e.printStackTrace();
                failed = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // The progress dialog is closed first in every case. A failure shows a message and
            // returns without trying to install.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            if (canceled || failed) {
                if (!isFinishing() && hasWindowFocus()) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(
                            DownloadActivity.this);
                    builder.title("Failed");
                    builder.content("Download failed or cancelled, please try again!");
                    builder.positiveText(R.string.ok);
                    builder.negativeText(R.string.cancel);
                    builder.show();
                }
                return;
            }

            // Install the apk
            File apkFile = new File(apkPath);
            MimeTypeMap.getSingleton();
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(FileProvider.getUriForFile(
                            DownloadActivity.this,
                            "com.milara.configurator.GenericFileProvider",
                            apkFile
                    ), "application/vnd.android.package-archive");
                    startActivityForResult(intent, 23);
                } else {
                    Intent promptInstall = new Intent(Intent.ACTION_VIEW)
                            .setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    startActivityForResult(promptInstall, 23);
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(DownloadActivity.this,
                        "No activity found to open this attachment.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * First step of the config path. It saves the archive at the url field into tempZipFile with
     * 30-second connect, read and write timeouts, publishing whole percentages as it goes. On
     * success it hands the file to ZipExtractTask, and on failure it calls retryOrFinish.
     */
    private class ConfigDownloadTask extends AsyncTask<String, Integer, String> {
        boolean failed = false;
        int lastPercent;

        @Override
        protected String doInBackground(String... strings) {
            try {
                OkHttpClient okHttpClient = new OkHttpClient();
                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                clientBuilder.connectTimeout(30, TimeUnit.SECONDS);
                clientBuilder.readTimeout(30, TimeUnit.SECONDS);
                clientBuilder.writeTimeout(30, TimeUnit.SECONDS);
                okHttpClient = clientBuilder.build();
                Request.Builder builder = new Request.Builder();
                // Reads the activity's url field, which startDownload updates, so a retry picks up
                // the fallback URL.
                builder.url(url);
                Response response = okHttpClient.newCall(builder.build()).execute();

                // Only status 200 counts as success; any other code is reported through the -1
                // sentinel.
                if (response.code() == 200) {

                    ResponseBody responseBody = response.body();
                    long total = responseBody.contentLength();
                    long fileSize = total;
                    long totalDownloaded = 0;
                    Source source = responseBody.source();

                    BufferedSink sink = Okio.buffer(Okio.sink(tempZipFile));
                    long bytesRead;

                    while ((bytesRead = source.read(sink.buffer(), 2048)) != -1) {
                        totalDownloaded = totalDownloaded + bytesRead;
                        // Percentage of the content length; for example 3,000 of 12,000 bytes
                        // gives 25.
                        int downloadProgress = (int) ((totalDownloaded * 100) / fileSize);
                        if (downloadProgress > lastPercent) {
                            publishProgress(downloadProgress);
                            lastPercent = downloadProgress;
                        }
                        sink.emit();
                        if (cancelled) break;
                    }
                    // Skipped after a cancel so that no more of the body is read.
                    if (!cancelled)
                        sink.writeAll(source); //responseBody.source()
                    sink.flush();
                    sink.close();
                } else {
                    // failed is set only through onProgressUpdate here. The progress message is
                    // posted to the main thread before the result, so it is handled before
                    // onPostExecute runs.
                    publishProgress(-1);
                }
            } catch (IOException e) {
                // Something went wrong
                publishProgress(-1);
                failed = true;
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            messageView.setText(R.string.connecting_server_wait);
            // Reset on the UI thread before the background work starts, so the loop does not see a
            // cancel left over from an earlier run.
            cancelled = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After 3 seconds the status text becomes HTML with a link, and
                    // LinkMovementMethod makes that link tappable in the TextView.
                    messageView.setText(Html.fromHtml("Exodus Live TV has over 1000+ HD Channels free. Learn more about Exodus Live TV. It wont interupt this process!. <a href='http://www.configurator.example/exodus-live-apk/'>Click HERE</a>"));
                    messageView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }, 3000);

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (values[0] == -1) {
                failed = true;
                cancelled = false;
                // onPostExecute follows once doInBackground returns; a second call here ended the fallback early
            } else {
                // The value is already a percentage, so it is used directly for both the bar and
                // the text.
                progressBar.setProgress(values[0]);
                percentageView.setText(values[0] + "%");
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // A cancel only updates the message and leaves the temp archive to onDestroy. A
            // failure retries or finishes, and success starts extraction on the thread pool.
            if (cancelled || failed) {
                if (cancelled) {
                    messageView.setText("Operation cancelled!");
                } else {
                    retryOrFinish();
                }
            } else {
                new ZipExtractTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }
}
