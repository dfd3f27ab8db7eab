package com.milara.configurator;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * paths and names are the lists shown in the backup chooser. position indexes both and is fixed
 * into each listener created here.
 */
class BackupSelectListener implements com.afollestad.materialdialogs.f.i {
    final BackupListCallback callback;
    final ArrayList paths;
    final ArrayList names;

    BackupSelectListener(BackupListCallback callback, ArrayList paths, ArrayList names) {
        this.callback = callback;
        this.paths = paths;
        this.names = names;
    }

    @Override
    public void a(@NonNull com.afollestad.materialdialogs.f dialog, @NonNull View view, final int position, @NonNull CharSequence text) {
        com.afollestad.materialdialogs.f.e dialog2 = new com.afollestad.materialdialogs.f.e(callback.fragment.g());
        dialog2.e("Choose Action");
        dialog2.a("Please choose an action below");
        dialog2.d(R.string.action_restore);
        dialog2.b(R.string.delete);
        dialog2.c(R.string.cancel);
        dialog2.d(new RestoreBackupListener(this, position));
        dialog2.b(new DeleteBackupListener(this, position));
        dialog2.d();
    }
}
