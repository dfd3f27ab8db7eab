// Stand-in for androidx.fragment's DialogFragment under its short name c: its view is shown in a
// platform Dialog. k = setCancelable, v0 = isCancelable, a(o, String) = show, s0 = dismiss.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

public class c extends Fragment {
    private boolean cancelable = true;
    private Dialog dialog;

    public void k(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) dialog.setCancelable(cancelable);
    }

    public boolean v0() {
        return cancelable;
    }

    public int a(o transaction, String tag) {
        transaction.a(this, tag);
        return transaction.b();
    }

    public void s0() {
        if (manager != null) manager.dismiss(this);
    }

    @Override
    void placeView(ViewGroup container) {
        dialog = new Dialog(host);
        if (view != null) dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface shown) {
                // Cancelled by the user: the fragment goes too.
                if (shown == dialog) s0();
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
