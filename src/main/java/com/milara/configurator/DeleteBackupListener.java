package com.milara.configurator;

import androidx.annotation.NonNull;

/**
 * Asks for confirmation before deleting the backup at position; ConfirmDeleteListener does the
 * removal.
 */
class DeleteBackupListener implements com.afollestad.materialdialogs.f.n {
    final int position;
    final BackupSelectListener selectListener;

    DeleteBackupListener(BackupSelectListener backupSelectListener, int position) {
        this.selectListener = backupSelectListener;
        this.position = position;
    }

    @Override
    public void a(@NonNull com.afollestad.materialdialogs.f dialog, @NonNull com.afollestad.materialdialogs.b which) {
        com.afollestad.materialdialogs.f.e dialog1 = new com.afollestad.materialdialogs.f.e(selectListener.callback.fragment.g());
        dialog1.e(R.string.delete);
        dialog1.a(R.string.content_delete);
        dialog1.d(R.string.yes);
        dialog1.b(R.string.no);
        dialog1.d(new ConfirmDeleteListener(this));
        dialog1.d();
    }
}
