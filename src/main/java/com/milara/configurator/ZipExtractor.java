/*
 * Extracts the zip at zipPath into destinationPath with zip4j on a background task, showing a
 * caller-titled indeterminate dialog meanwhile. Afterwards it shows either an error alert or an
 * alert with the caller's success message. On success it deletes a fixed temp/temp.zip on external
 * storage if that file exists, which is not necessarily the zip at zipPath.
 */
package com.milara.configurator;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class ZipExtractor {
    Context context;
    private String zipPath;
    private String destinationPath;

    String dialogTitle;
    String progressMessage;
    String successMessage;

    /**
     * The three message strings are shown as given: dialogTitle and progressMessage in the wait
     * dialog, successMessage in the final alert.
     */
    public ZipExtractor(String zipPath, String destinationPath, String dialogTitle, String progressMessage, String successMessage, Context context){

        this.zipPath = zipPath;
        this.destinationPath = destinationPath;
        this.context = context;
        this.progressMessage = progressMessage;
        this.dialogTitle = dialogTitle;
        this.successMessage = successMessage;

    }

    void startExtraction(){

        new ExtractTask().execute();
    }

    public class DeleteFilesTask extends AsyncTask <File, String, String>{

        @Override
        protected String doInBackground(File... files) {


            Log.e("Deleted","Just deleted " + files[0]);
            deleteRecursively(files[0]);
            return null;
        }

        /**
         * Children are deleted first because File.delete fails on a non-empty directory; delete
         * failures are ignored.
         */
        void deleteRecursively(File fileOrDirectory) {
            if (fileOrDirectory.isDirectory())
                for (File child : fileOrDirectory.listFiles())
                    deleteRecursively(child);

            fileOrDirectory.delete();

        }

        @Override
        protected void onPostExecute(String s) {

        }
    }

    private class ExtractTask extends AsyncTask<String, Integer, String> {

        boolean failed = false;
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... strings) {

            try {

                // This single progress call, made before extraction starts, is what creates the
                // wait dialog on the main thread.
                publishProgress(0);
                net.lingala.zip4j.core.ZipFile zipFile = new net.lingala.zip4j.core.ZipFile(zipPath);

                // extractAll blocks this background thread until every entry is written; any
                // exception only sets failed and is not logged.
                zipFile.extractAll(destinationPath);

            } catch (Exception e) {
                failed = true;
            }


            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            try {

                progressDialog= new ProgressDialog(context);
                progressDialog.setTitle(dialogTitle);
                progressDialog.setIndeterminate(true);
                // Not cancelable, so the user waits until onPostExecute dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.setMessage(progressMessage);
                progressDialog.show();


            } catch (Exception e) {
                Log.e("Error", e.toString());
            }
        }

        @Override
        protected void onPostExecute(String aVoid) {

            try {
                // If the dialog was never created, this throws, and the catch shows the generic
                // toast instead of either result alert.
                progressDialog.dismiss();
                Log.e("Done","Looks Like it's done");


                if (failed) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.error_title);
                    builder.setMessage(R.string.error_content_team);


                    // The listeners are empty; clicking either button still closes the alert, as
                    // AlertDialog buttons do by default.
                    builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    builder.show();
                } else {


                    // This path is fixed and independent of zipPath, so the extracted zip is
                    // removed only when it is this file.
                    File file = new File(Environment.getExternalStorageDirectory().getPath()+"/temp/temp.zip");


                    if(file.exists()) {
                        Log.e("IFlws", zipPath+" " + destinationPath);
                        new DeleteFilesTask().execute(file);
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.thatsit);
                    builder.setMessage(successMessage);

                    builder.setPositiveButton(R.string.gotIt, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });

                    builder.show();


                }
            } catch (Exception e) {
                Log.e("Exception",e.toString());
                Toast.makeText(context, "An error has been occurred", Toast.LENGTH_LONG).show();
            }
        }

    }
}
