/*
 * Handles the neutral button of the switch-build dialog by listing the backup folders in
 * AppPaths.kodiFilesPath and showing them in a chooser. Each folder whose name contains "backup"
 * supplies a path, and the text after "___" in its name supplies a label. Blank labels are dropped
 * together with their paths, so both lists stay index-aligned. The two lists are handed to
 * BackupSelectListener, which passes the picked position on to the restore and delete listeners.
 */
package com.milara.configurator;

import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import java.io.File;
import java.util.ArrayList;

class BackupListCallback implements MaterialDialog.SingleButtonCallback {
    final ConfiguratorFragment fragment;

    BackupListCallback(ConfiguratorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        try {
            // listFiles gives null when the directory is missing; the loop then throws into the
            // catch, which shows the error toast.
            File kodiPath = new File(AppPaths.kodiFilesPath);
            File[] files = kodiPath.listFiles();
            ArrayList<String> paths = AppUtils.getBuildPaths(fragment.getActivity());
            ArrayList<String> names = new ArrayList<>();
            ArrayList<String> readNames = new ArrayList<>();
            // paths is obtained from AppUtils.getBuildPaths but emptied here, so it ends up
            // holding only the backup paths found below.
            paths.clear();
            readNames.clear();
            for (File file : files) {
                if (file.getName().contains("backup")) {
                    Log.e("File", "Recursive " + file.getName() + " Path " + file.getPath());
                    paths.add(file.getPath());
                    String[] split = file.getName().split("___");
                    // split[1] is the text after the first "___". A name that contains "backup"
                    // but no "___" throws here and ends in the error toast.
                    names.add(split[1]);
                }
            }

            for (String name : names) {
                // Blank names are left out of the chooser, with their paths, so positions match.
                if (name.equalsIgnoreCase("") || name.equalsIgnoreCase(" ")){
                    // Example: labels "A", " ", "B" with paths p0, p1, p2. At " " readNames holds
                    // one entry, so p1 is removed and paths becomes p0, p2.
                    paths.remove(readNames.size());
                    continue;
                } else if (name.equalsIgnoreCase(AppUtils.getString(fragment.getContext(), "cur"))) {
                    // The backup whose label equals the stored "cur" value is marked as the
                    // default in the shown label.
                    readNames.add(name + " - Default");
                } else
                    readNames.add(name);
            }

            if (readNames.size() > 0) {
                MaterialDialog.Builder backupChooser = new MaterialDialog.Builder(fragment.getActivity());
                backupChooser.title(R.string.choose_backup);
                backupChooser.items(readNames);
                // The same paths and readNames lists are handed over, not copies, so removals made
                // later by the delete flow show up here too.
                backupChooser.itemsCallback(new BackupSelectListener(this, paths, readNames));
                backupChooser.show();
            } else {
                Toast.makeText(fragment.getActivity(), "No Backup Found!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(fragment.getContext(), fragment.getString(R.string.error_something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }
}
