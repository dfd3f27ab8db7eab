package com.milara.configurator;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Home: ConfiguratorFragment in content_main; the fragments the tiles open stack on the back
 * stack. Started with "kodi" true, it opens Kodi.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setTitle(getString(R.string.configurator));
        getSupportFragmentManager().beginTransaction().add(R.id.content_main, new ConfiguratorFragment()).commit();
        if (getIntent().getBooleanExtra("kodi", false)) {
            Intent kodi = getPackageManager().getLaunchIntentForPackage("org.xbmc.kodi");
            if (kodi != null)
                startActivity(kodi);
        }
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
