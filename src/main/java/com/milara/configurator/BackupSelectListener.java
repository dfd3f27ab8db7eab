package com.milara.configurator;

import android.view.View;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import java.util.ArrayList;

/**
 * paths and names are the lists shown in the backup chooser. position indexes both and is fixed
 * into each listener created here.
 */
class BackupSelectListener implements MaterialDialog.ListCallback {
    final BackupListCallback callback;
    final ArrayList<String> paths;
    final ArrayList<String> names;

    BackupSelectListener(BackupListCallback callback, ArrayList<String> paths, ArrayList<String> names) {
        this.callback = callback;
        this.paths = paths;
        this.names = names;
    }

    @Override
    public void onSelection(@NonNull MaterialDialog dialog, @NonNull View view, final int position, @NonNull CharSequence text) {
        MaterialDialog.Builder dialog2 = new MaterialDialog.Builder(callback.fragment.getActivity());
        dialog2.title("Choose Action");
        dialog2.content("Please choose an action below");
        dialog2.positiveText(R.string.action_restore);
        dialog2.negativeText(R.string.delete);
        dialog2.neutralText(R.string.cancel);
        dialog2.onPositive(new RestoreBackupListener(this, position));
        dialog2.onNegative(new DeleteBackupListener(this, position));
        dialog2.show();
    }
}
