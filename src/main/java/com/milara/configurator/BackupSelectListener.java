/*
 * Reacts to a pick in the backup chooser by opening an action dialog. Its restore button goes to
 * RestoreBackupListener and its delete button to DeleteBackupListener, and both receive the picked
 * position. The cancel button has no callback, so it only closes the dialog.
 */
package com.milara.configurator;

import android.view.View;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import java.util.ArrayList;

class BackupSelectListener implements MaterialDialog.ListCallback {
    final BackupListCallback callback;
    /**
     * paths and names are the chooser's index-aligned lists, and the position indexes both of
     * them.
     */
    final ArrayList<String> paths;
    final ArrayList<String> names;

    BackupSelectListener(BackupListCallback callback, ArrayList<String> paths, ArrayList<String> names) {
        this.callback = callback;
        this.paths = paths;
        this.names = names;
    }

    @Override
    public void onSelection(@NonNull MaterialDialog dialog, @NonNull View view, final int position, @NonNull CharSequence text) {
        MaterialDialog.Builder actionChooser = new MaterialDialog.Builder(callback.fragment.getActivity());
        actionChooser.title("Choose Action");
        actionChooser.content("Please choose an action below");
        actionChooser.positiveText(R.string.action_restore);
        actionChooser.negativeText(R.string.delete);
        actionChooser.neutralText(R.string.cancel);
        actionChooser.onPositive(new RestoreBackupListener(this, position));
        actionChooser.onNegative(new DeleteBackupListener(this, position));
        actionChooser.show();
    }
}
