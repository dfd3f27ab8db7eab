/*
 * Shows a list of past notifications fetched from the server, with an optional pinned banner above
 * it. onCreate looks up the views and builds the adapter over the notifications list before
 * calling loadNotifications, because its callback uses all of them. The callback unwraps each
 * server item's embedded JSON, keeps those whose target_app matches one of two names, reverses the
 * order and refreshes the adapter. It shows the empty view on a request error, a parse error or
 * when no item matches.
 */
package com.milara.configurator;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.BridgeException;
import com.afollestad.bridge.Callback;
import com.afollestad.bridge.Request;
import com.afollestad.bridge.Response;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    NotificationAdapter adapter;
    ArrayList<JSONObject> notifications = new ArrayList<>();
    private ProgressWheel progressWheel;
    private TextView emptyView;

    /**
     * The banner is shown only when the pin_message preference is non-empty; otherwise it keeps
     * the visibility the layout gives it. The close icon hides it for this screen only.
     */
    private void showPinnedMessage() {
        final LinearLayout llMsg = findViewById(R.id.ll_ad);
        TextView tvMsg = findViewById(R.id.tv_ad);
        String message = AppUtils.getString(this, "pin_message");
        if (TextUtils.isEmpty(message))
            return;
        tvMsg.setText(message);
        llMsg.setVisibility(View.VISIBLE);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llMsg.setVisibility(View.GONE);
            }
        });
    }

    private void loadNotifications() {
        final String URL = AppUtils.BASE_URL + "dataNotification/?target_app=both";
        // throwIfNotSuccess makes a non-success HTTP status arrive as a BridgeException, so it
        // takes the same path as a network error.
        Bridge
                .get(URL)
                .throwIfNotSuccess()
                .request(new Callback() {
                    @Override
                    public void response(Request request, Response response, BridgeException e) {
                        // The spinner is hidden first, whatever the outcome.
                        progressWheel.setVisibility(View.GONE);
                        if (e != null) {
                            e.reason();
                            e.printStackTrace();
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            return;
                        }
                        String json = response.asString();
                        try {
                            JSONArray jsonArray = new JSONArray(json);
                            // An empty array only shows a toast; the list stays visible and empty
                            // instead of switching to the empty view.
                            if (jsonArray.length() == 0)
                                Toast.makeText(NotificationActivity.this, "No notifications here!", Toast.LENGTH_SHORT).show();
                            else {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject firstObj = jsonArray.getJSONObject(i);
                                    String notString = firstObj.optString("notification_objects");
                                    // notification_objects holds JSON as an escaped, quoted
                                    // string. Removing every backslash and then the first and last
                                    // characters turns "{\"title\":\"Hi\"}" (with its quotes) into
                                    // {"title":"Hi"}; backslashes inside values are removed as
                                    // well.
                                    notString = notString.replaceAll("\\\\", "");
                                    notString = notString.substring(1, notString.length() - 1);
                                    JSONObject jsonObject = new JSONObject(notString);
                                    String target_app = jsonObject.optString("target_app");
                                    if (target_app.equalsIgnoreCase("CODYTOPIC_Configurator") ||
                                            target_app.equalsIgnoreCase("CODYTOPIC_BOTH"))
                                        notifications.add(jsonObject);
                                }

                                if (notifications.size() > 0) {
                                    // Reversing puts the last server item at the top.
                                    Collections.reverse(notifications);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }

                        } catch (JSONException e1) {
                            // One malformed item ends the whole loop; items added before it stay
                            // in the list, but the empty view replaces the list on screen.
                            e1.printStackTrace();
                            progressWheel.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emptyView = findViewById(R.id.tv_empty);
        progressWheel = findViewById(R.id.progressBar);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new NotificationAdapter(this, notifications);
        recyclerView.setAdapter(adapter);

        showPinnedMessage();
        loadNotifications();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
