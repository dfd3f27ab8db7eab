/*
 * Runs after the delete is confirmed. It removes the backup directory on a background thread and
 * drops the entry from the shared names and paths lists. It then saves both lists, comma-joined,
 * as "build_path" and "build_names" in the "APP" preferences.
 */
package com.milara.configurator;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class ConfirmDeleteListener implements MaterialDialog.SingleButtonCallback {
    final DeleteBackupListener deleteListener;

    ConfirmDeleteListener(DeleteBackupListener deleteBackupListener) {
        this.deleteListener = deleteBackupListener;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        // The task's constructor reads the path before the two removals below, so the directory
        // deleted is the chosen one even though the lists shift.
        new Thread(new DeleteDirectoryTask(this)).start();
        deleteListener.selectListener.names.remove(deleteListener.position);
        deleteListener.selectListener.paths.remove(deleteListener.position);
        SharedPreferences.Editor editor = deleteListener.selectListener.callback.fragment.getContext().getSharedPreferences("APP", Context.MODE_PRIVATE).edit();
        editor.putString("build_path", TextUtils.join(",", deleteListener.selectListener.paths));
        editor.putString("build_names", TextUtils.join(",", deleteListener.selectListener.names));
        editor.apply();
    }
}
