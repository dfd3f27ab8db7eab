/*
 * Downloads a file from a URL with PRDownloader, optionally showing a ProgressDialog, and opens
 * the package installer when the file is an APK. A DialogBuilder supplies the settings. execute
 * validates the URL, fills in a default folder and file name, builds the dialog and starts the
 * transfer in that order, because startDownload shows the dialog that setupProgressDialog creates.
 * Progress, completion, errors and cancellation go to an optional DownloadCallback, and
 * downloadFile is a static shortcut that prepares a builder for an APK and runs it.
 */
package com.milara.configurator;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Priority;
import com.downloader.Progress;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileDownloader {

    private Activity activity;


    private String url;
    private String downloadDir;
    private String message;
    private String fileName;
    private String title;
    private int fileType;
    private DownloadCallback callback;


    private boolean showProgress;
    private boolean indeterminate;
    private boolean cancelable;

    private ProgressDialog progressDialog;


    /**
     * Builder fields land under other names here: title carries the URL, message the download
     * folder, positiveText the file name, negativeText the dialog title and subtitle the message.
     * requestCode gives the file type, cancelable whether the dialog is shown, autoDismiss the
     * indeterminate mode, and canceledOnTouchOutside whether the dialog can be cancelled.
     */
    public FileDownloader(DialogBuilder builder) {
        this.activity = builder.activity;
        this.url = builder.title;
        this.downloadDir = builder.message;
        this.fileName = builder.positiveText;
        this.title = builder.negativeText;
        this.message = builder.subtitle;
        this.fileType = builder.requestCode;
        this.showProgress = builder.cancelable;
        boolean extraFlag = builder.indeterminate;
        this.indeterminate = builder.autoDismiss;
        this.cancelable = builder.canceledOnTouchOutside;
        this.callback = builder.callback;
    }

    /**
     * fileType 1 means APK; every other value is treated as a zip.
     */
    private String getExtension() {
        return fileType == 1 ? ".apk" : ".zip";
    }

    /**
     * Dismisses the dialog only if it was meant to be shown; errors from a window that is already
     * gone are logged.
     */
    private void hideProgressBar() {
        try {
            if (showProgress && progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startDownload() {

        displayProgressBar();

        // The two parts are joined without a separator, so downloadDir must end with one; the
        // default folder does.
        final String fullFilePath = downloadDir + fileName;
        final File fileFullPath = new File(fullFilePath);

        PRDownloader.download(url, downloadDir, fileName)
                .setPriority(Priority.HIGH)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        // Cancellation is only relayed to the callback; the dialog is not
                        // dismissed here.
                        if (callback != null)
                            callback.onDownloadCancelled();
                    }
                }).setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                // This is an integer percent: 512 of 2048 bytes gives 51200 / 2048 = 25.
                long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                progressDialog.setProgress((int) progressPercent);
                if (callback != null)
                    callback.onProgressChanged((int) progressPercent);
            }
        }).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                Log.d("DOWNLOAD_STATUS", "Complete");
                // The callback hears of completion before installIfApk starts any installer
                // screen.
                hideProgressBar();
                if (callback != null)
                    callback.onDownloadComplete();
                installIfApk(fileFullPath);
            }

            @Override
            public void onError(com.downloader.Error error) {
                Log.d("DOWNLOAD_STATUS", "Failed");
                // Errors are relayed before the dialog closes, and no install is attempted.
                if (callback != null)
                    callback.onDownloadError(error);
                hideProgressBar();
            }
        });


    }

    private void showErrorDialog() {
        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.title(R.string.error_oops);
            builder.content(R.string.erro_cant_process_req);
            builder.positiveText(R.string.ok);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayProgressBar() {
        Log.d("", "showProgressBar() called");
        try {
            if (showProgress) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only type 1 downloads open the installer; zips are left in the folder.
     */
    private void installIfApk(File downloadedFile) {
        if (fileType == 1) {
            installApk(downloadedFile);
        }
    }

    private void setupProgressDialog() {
        progressDialog = new ProgressDialog(activity);

        progressDialog.setIndeterminate(indeterminate);
        progressDialog.setCancelable(cancelable);
        // Spinner mode shows the message, while horizontal mode shows the percentage that
        // onProgress sets.
        if (indeterminate) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(message);
        } else {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }

        // An empty title falls back to "Processing...".
        if (TextUtils.isEmpty(title)) {
            progressDialog.setTitle("Processing...");
        } else {
            progressDialog.setTitle(title);
        }

        if (!TextUtils.isEmpty(message)) {
            progressDialog.setMessage(message);
        }
    }

    /**
     * Same as the three-argument form with a cancelable dialog.
     */
    public static void downloadFile(Activity activity, String downloadUrl) {
        downloadFile(activity, downloadUrl, true);
    }

    /**
     * Sets the URL, the APK type, a horizontal bar (autoDismiss false), a shown dialog (cancelable
     * true) and the downloading string as the dialog title. No message or positive text is set
     * here, so if those stay empty, prepareDirectories supplies the folder and name.
     */
    public static void downloadFile(Activity activity, String downloadUrl, boolean cancelable) {
        DialogBuilder dialogBuilder = new DialogBuilder(activity);
        dialogBuilder.setTitle(downloadUrl);
        dialogBuilder.setRequestCode(1);
        dialogBuilder.setAutoDismiss(false);
        dialogBuilder.setCanceledOnTouchOutside(cancelable);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setNegativeText(activity.getString(R.string.downloading));
        dialogBuilder.build().execute();
    }

    private void prepareDirectories() {
        if (TextUtils.isEmpty(downloadDir)) {
            // The default is the public Download folder with a trailing separator,
            // "<storage>/Download/".
            downloadDir = Environment.getExternalStorageDirectory() + File.separator + "Download" + File.separator;
        }
        File dirPath = new File(downloadDir);
        if (!dirPath.exists()) {
            dirPath.mkdir();
        }


        if (TextUtils.isEmpty(fileName)) {
            // The name is built from the current time in milliseconds, such as "<millis>.apk" for
            // type 1, so repeated downloads get different names.
            fileName = System.currentTimeMillis() + getExtension();
        }
        File file = new File(fileName);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    public void execute() {
        // The empty check runs first, so isValidUrl never receives null from here.
        if (TextUtils.isEmpty(url) || !isValidUrl(url)) {
            showErrorDialog();
            return;
        }
        prepareDirectories();
        setupProgressDialog();
        startDownload();
    }

    private void installApk(File filename) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(activity, "com.milara.configurator.GenericFileProvider", filename);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                activity.startActivityForResult(intent, 23);
            } else {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(filename), "application/vnd.android.package-archive");
                activity.startActivityForResult(install, 23);

            }
        } catch (ActivityNotFoundException e) {
            // Raised when no installed app handles APK files; the user is told by a toast.
            Toast.makeText(activity, "No activity found to open this attachment.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Receives the download events relayed from PRDownloader's listeners; an implementer must
     * provide all four methods.
     */
    interface DownloadCallback {
        void onDownloadError(com.downloader.Error error);

        void onProgressChanged(int progress);


        void onDownloadCancelled();


        void onDownloadComplete();
    }

    /**
     * Lower-cases the URL and requires the whole string to match Android's WEB_URL pattern; a null
     * argument would throw.
     */
    public static boolean isValidUrl(String url) {
        Pattern p = Patterns.WEB_URL;
        Matcher m = p.matcher(url.toLowerCase());
        return m.matches();
    }

}
