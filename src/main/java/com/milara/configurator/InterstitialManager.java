/*
 * Gates each item open behind an interstitial ad. A click stores the requested position in
 * pendingPosition, then one of three things happens: users with the stored pro flag continue at
 * once, a loaded ad is shown, or a load starts and onAdLoaded shows the ad once it arrives. The
 * owner gets the position back through Callback.onContinue when the ad closes, or through
 * onAdDismissed when a load fails. Both of those paths then reset pendingPosition to -1, which
 * marks that no request is waiting.
 */
package com.milara.configurator;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialManager extends AdListener {
    public int pendingPosition;
    private InterstitialAd interstitial;
    private boolean adReady;
    private boolean proUser = false;

    private Context context;
    private AdRequest adRequest;
    private Callback listener;

    public InterstitialManager(Context context) {
        this.context = context;

        // The pro flag is read only here, so a change to the stored value takes effect only in a
        // newly built manager.
        proUser = AppUtils.getBoolean(context, "IS_PRO_USER");

        interstitial = new InterstitialAd(this.context);
        interstitial.setAdUnitId(context.getString(R.string.interstitial_ad_id));
        // Registering this object as the listener routes the ad's load, close and failure events
        // to the overrides in this class.
        interstitial.setAdListener(this);
    }

    private void showAdIfLoaded() {
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        } else {
            Log.d(InterstitialManager.class.getSimpleName(), "Full Screen Ad yet to load");
        }
    }

    /**
     * Called when an Ad is closed
     */
    @Override
    public void onAdClosed() {
        super.onAdClosed();

        // The listener receives the position stored by the click before the reset below. With no
        // listener set, that position is simply discarded.
        if (listener != null) {
            listener.onContinue(pendingPosition);
        }

        // Reset pending position
        pendingPosition = -1;
        // Add next Ad
        loadAd();
    }

    public void handleItemClick(int pos) {
        try {
            // Check in position for which user had requested
            pendingPosition = pos;
            // pendingPosition is set before this check, so a pro click still leaves it set. Only
            // the ad callbacks reset it.
            if (proUser) {
                // Continue opening the item
                if (listener != null) {
                    listener.onContinue(pos);
                }
            } else if (interstitial.isLoaded()) {
                // If ad loaded and ready to show
                showAdIfLoaded();
            } else {
                // If ad not loaded yet, do so
                loadAd();
            }
        } catch (Exception ex) {
            // Any exception is only logged, so that click may produce no callback at all.
            ex.printStackTrace();
        }
    }

    public void setPendingPosition(int position) {
        this.pendingPosition = position;
    }

    /**
     * Called when an ad has been successfully downloaded.
     * If an ad was previously requested by the user, show it.
     */
    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

        // An ad that finishes loading while the position is -1 is kept for the next click instead
        // of being shown.
        if (pendingPosition != -1) {
            showAdIfLoaded();
        }
    }

    public boolean isDoubleAds(){
        boolean status = false;
        try {
            // Boolean.parseBoolean gives true only for "true" in any letter case. An empty or
            // missing value, or any exception, leaves the result false.
            String key = AppUtils.getString(context, "is_double_ads");
            Log.d("DOUBLE_ADS", ""+key);
            if(!TextUtils.isEmpty(key)){
                status = Boolean.parseBoolean(key);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return status;
    }

    public boolean getAdReady() {
        return adReady;
    }

    public void showDefaultAd() {
        // Position 0 is used, so after the ad the callback asks the owner to open its first item.
        handleItemClick(0);
    }

    public void loadAd() {
        adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }

    public void scheduleDelayedAd() {
        // The delay is 3000 ms, three seconds.
        scheduleAd(3000);
    }

    public void scheduleAd(int delay) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. isPremium is checked when the runnable fires, not when it is scheduled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!MyApplication.isPremium) {
                    showDefaultAd();
                }
            }
        }, delay);
    }

    /**
     * Called when an ad request failed.
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);

        if (listener != null) {
            // On a failed load the owner still receives the pending position, so the click can
            // continue without an ad.
            listener.onAdDismissed(pendingPosition);
        }

        // Reset pending position
        pendingPosition = -1;
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public void setAdReady(boolean ready) {
        this.adReady = ready;
    }

    public interface Callback {
        void onAdDismissed(int position);

        void onContinue(int position);
    }
}
