/*
 * Downloads a build archive from the given URI into storageDirectory as tempbuild.zip, then hands
 * the finished file to KodiInstaller for extraction. The download library drives the flow through
 * callbacks. onStarted shows a connecting spinner, onConnected swaps it for a cancellable progress
 * dialog, onProgress fills that dialog, and onCompleted closes it and starts extraction. The two
 * dialog fields are shared across these callbacks, and most UI work happens only while
 * MyApplication reports the app as resumed. Cancellation and failure remove the partial zip, but
 * only in that resumed state.
 */
package com.milara.configurator;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aspsine.multithreaddownload.CallBack;
import com.aspsine.multithreaddownload.DownloadException;

import com.aspsine.multithreaddownload.DownloadManager;
import com.aspsine.multithreaddownload.DownloadRequest;
import java.io.File;

public class BuildDownloader {



    /**
     * Set after the first onCompleted and never reset, so a repeated completion callback on the
     * same instance does not start a second extraction.
     */
    private boolean downloadCompleted = false;
    private Context context;
    private MaterialDialog connectingDialog;
    private MaterialDialog downloadDialog;

    public BuildDownloader(Context context) {
        this.context = context;
    }

    /**
     * buildName is used as the download URI, not as a display name; extractDirectory is only
     * passed through to KodiInstaller.
     */
    void downloadBuild(final String buildName, final File storageDirectory, final File extractDirectory){

        try {
            DownloadRequest.Builder requestBuilder = new DownloadRequest.Builder();
            // The same file name is rebuilt in onCompleted, onDownloadCanceled and onFailed, so
            // all four places must change together.
            requestBuilder.setName("tempbuild.zip");
            requestBuilder.setUri(buildName);
            requestBuilder.setFolder(storageDirectory);
            DownloadRequest request = requestBuilder.build();
            // The "kodi" tag identifies this download; the cancel button in the progress dialog
            // cancels by the same tag.
            DownloadManager.getInstance().download(request, "kodi", new CallBack() {
                @Override
                public void onConnected(long totalSize, boolean isRange) {
                    Log.d("Download", "Connected Server");

                    if (MyApplication.isResumed()) {
                        Log.d("tot", "Total " + totalSize);


                        try {
                            // connectingDialog is assigned in onStarted only when the app was
                            // resumed, so it can be null here; the catch absorbs that and the flow
                            // continues to the progress dialog.
                            connectingDialog.dismiss();
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }

                        try {
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                            builder.title(R.string.patient);
                            builder.cancelable(false);
                            builder.content("Please wait evaluating and scrubbing your kodi");
                            builder.positiveText(R.string.cancel);
                            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog materialDialog, DialogAction which) {
                                    DownloadManager.getInstance().cancel("kodi");
                                }
                            });
                            // Determinate bar with a maximum of 100, which matches the percentage
                            // value that onProgress receives.
                            builder.progress(false, 100, false);

                            downloadDialog = builder.show();
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                    }
                }

                @Override
                public void onDownloadPaused() {
                    try {
                        Toast.makeText(context, "Download Paused!", Toast.LENGTH_SHORT).show();
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }
                    Log.d("Download", "Download Paused");
                }

                @Override
                public void onConnecting() {

                    Log.d("Download", "Connecting Server");

                }

                @Override
                public void onStarted() {



                    Log.e("Donwnload", "Starting DOwnload " + buildName);


                    if (MyApplication.isResumed()){

                        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                        builder.title(R.string.connecting);
                        builder.content(R.string.connecting_server_wait);
                        builder.progress(true, 0);

                        connectingDialog = builder.show();
                    }


                }

                @Override
                public void onCompleted() {

                    Log.d("Download", "Completed");
                    try {
                        // Both branches dismiss, so the dialog closes whether or not the app is
                        // resumed; a dialog that was never shown is null and is caught below.
                        if (MyApplication.isResumed())
                            downloadDialog.dismiss();
                        else
                            downloadDialog.dismiss();
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }

                    // The path is rebuilt from storageDirectory plus the request name, so it
                    // points at the file the library just wrote.
                    if (!downloadCompleted) {
                        File zipFile = new File(storageDirectory.getPath() + "/tempbuild.zip");


                        Log.d("FIle", "Cmoplete " + zipFile.exists());

                        new KodiInstaller(context, zipFile, extractDirectory).startExtraction();
                    }

                    downloadCompleted = true;
                }

                @Override
                public void onProgress(long finished, long totalSize, int progress) {

                    try {
                        Log.d("tot", "Total " + totalSize + " PROG " + progress + " fnisj " + finished + buildName);

                        if (MyApplication.isResumed()) {

                            // Only the percentage reaches the dialog; finished and totalSize are
                            // just logged.
                            downloadDialog.setProgress(progress);

                        }
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }
                }

                @Override
                public void onDownloadCanceled() {


                    Log.d("Download", "Download Cancelled");

                    try {

                        // Outside the resumed state nothing is dismissed, shown or deleted, so the
                        // partial zip stays in storageDirectory.
                        if (MyApplication.isResumed()) {

                            try {
                                downloadDialog.dismiss();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }


                            Toast.makeText(context, "Download Cancelled!", Toast.LENGTH_SHORT).show();

                            File zipFile = new File(storageDirectory.getPath() + "/tempbuild.zip");

                            if (zipFile.exists()) {
                                zipFile.delete();
                            }
                        }
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }
                }

                @Override
                public void onFailed(DownloadException exception) {

                    Log.d("Download", "Download Failed");


                    exception.printStackTrace();
                    try {
                        if (MyApplication.isResumed()) {
                            // Both dialogs are null-checked because a failure can arrive before
                            // onConnected has created downloadDialog or while the connecting
                            // spinner is still up.
                            if (downloadDialog != null) {
                                downloadDialog.dismiss();
                            }
                            if (connectingDialog != null && connectingDialog.isShowing()) {
                                connectingDialog.dismiss();
                            }
                            Toast.makeText(context, "Download failed!", Toast.LENGTH_SHORT).show();
                            File zipFile = new File(storageDirectory.getPath() + "/tempbuild.zip");

                            if (zipFile.exists()) {
                                zipFile.delete();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e){
            // Catches failures while building or submitting the request; failures after submission
            // are reported through onFailed instead.
            e.printStackTrace();

            try{
                Toast.makeText(context, context.getString(R.string.error_something_went_wrong), Toast.LENGTH_SHORT).show();

            }
            catch (Exception e2){
                e2.printStackTrace();
            }
        }



    }

}
