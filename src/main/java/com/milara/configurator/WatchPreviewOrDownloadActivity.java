/*
 * Offers two actions for AppPaths.currentBuild: download, or watch its preview. A tap does not act
 * at once. It passes a request code to InterstitialManager.handleItemClick, and handleAction runs
 * that code when the manager reports onContinue or onAdDismissed. Download shows a dialog asking
 * the user to close Kodi. Its OK button sends the Kodi step through the manager again or runs it
 * directly. That step opens ChooseKodiVersionActivity for a result. A RESULT_OK coming back is
 * passed up to the caller and closes this screen.
 */
package com.milara.configurator;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class WatchPreviewOrDownloadActivity extends AppCompatActivity implements InterstitialManager.Callback {
    /**
     * The three codes double as pending positions for the interstitial manager, so they must
     * differ from each other and from -1, which means no action.
     */
    private int downloadRequestCode = 111;
    private int watchRequestCode = 222;
    private int kodiRequestCode = 333;
    private InterstitialManager interstitialManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_preview_or_download);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        try {
            interstitialManager = new InterstitialManager(this);
            interstitialManager.setListener(this);
            // Starting with -1 pending means a callback that arrives before any tap does nothing.
            interstitialManager.setPendingPosition(-1);
            interstitialManager.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

        LinearLayout watchLayout = findViewById(R.id.ll_watch_preview);
        // The watch option is hidden when the build has no preview URL. If reading the URL throws,
        // for example because currentBuild is null, the option stays visible.
        try {
            if (TextUtils.isEmpty(AppPaths.currentBuild.getUrl()))
                watchLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.ll_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interstitialManager.handleItemClick(downloadRequestCode);
            }
        });

        watchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitialManager.handleItemClick(watchRequestCode);
            }
        });
        showAdBanner();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onContinue(int pendingPosition) {
        handleAction(pendingPosition);
    }

    @Override
    public void onAdDismissed(int pendingPosition) {
        handleAction(pendingPosition);
    }

    private void handleAction(int pendingPosition) {
        // -1 means there is no pending action
        if (pendingPosition == -1) {
            return;
        }
        if (pendingPosition == downloadRequestCode) {
            try {
                showExitDialog();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.error_something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        } else if (pendingPosition == watchRequestCode) {
            try {
                // A null or unusable preview URL, or no app able to handle it, ends in the toast
                // below.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(AppPaths.currentBuild.getUrl()));
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(WatchPreviewOrDownloadActivity.this, "No apps which could handle this request!", Toast.LENGTH_SHORT).show();
            }
        } else if (pendingPosition == kodiRequestCode) {
            // The result of this activity arrives in onActivityResult.
            startActivityForResult(new Intent(this, ChooseKodiVersionActivity.class), kodiRequestCode);
        }
    }

    // A finished install (RESULT_OK) is passed on to BuildsList, which closes so home shows again.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so a RESULT_OK from any started activity closes this
        // screen.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The banner is shown only when isTextAdsEnabled is set, names is non-empty and the resolved message
     * is non-empty. Closing it hides it for this screen only.
     */
    private void showAdBanner() {
        if (MyApplication.isTextAdsEnabled) {
            if (MyApplication.names == null || (MyApplication.names.size() == 0)) {
                return;
            }
            String adMessage = AppUtils.joinNames(MyApplication.names);

            if (TextUtils.isEmpty(adMessage))
                return;

            TextView textView = findViewById(R.id.tv_ad);
            final LinearLayout linearLayout = findViewById(R.id.ll_ad);
            linearLayout.setVisibility(View.VISIBLE);
            View closeView = findViewById(R.id.iv_close);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides the banner only until this activity is created again.
                    linearLayout.setVisibility(View.GONE);
                }
            });
            textView.setText(adMessage);
        }
    }

    private void showExitDialog() {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this);
        dialogBuilder.title("Exit Kodi Before Setup");
        dialogBuilder.content("Please make sure you CLOSE KODI media PLAYER before installing this build. If not, then please restart device after setup is completed");
        dialogBuilder.positiveText(R.string.ok);
        // The dialog cannot be cancelled, so the flow continues only through OK.
        dialogBuilder.cancelable(false);
        dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // When isDoubleAds is true, the Kodi step goes through the manager like a tap,
                // which may show a second interstitial. Otherwise it runs at once.
                if (interstitialManager.isDoubleAds()) {
                    interstitialManager.handleItemClick(kodiRequestCode);
                } else handleAction(kodiRequestCode);
            }
        });
        dialogBuilder.show();
    }
}
