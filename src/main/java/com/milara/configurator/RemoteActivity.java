/*
 * Presents remote-control buttons whose connection step goes through InterstitialManager. The
 * Connect button calls showDefaultAd, and either callback the manager makes, onAdDismissed or
 * onContinue, sets connected and shows a two-second progress dialog that ends with a connected
 * toast. All six control buttons share onClick. Before a callback, it asks the user to connect
 * first; after one, it shows an error dialog offering to open another remote app.
 */
package com.milara.configurator;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import java.util.ArrayList;

public class RemoteActivity extends AppCompatActivity implements View.OnClickListener, InterstitialManager.Callback {

    private InterstitialManager remoteController;
    /**
     * Set only by the InterstitialManager callbacks and never cleared while the activity lives.
     */
    private boolean connected = false;

    private void showRemoteStatusMessage() {
        // The banner needs text ads enabled and a non-empty names list whose joined text is also
        // non-empty; otherwise it keeps its layout visibility.
        if (!MyApplication.isTextAdsEnabled) return;
        ArrayList<String> names = MyApplication.names;
        if (names != null && names.size() != 0) {
            String joined = AppUtils.joinNames(MyApplication.names);

            if (TextUtils.isEmpty(joined))
                return;

            TextView tvMsg = findViewById(R.id.tv_ad);
            final LinearLayout llMsg = findViewById(R.id.ll_ad);
            llMsg.setVisibility(View.VISIBLE);
            findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llMsg.setVisibility(View.GONE);
                }
            });
            tvMsg.setText(joined);
        }
    }

    @Override
    public void onAdDismissed(int position) {
        connected = true;
        showConnectingDialog();
    }

    @Override
    public void onContinue(int position) {
        connected = true;
        showConnectingDialog();
    }

    private void showConnectingDialog() {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this);
        dialogBuilder.title("Connecting to TV");
        dialogBuilder.content(R.string.please_wait);
        dialogBuilder.progress(true, 0);
        final MaterialDialog dialog = dialogBuilder.show();

        // The Handler uses the calling thread's looper, while runOnUiThread makes dismiss and the
        // toast run on the UI thread. The isDestroyed check skips them if the activity was closed
        // during the 2000 ms wait, when dismissing its dialog could fail.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) return;
                        dialog.dismiss();
                        Toast.makeText(RemoteActivity.this, "Remote Connected to TV!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, 2000);
    }

    @Override
    public void onClick(View view) {
        if (connected) {
            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this);
            dialogBuilder.title("Error");
            dialogBuilder.content("Can't perform this action as there is some issue with the remote connection, please connect again. \nIf the problem still persist you cant download Kore, Official Remote for Kodi.");
            dialogBuilder.positiveText("Download Kore");
            dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // Starting an ACTION_VIEW intent throws when no installed app can open the
                    // link; the catch turns that into a toast.
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=org.xbmc.kore"));
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(RemoteActivity.this, getString(R.string.error_something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            dialogBuilder.neutralText(R.string.cancel);
            dialogBuilder.show();
        }else
            Toast.makeText(this, "Please connect the device to TV first, click the 'Connect' button", Toast.LENGTH_SHORT).show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote);
        // getSupportActionBar returns null when the theme has no action bar; the catch keeps that
        // from stopping onCreate.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        remoteController = new InterstitialManager(this);
        remoteController.setListener(this);
        remoteController.setPendingPosition(-1);
        remoteController.loadAd();

        findViewById(R.id.iv_play).setOnClickListener(this);
        findViewById(R.id.iv_next).setOnClickListener(this);
        findViewById(R.id.iv_prev).setOnClickListener(this);
        findViewById(R.id.iv_bottom).setOnClickListener(this);
        findViewById(R.id.iv_top).setOnClickListener(this);
        findViewById(R.id.iv_on_off).setOnClickListener(this);

        findViewById(R.id.btn_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remoteController.showDefaultAd();
            }
        });

        showRemoteStatusMessage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After finish, the call still falls through to super, whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
