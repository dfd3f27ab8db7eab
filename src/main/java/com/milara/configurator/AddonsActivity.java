/*
 * Hosts the add-on list fragment in addons_content and, on the remove button, stacks the removal
 * fragment over it; resume and pause keep the app-wide count of screens in front.
 */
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
        getSupportFragmentManager().beginTransaction().add(R.id.addons_content, new AddOnsFragment()).commit();
        findViewById(R.id.remove_addons).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Added rather than replaced, and put on the back stack, so Back drops the removal
                // view and the list beneath shows again.
                getSupportFragmentManager().beginTransaction().add(R.id.addons_content, new RemoveAddonFragment()).addToBackStack("remove").commit();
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
