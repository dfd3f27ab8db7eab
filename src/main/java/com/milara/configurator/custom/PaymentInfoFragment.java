/*
 * Shows a dialog listing PRO benefits, lets the user start a purchase, and passes the purchase
 * outcome to a caller-supplied callback before closing itself. onCreateView inflates the layout
 * and hands it to bindViews, which wires the views, creates a GooglePayManager for the host
 * activity and registers a result listener on it. The buy button starts the purchase flow through
 * that manager. The manager's boolean result goes to the InfoCallback set through setCallback, and
 * then the dialog is dismissed. The callback field is read only when a result arrives, so
 * setCallback can be called at any point before then.
 */
package com.milara.configurator.custom;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;


import androidx.fragment.app.DialogFragment;
import com.milara.configurator.payment.GooglePayManager;

public class PaymentInfoFragment extends DialogFragment {
    private GooglePayManager payManager;


    /**
     * Receives the boolean from GooglePayManager's PaymentCallback unchanged: true when a matching
     * "pro1" purchase was found.
     */
    public interface InfoCallback {
        void onResult(boolean result);
    }

    private InfoCallback callback;
    private TextView titleView;
    private TextView contentView;
    private Button buyButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.milara.configurator.R.layout.fragment_payment_info, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        titleView = view.findViewById(com.milara.configurator.R.id.tv_title);
        contentView = view.findViewById(com.milara.configurator.R.id.tv_content);
        buyButton = view.findViewById(com.milara.configurator.R.id.btn_buy);
        TextView noThanksView = view.findViewById(com.milara.configurator.R.id.tv_no_thanks);
        // The no-thanks link appears only for a cancelable dialog, so a non-cancelable dialog
        // cannot be closed through it.
        if (isCancelable()) noThanksView.setVisibility(View.VISIBLE);
        else noThanksView.setVisibility(View.GONE);
        // ORs in the underline flag so that the existing paint flags are kept.
        noThanksView.setPaintFlags(noThanksView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        noThanksView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Any failure while setting up billing is only printed, and the dialog still shows its
        // text and buttons.
        try {
            payManager = new GooglePayManager(getActivity());
            // Passing false creates only the BillingClientManager, so no existing-inventory query
            // is run for this dialog.
            payManager.start(getActivity(), false);
            payManager.setListener(new GooglePayManager.PaymentCallback() {
                @Override
                public void onResult(boolean result) {
                    // The result is forwarded first and the dialog is closed after. Exceptions
                    // from either step are caught, for example dismiss throwing
                    // IllegalStateException after the host's state has been saved.
                    try {
                        if (callback != null) callback.onResult(result);
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        String content = "Become a PRO user and enjoy following benefits," +
                "\n" +
                "\n1) Remove all ADs" +
                "\n2) 3X Faster download & Setup " +
                "\n3) Automatic bugs fixes and updates" +
                "\n4) Contribute to our operational cost";
        contentView.setText(content);


        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Launches the "pro1" purchase. The outcome arrives later through the listener
                    // registered above, not as a return value.
                    payManager.startGooglePay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setCallback(InfoCallback callback) {
        this.callback = callback;
    }

}
