package com.milara.configurator;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The add-ons tile: AddOnsFragment, and RemoveAddonFragment from the remove button.
 */
public class AddonsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addons);
        i().a().a(R.id.addons_content, new AddOnsFragment()).b();
        findViewById(R.id.remove_addons).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i().a().a(R.id.addons_content, new RemoveAddonFragment()).a("remove").b();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.markResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.markPaused();
    }
}
