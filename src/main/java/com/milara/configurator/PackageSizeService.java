/*
 * Measures each folder named in AppPaths.buildFolders, relative to external storage, on a
 * background task when the service is started, and stores the size in megabytes in
 * AppPaths.buildSizes under the folder's path.
 */
package com.milara.configurator;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class PackageSizeService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public long calculateFolderSizeMb(String path) {
        long folderSize = 0;
        File file = new File(Environment.getExternalStorageDirectory() + "/" + path);
        try {
            folderSize = FileUtils.sizeOfDirectory(file);
            // Integer division truncates to whole megabytes, e.g. 5,500,000 bytes gives 5. An
            // exception from the size call leaves no entry for that path and returns 0.
            folderSize = folderSize / (1024 * 1024);
            Log.e("size_of_kodi", folderSize + "in mb");
            AppPaths.buildSizes.put(path, "" + folderSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return folderSize;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                try {
                    for (int i = 0; i < AppPaths.buildFolders.size(); i++) {
                        calculateFolderSizeMb(AppPaths.buildFolders.get(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();

    }
}
