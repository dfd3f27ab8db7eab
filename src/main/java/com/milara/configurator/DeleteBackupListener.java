package com.milara.configurator;

import androidx.annotation.NonNull;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Asks for confirmation before deleting the backup at position; ConfirmDeleteListener does the
 * removal.
 */
class DeleteBackupListener implements MaterialDialog.SingleButtonCallback {
    final int position;
    final BackupSelectListener selectListener;

    DeleteBackupListener(BackupSelectListener backupSelectListener, int position) {
        this.selectListener = backupSelectListener;
        this.position = position;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        MaterialDialog.Builder dialog1 = new MaterialDialog.Builder(selectListener.callback.fragment.getActivity());
        dialog1.title(R.string.delete);
        dialog1.content(R.string.content_delete);
        dialog1.positiveText(R.string.yes);
        dialog1.negativeText(R.string.no);
        dialog1.onPositive(new ConfirmDeleteListener(this));
        dialog1.show();
    }
}
