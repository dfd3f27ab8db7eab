/*
 * Asks for confirmation before a backup is deleted. Only the yes button goes on, through
 * ConfirmDeleteListener, which reaches the position and the shared lists through this listener's
 * fields.
 */
package com.milara.configurator;

import androidx.annotation.NonNull;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class DeleteBackupListener implements MaterialDialog.SingleButtonCallback {
    final int position;
    final BackupSelectListener selectListener;

    DeleteBackupListener(BackupSelectListener backupSelectListener, int position) {
        this.selectListener = backupSelectListener;
        this.position = position;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        MaterialDialog.Builder confirmBuilder = new MaterialDialog.Builder(selectListener.callback.fragment.getActivity());
        confirmBuilder.title(R.string.delete);
        confirmBuilder.content(R.string.content_delete);
        confirmBuilder.positiveText(R.string.yes);
        confirmBuilder.negativeText(R.string.no);
        // The no button has no callback, so declining leaves the backup and the lists untouched.
        confirmBuilder.onPositive(new ConfirmDeleteListener(this));
        confirmBuilder.show();
    }
}
