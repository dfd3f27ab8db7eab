/*
 * Decides the start path: it records whether the org.xbmc.kodi package is installed, then either
 * hands the update link to FileDownloader and waits for its result, or requests the settings
 * endpoint, copies each top-level key into preferences as a string and opens MainActivity. In both
 * paths Splash finishes after starting MainActivity, so Back from home does not return to it.
 */
package com.milara.configurator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.BridgeException;
import com.afollestad.bridge.Callback;
import com.afollestad.bridge.Request;
import com.afollestad.bridge.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Launcher: loads the app settings from the server into preferences, then opens MainActivity.
 * Started with "update" true and a "link", it downloads and installs that update first.
 */
public class Splash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AppPaths.kodiInstalled = AppUtils.isKodiInstalled(this);
        if (getIntent().getBooleanExtra("update", false)) {
            FileDownloader.downloadFile(this, getIntent().getStringExtra("link"));
            // The settings request is skipped on this path; MainActivity opens only from
            // onActivityResult.
            return;
        }
        Bridge.get(AppUtils.BASE_URL + "settings/").throwIfNotSuccess().request(new Callback() {
            @Override
            public void response(@Nullable Request request, @Nullable Response response, @Nullable BridgeException e) {
                if (e == null) {
                    try {
                        JSONObject settings = new JSONObject(response.asString());
                        Iterator<String> keys = settings.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // optString stores non-string values as text, for example a number 5
                            // becomes "5" and a nested object its JSON text.
                            AppUtils.putString(Splash.this, key, settings.optString(key));
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                // Runs whether the request or the parsing failed, so the app still opens with the
                // settings saved earlier.
                startActivity(new Intent(Splash.this, MainActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the update's installer (FileDownloader, request 23) returned: go on as a normal start does
        if (requestCode == 23) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
