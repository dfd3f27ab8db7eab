/*
 * Drives the "pro1" purchase and records PRO status as the IS_PRO_USER flag through AppUtils.
 * start must run before startGooglePay. It creates a BillingClientManager whose updates go to
 * PurchaseCallback. When isSubscribed is true, it also creates a BillingInventory whose successful
 * setup triggers a query handled by SubscriptionCallback. Both callbacks look for a purchase whose
 * b() equals the package name and whose f() equals "pro1", ignoring case. notifyResult then tells
 * the listener from setListener whether one was found.
 */
package com.milara.configurator.payment;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.f;
import com.milara.configurator.AppUtils;

import java.util.List;

public class GooglePayManager {
    // The filter is created here but never kept.
    static {
        new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    final int type = Character.getType(source.charAt(i));
                    System.out.println("Type : " + type);
                    // Returning "" drops the whole inserted text as soon as one character is a
                    // surrogate or an other-symbol, while null keeps the input as typed.
                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                        return "";
                    }
                }
                return null;
            }
        };
    }

    private static String TAG = "d";
    private BillingInventory subscriptionBilling;

    public GooglePayManager(Activity activity) {
        this.activity = activity;
    }

    private BillingClientManager billingManager;
    private Activity activity;
    /**
     * Static, so it is shared by every instance. Each start overwrites it, and it is only logged.
     */
    private static long purchaseStartTime;
    private PaymentCallback listener;
    private static String GOOGLE_PAY_TAG = "GooglePay";

    public void start(Activity activity, boolean isSubscribed) {
        this.activity = activity;
        purchaseStartTime = System.currentTimeMillis();
        billingManager = new BillingClientManager(activity, new PurchaseCallback());
        // The inventory query and SubscriptionCallback run only when isSubscribed is true.
        if (isSubscribed)
            subscriptionBilling = new BillingInventory(activity, new SubscriptionCallback());
    }

    public void startGooglePay() {
        Log.e(GOOGLE_PAY_TAG, "startGooglePay: " + purchaseStartTime);
        // This id must match the "pro1" checks in both callbacks. BillingClientManager launches it
        // with type "subs".
        String id = "pro1";
        billingManager.launchPurchase(id);
    }

    private void showToast(Activity activity, String msg) {
        // Posts to the UI thread so that showToast can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public class SubscriptionCallback implements BillingInventory.BillingListener {
        @Override
        public void onSetupFinished() {
            Log.e(TAG, "onBillingClientSetupFinished: ");
            subscriptionBilling.queryInventory();
        }

        @Override
        public void onPurchases(List<f> purchases, int responseCode) {
            Log.e(TAG, "onPurchasesUpdated: " + purchases + " Code: " + responseCode);

            switch (responseCode) {
                case 0:
                    if (purchases != null) {
                        f currentPurchase = null;
                        // An empty list stores false here, and the null check below stores false
                        // again.
                        if (purchases.size() != 0) {
                            for (f purchase : purchases) {
                                Log.e(TAG, "currentTime: " + purchaseStartTime);
                                long purchaseTime = purchase.c();
                                Log.e(TAG, "purchaseTime: " + purchaseTime);
                                // When several purchases match, the last one in the list wins.
                                // With [A, B] both matching, currentPurchase ends as B.
                                if (purchase.b().equalsIgnoreCase(activity.getPackageName()) && purchase.f().equalsIgnoreCase("pro1")) {
                                    currentPurchase = purchase;
                                }
                            }
                        } else {
                            Log.d("PAYMENTTTT", "No subscription");
                            AppUtils.putBoolean(activity, "IS_PRO_USER", false);
                        }

                        if (currentPurchase == null) {
                            AppUtils.putBoolean(activity, "IS_PRO_USER", false);
                        } else {
                            AppUtils.putBoolean(activity, "IS_PRO_USER", true);
                        }
                        // Runs only for code 0 with a non-null list. A null list stores nothing
                        // and notifies no one.
                        notifyResult(currentPurchase);
                    }

                    break;

                case 1: // user canceled
                    break;
                case 7: // item already owned
                    // Code 7 stores true but does not notify the listener.
                    AppUtils.putBoolean(activity, "IS_PRO_USER", true);
                    break;
                case 6: // error
                    break;
                default:
                    Log.e(TAG, "onPurchasesUpdated: else part");

                    break;
            }

        }

    }

    private void notifyResult(f currentPurchase) {
        if (listener != null) listener.onResult(currentPurchase != null);
    }


    public class PurchaseCallback implements PurchaseListener {

        @Override
        public void onPurchasesUpdated2(List<f> purchases, int responseCode) {
            Log.e(GOOGLE_PAY_TAG, "onPurchasesUpdated() response: " + responseCode + ", List: " + purchases);
            f current = null;

            switch (responseCode) {
                case 0:
                    Log.e(GOOGLE_PAY_TAG, "PurchaseTime: Payment successful: ");
                    if (purchases != null) {
                        for (f purchase : purchases) {
                            // Null entries are skipped, and each match stores true straight away.
                            if (purchase != null && purchase.b().equalsIgnoreCase(activity.getPackageName()) && purchase.f().equalsIgnoreCase("pro1")) {
                                AppUtils.putBoolean(activity, "IS_PRO_USER", true);
                                current = purchase;
                            }
                        }
                    }
                    // A code-0 update with no "pro1" match clears the flag and reports false.
                    if (current != null) {
                        AppUtils.putBoolean(activity, "IS_PRO_USER", true);
                    } else {
                        AppUtils.putBoolean(activity, "IS_PRO_USER", false);
                    }
                    notifyResult(current);
                    break;

                case 1: // user canceled
                    break;
                case 7: // item already owned
                    Toast.makeText(activity, "You are already a PRO user!", Toast.LENGTH_SHORT).show();
                    AppUtils.putBoolean(activity, "IS_PRO_USER", true);
                    break;
                case 6: // error
                    break;
                case 3: // billing unavailable
                    // Code 3 is also what BillingClientManager sends on a failed setup. It clears
                    // the flag without notifying the listener.
                    AppUtils.putBoolean(activity, "IS_PRO_USER", false);
                    break;
                default:
                    Log.e(GOOGLE_PAY_TAG, "onPurchasesUpdated: else part");
                    // Any other code shows a toast and leaves the flag unchanged.
                    showToast(activity, "Issue proceeding for payment, please try again later!");


                    break;
            }

        }
    }

    public void setListener(PaymentCallback listener) {
        this.listener = listener;
    }

    public interface PaymentCallback {
        /**
         * The boolean is true when notifyResult was given a matching purchase.
         */
        void onResult(boolean isError);
    }
}
