/*
 * Shows the user's point count and share code, and counts shares toward a goal of three. Tapping
 * the share button opens a share chooser and sets shared. The next onResume adds one to the stored
 * share_count, then shows a toast with the remaining count or, on reaching exactly three, a
 * dialog. Premium users see the activated layout instead of the code and the share button.
 */
package com.milara.configurator;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ShareCodeActivity extends AppCompatActivity {
    TextView codeView;
    RelativeLayout activatedLayout;
    /**
     * Set by the share button and cleared in onResume, so one tap counts once.
     */
    boolean shared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_code);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        codeView = findViewById(R.id.code);
        activatedLayout = findViewById(R.id.activated);

        ((TextView) findViewById(R.id.point_value)).setText("Currently You Have " + MyApplication.sessionCount + " Points");
        codeView.setText(MyApplication.configLink);


        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.configurator_code));
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg) + " " + MyApplication.configLink);
                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_using)));

                // The flag is set when the chooser opens, so the count rises when the user returns
                // whether or not anything was sent.
                shared = true;
            }
        });

        if (MyApplication.isPremiumEnabled()) {
            codeView.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
            activatedLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.markPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.markResumed();

        if (shared) {
            int totalShares = AppUtils.getInt(this, "share_count");
            int successRequired = 3;
            totalShares += 1;
            AppUtils.putInt(this, "share_count", totalShares);
            // With a stored count of 0, the first return makes it 1 and shows 2 times remaining;
            // the third return shows the dialog; from the fourth on, remaining is negative and
            // nothing is shown.
            int remaining = successRequired - totalShares;
            if (totalShares == successRequired) {
                MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this);
                dialogBuilder.title(R.string.share_success_title);
                dialogBuilder.content(R.string.share_content);
                dialogBuilder.positiveText("I Understand");
                dialogBuilder.show();
            } else if (remaining > 0) {
                Toast.makeText(this, remaining + " times remaining!", Toast.LENGTH_SHORT).show();
            }
            shared = false;
        }
    }
}
