/*
 * Zips a file or a directory tree into backup.zip inside a target folder and reports the outcome
 * in dialogs. createBackup prepares the folder and an empty archive, then starts BackupTask.
 * BackupTask shows a spinner, runs zipFile off the UI thread and then replaces the spinner with a
 * success or error dialog. The task and the zip methods share the failed flag and the context
 * field, so the context must be set before the task starts.
 */
package com.milara.configurator;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackupCreator {
    /**
     * Reset in onPreExecute, set by zipFile on any exception and read in onPostExecute.
     * doInBackground returns null, so this flag alone carries the result.
     */
    boolean failed;
    Context context;


    /**
     * filesToZip may name a file or a directory. zipFile opens the archive with FileOutputStream,
     * which truncates any existing backup.zip.
     */
    void createBackup(String filesToZip, String pathTo, Context c) {

        // Must be assigned before execute, because onPreExecute builds its ProgressDialog from
        // this field.
        context = c;
        File file = new File(pathTo);
        if (!file.exists()) {
            file.mkdirs();
        }

        File backupZip =  new File(file.getPath() + "/backup.zip");

        if (!backupZip.exists()) {
            try {
                backupZip.createNewFile();
            } catch (IOException e) {
                Log.e("Error", e.toString());
            }
        }

        new BackupTask().execute(filesToZip, pathTo + "/backup.zip");
    }

    private class BackupTask extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... paths) {

            String zipFile = paths[0];
            String zipFilePath = paths[1];

           zipFile(zipFile, zipFilePath);

            return null;
        }


        @Override
        protected void onPreExecute() {
            // Reset on the UI thread before each run, so a true left by an earlier run cannot mark
            // this one as failed.
            failed=false;

            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setTitle("Backing Up!");
            progressDialog.setMessage("Please wait while we are creating backup of your Kodi Settings!");
            progressDialog.setCancelable(false);

            if (context!=null) progressDialog.show();

        }


        @Override
        protected void onPostExecute(String unused) {
            try {
                progressDialog.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }

            // AsyncTask calls this on the UI thread after doInBackground returns, so the flag
            // holds its final value here.
            if (failed){
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Error");
                builder.setMessage("Backup cannot be created, please check if storage is low or you have Kodi Installed!");
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (context!=null){
                        dialog.dismiss();
                    }

                }
            });
            if (context!=null){
                builder.show();
            }
            }

            else {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Success");
                builder.setMessage("Backup is created successfully!");
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (context!=null){
                            dialog.dismiss();
                        }

                    }
                });
                if (context!=null){
                    builder.show();
                }
            }

        }

    }

    /**
     * For a directory, entry names are cut at the length of its parent path, which keeps the
     * directory's own name. For /sdcard/kodi the parent /sdcard has 7 characters, so
     * /sdcard/kodi/a.xml becomes entry /kodi/a.xml. Returns false after any exception and true
     * once the archive is closed.
     */
    private boolean zipFile(String fromPath, String toPath) {

        File fileToZip =  new File(fromPath);

        try {
            FileOutputStream fos = new FileOutputStream(toPath);
            ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(fos));

            if (fileToZip.isDirectory()) {
                addFolderToZip(zipOut, fileToZip, fileToZip.getParent().length());
            } else {

                // A single file is stored under its last path segment only, so /sdcard/kodi.db
                // becomes entry kodi.db.
                byte[] buffer = new byte[1024];
                FileInputStream in = new FileInputStream(fromPath);
                BufferedInputStream origin = new BufferedInputStream(in, buffer.length);

                zipOut.putNextEntry(new ZipEntry(fileNameOf(fromPath)));
                int count;

                while ((count = origin.read(buffer, 0, buffer.length)) != -1) {
                    zipOut.write(buffer, 0, count);
                }
                origin.close();
            }

            // Closing writes the zip central directory and flushes the buffered stream; the
            // archive cannot be read before this.
            zipOut.close();


        } catch (Exception e) {
            failed=true;
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Recurses depth first with the same relativePathLength, so all entry names share one root.
     * Only files get entries, so empty directories do not appear in the archive. IOExceptions
     * propagate to zipFile, which marks the run as failed.
     */
    private void addFolderToZip(ZipOutputStream zipOut, File fileToZip, int relativePathLength) throws IOException {

        File[] files = fileToZip.listFiles();

        for (File file : files) {
            if (file.isDirectory()) {
                addFolderToZip(zipOut, file, relativePathLength);
            } else {

                byte[] buffer = new byte[1024];
                String absolutePath = file.getPath();
                String relativePath = absolutePath.substring(relativePathLength);
                Log.i("ZIP SUBFOLDER","Relative Path : "+relativePath);

                FileInputStream in = new FileInputStream(absolutePath);

                BufferedInputStream origin = new BufferedInputStream(in, buffer.length);

                zipOut.putNextEntry(new ZipEntry(relativePath));

                int count;

                while ((count = origin.read(buffer, 0, buffer.length)) != -1) {
                    zipOut.write(buffer, 0, count);
                }

                origin.close();
            }
        }
    }
    /**
     * String.split drops trailing empty strings, so a/b/ still yields b.
     */
    private String fileNameOf(String fromPath) {

        String[] frags = fromPath.split("/");

        return frags[frags.length - 1];
    }
}
