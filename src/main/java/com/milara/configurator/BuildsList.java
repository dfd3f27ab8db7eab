/*
 * Fetches the build list from the server's builds endpoint when the screen is created, turns each
 * JSON object into a BuildItem and appends it to the list the adapter already holds, then asks the
 * adapter to redraw. Installs launched from a row report back through onActivityResult.
 */
package com.milara.configurator;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.BridgeException;
import com.afollestad.bridge.Callback;
import com.afollestad.bridge.Request;
import com.afollestad.bridge.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The builds from the server, shown through BuildsAdapter. An install started from here that
 * returns RESULT_OK closes the list, so home shows again.
 */
public class BuildsList extends AppCompatActivity {

    /**
     * The same list object is handed to the adapter, so rows added here show up after
     * notifyDataSetChanged without passing a new list.
     */
    private ArrayList<BuildItem> builds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        final RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final BuildsAdapter adapter = new BuildsAdapter(this, builds);
        recyclerView.setAdapter(adapter);
        Bridge.get(AppUtils.BASE_URL + "builds/").throwIfNotSuccess().request(new Callback() {
            @Override
            public void response(@Nullable Request request, @Nullable Response response, @Nullable BridgeException e) {
                // On a failed request nothing is added and the adapter is not notified, so the
                // list stays empty.
                if (e != null)
                    return;
                try {
                    JSONArray jsonArray = new JSONArray(response.asString());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        BuildItem build = new BuildItem();
                        // The opt getters never throw on missing fields: absent strings become "",
                        // absent ints 0, and an absent fileSize becomes NaN, cast to a float NaN.
                        build.setVersion(jo.optString("version"));
                        build.setName(jo.optString("name"));
                        build.setDescription(jo.optString("description"));
                        build.setAuthor(jo.optString("author"));
                        build.setFileSize((float) jo.optDouble("fileSize"));
                        build.setDownloads(jo.optInt("downloads"));
                        build.setRank(jo.optInt("rank"));
                        build.setDate(jo.optString("date"));
                        build.setChangelog(jo.optString("changelog"));
                        build.setDownloadUrl(jo.optString("downloadUrl"));
                        build.setUrl(jo.optString("url"));
                        builds.add(build);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts: every RESULT_OK closes the list.
        if (resultCode == RESULT_OK)
            finish();
    }
}
