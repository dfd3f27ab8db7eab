/*
 * Shows the notice saved under STORE_NOTY as a dialog the user must answer, then closes. onCreate
 * sets the layout and calls showStoreNotice. Either button marks the notice as displayed, writes
 * it back under the same key and finishes the activity. Before that, the OK button may start
 * Splash in update mode or open the notice's link.
 */
package com.milara.configurator;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class DialogActivity extends AppCompatActivity {

    private void showStoreNotice() {
        // Shown only when a notice is stored under the key getStoreNotice reads.
        if (AppUtils.hasKey(this, "STORE_NOTY")) {
            // When the key is absent, nothing is shown and the activity stays open. A null notice,
            // or a failure while building the dialog, finishes it at once.
            final StoreNotice notice = AppUtils.getStoreNotice(this, "STORE_NOTY");
            if (notice != null) {
                try {
                    MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this);
                    dialogBuilder.title(notice.getTitle());
                    dialogBuilder.content(notice.getMessage());
                    dialogBuilder.positiveText(R.string.ok);
                    dialogBuilder.negativeText(R.string.cancel);
                    dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // An update notice always goes to Splash with update set to true and
                            // its link. Otherwise a non-empty link is opened with AppUtils.openUrl
                            // only when isExternalLink is false.
                            if (notice.isUpdate()) {
                                Intent intent = new Intent(DialogActivity.this, Splash.class).
                                        putExtra("update", true)
                                        .putExtra("link", notice.getLink());
                                startActivity(intent);
                            } else if (!TextUtils.isEmpty(notice.getLink())) {
                                if (!notice.isExternalLink()) {
                                    AppUtils.openUrl(DialogActivity.this, notice.getLink());
                                }
                            }

                            // Writing the notice back under the same key keeps the displayed flag
                            // after this activity ends.
                            notice.setDisplayed(true);
                            AppUtils.putStoreNotice(DialogActivity.this, "STORE_NOTY", notice);
                            finish();
                        }
                    });
                    dialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            notice.setDisplayed(true);
                            AppUtils.putStoreNotice(DialogActivity.this, "STORE_NOTY", notice);
                            finish();

                        }
                    });
                    // Back presses and outside taps do not dismiss the dialog, so the user leaves
                    // only through one of the two buttons, each of which saves and finishes.
                    dialogBuilder.cancelable(false);
                    dialogBuilder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }

            } else {
                finish();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);

        showStoreNotice();
    }
}
