package com.milara.configurator;

import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Swaps the chosen backup in as the active build and records its name under "cur".
 */
class RestoreBackupListener implements MaterialDialog.SingleButtonCallback {
    final BackupSelectListener selectListener;
    final int position;

    RestoreBackupListener(BackupSelectListener selectListener, int position) {
        this.selectListener = selectListener;
        this.position = position;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        Log.d("Path Name ", "Paths path post " + position + " path suze " + selectListener.paths.size() + " Names " + selectListener.names.size() + selectListener.paths.get(position));
        // Move the current build aside as a backup of the current build name
        String versionPath = selectListener.paths.get(position).split("-backup___")[0];
        File restorePath = new File(selectListener.paths.get(position));
        // An empty "cur" or "na" is treated as "Default" for the backup suffix.
        String name = AppUtils.getString(selectListener.callback.fragment.getActivity(), "cur");
        if (name.equalsIgnoreCase("") || name.equalsIgnoreCase("na"))
            name = "Default";
        File buildPath = new File(versionPath);
        // Example: restoring "/a/x-backup___Foo" while "cur" is "Bar" moves "/a/x" to
        // "/a/x-backup___Bar". versionPath is the path before "-backup___".
        File newBuildPath = new File(versionPath + "-backup___" + name);

        Log.d("New Name ", "New name path " + versionPath);

        Log.d("New Name2 ", "New name2 path " + versionPath + "-backup___" + name);

        Log.d("Old Name ", "Old name path " + newBuildPath.getPath());
        if (buildPath.exists()) {
            // When a backup under the current name already exists, it is renamed with a "2" suffix
            // and deleted in the background, and the current build takes its place.
            if (newBuildPath.exists()) {
                final File renamedDir = new File(newBuildPath.getPath() + "2");
                newBuildPath.renameTo(renamedDir);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FileUtils.deleteDirectory(renamedDir);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
            boolean isRenamed = buildPath.renameTo(newBuildPath);
            Log.d("Renaming", "Renamed to " + isRenamed);
        } else {
            Log.d("Exist", "Not exist .... CHecking if new name already exist " + buildPath.exists() + buildPath.getPath() + " Path " + restorePath.getPath());
        }
        // Move the chosen backup into the build's place
        boolean isSuccessful = restorePath.renameTo(buildPath);
        // "cur" changes only when the rename succeeds.
        if (isSuccessful) {
            Toast.makeText(selectListener.callback.fragment.getActivity(), "Build restored successfully!", Toast.LENGTH_SHORT).show();
            AppUtils.putString(selectListener.callback.fragment.getActivity(), "cur", selectListener.names.get(position));
        } else
            Toast.makeText(selectListener.callback.fragment.getActivity(), "Build restored failed!", Toast.LENGTH_SHORT).show();
    }
}
