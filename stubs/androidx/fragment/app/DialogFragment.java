// Stand-in for androidx.fragment's DialogFragment: its view is shown in a platform Dialog.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

public class DialogFragment extends Fragment {
    private boolean cancelable = true;
    private Dialog dialog;

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) dialog.setCancelable(cancelable);
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public int show(FragmentTransaction transaction, String tag) {
        transaction.add(this, tag);
        return transaction.commit();
    }

    public void dismiss() {
        if (manager != null) manager.dismiss(this);
    }

    @Override
    void placeView(ViewGroup container) {
        // The dialog is always a plain new Dialog(host); there is no onCreateDialog to override,
        // unlike the real class.
        dialog = new Dialog(host);
        if (view != null) dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface shown) {
                // Cancelled by the user: the fragment goes too.
                if (shown == dialog) dismiss();
            }
        });
        dialog.show();
    }

    @Override
    void removeView() {
        Dialog shown = dialog;
        dialog = null;
        if (shown != null) shown.dismiss();
    }
}
