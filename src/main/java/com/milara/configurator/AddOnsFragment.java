/*
 * Shows a searchable list of add-ons fetched from the server. onViewCreated binds the
 * RecyclerView's adapter to filteredAddOns, attaches a search watcher, shows the text banner,
 * starts loadAddOns, and may open a one-time instructions dialog. loadAddOns fills allAddOns and
 * filteredAddOns with the same item objects. filterAddOns then rebuilds filteredAddOns from
 * allAddOns with a lowercase substring match. Because the adapter holds the filteredAddOns list
 * itself, changing that list and then calling notifyDataSetChanged updates the screen. Install
 * requests from the adapter come back through onInstallPluginRequested and start a download.
 */
package com.milara.configurator;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.BridgeException;
import com.afollestad.bridge.Callback;
import com.afollestad.bridge.Request;
import com.afollestad.bridge.Response;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddOnsFragment extends Fragment implements AddonsAdapter.OnInstallPluginListener {
    String logTag = "ADD ON ";
    ProgressWheel progressWheel;
    EditText searchEditText;
    AddonsAdapter adapter;
    /**
     * This list object is handed to the adapter in onViewCreated, so it is only cleared and
     * refilled in place. Assigning a new list here would leave the adapter showing the old one.
     */
    private ArrayList<AddOnItem> filteredAddOns = new ArrayList<>();
    /**
     * Holds the full result of the last load. filterAddOns only reads this list, so the search can
     * always go back to every item.
     */
    private ArrayList<AddOnItem> allAddOns = new ArrayList<>();

    @Override
    public void onInstallPluginRequested() {
        // The download key is the string stored under "play_store_product". It is passed with the
        // hosting activity to FileDownloader.downloadFile.
        String key = AppUtils.getString(getContext(), "play_store_product");
        FileDownloader.downloadFile(getActivity(), key);
    }

    /**
     * Results replace what both lists held. On a network or JSON error the progress wheel goes
     * and an error toast shows.
     */
    void loadAddOns() {
        // throwIfNotSuccess sends a response that is not a success into the error branch as a
        // BridgeException, the same way a network failure arrives.
        Bridge.get(AppUtils.BASE_URL + "sortAddons/")
                .throwIfNotSuccess()
                .request(new Callback() {
                    @Override
                    public void response(Request request, Response response, BridgeException e) {
                        if (e != null) {
                            int reason = e.reason();
                            Log.d(logTag, "Reason :: " + reason);
                            showLoadError();
                        } else {
                            String responseString = response.asString();
                            Log.e(logTag, "All GOOD " + responseString);
                            try {
                                JSONArray jsonArray = new JSONArray(responseString);
                                // Both lists are emptied before refilling, so a repeated load
                                // replaces the items instead of adding duplicates. If parsing
                                // fails partway, the items already added stay in both lists.
                                filteredAddOns.clear();
                                allAddOns.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // getJSONObject throws JSONException when an element is not an
                                    // object. That exception goes to the catch below, which shows
                                    // the load error.
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    AddOnItem addOn=new AddOnItem();
                                    // The opt getters never throw for a missing key: they give an
                                    // empty string, false or 0. So a missing field alone does not
                                    // end the loop.
                                    addOn.setId(jo.optString("_id"));
                                    addOn.setName(jo.optString("name"));
                                    addOn.setUrl(jo.optString("url"));
                                    addOn.setStatus(jo.optBoolean("status"));
                                    addOn.setPosition(jo.optInt("position"));
                                    // The same AddOnItem object goes into both lists, so a
                                    // filtered entry and its entry in the full list are one
                                    // object.
                                    filteredAddOns.add(addOn);
                                    allAddOns.add(addOn);
                                }
                                // Both calls are guarded, so a response that arrives when the view
                                // fields are unset does not throw.
                                if (adapter != null) adapter.notifyDataSetChanged();
                                if (progressWheel != null) progressWheel.setVisibility(View.GONE);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                showLoadError();
                            }
                            Log.d(logTag, "Builds Response :: " + response);
                        }
                    }
                });

    }

    private void showLoadError() {
        if (progressWheel != null) progressWheel.setVisibility(View.GONE);
        // getContext() is null once the fragment is detached. A response that arrives after that
        // only hides the wheel and shows no toast.
        if (getContext() != null) Toast.makeText(getContext(), getString(R.string.error_something_went_wrong), Toast.LENGTH_SHORT).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_add_add_on, container, false);
    }

    /**
     * Expects name already in lowercase, as afterTextChanged supplies it, and lowercases only the
     * item names. Example: typing "Rep" becomes "rep", which matches "Repo Tools". Items with a
     * null name never match. Empty text hands allAddOns to the adapter instead of refilling
     * filteredAddOns.
     */
    void filterAddOns(String name) {
        if (!TextUtils.isEmpty(name)) {
            filteredAddOns.clear();
            for (int i = 0; i < allAddOns.size(); i++) {
                AddOnItem item = allAddOns.get(i);
                if (item.getName() != null && item.getName().toLowerCase().contains(name)) {
                    filteredAddOns.add(item);
                }
            }
            // adapter is set in onViewCreated before the search watcher is attached. So by the
            // time typing reaches here, adapter is not null.
            adapter.notifyDataSetChanged();
        } else {
            adapter.setAddons(allAddOns);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        searchEditText = view.findViewById(R.id.search);
        progressWheel = view.findViewById(R.id.progressBar);

        //recyclerView
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager mlayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mlayoutManager);
        // The fragment itself is passed as the install listener, so adapter install taps call
        // onInstallPluginRequested.
        adapter = new AddonsAdapter(getActivity(), filteredAddOns, this);
        recyclerView.setAdapter(adapter);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is lowercased here so that filterAddOns compares lowercase text with
                // lowercase names.
                String s = editable.toString().toLowerCase();
                filterAddOns(s);
            }
        });

        showAd(view);
        loadAddOns();
        // The instructions dialog appears on each visit until the stored "addon_inst" flag is
        // true.
        if (!AppUtils.getBoolean(getContext(), "addon_inst") && getContext() != null) {
            MaterialDialog.Builder dialog = new MaterialDialog.Builder(getContext());
            dialog.build();
            dialog.title(R.string.addon_ins_title);
            dialog.content(R.string.addon_inst_content);
            dialog.positiveText(R.string.ok);
            dialog.onAny(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // onAny stores the checkbox state whichever button closes the dialog. Pressing
                    // OK without ticking the box stores false, so the dialog shows again next
                    // time.
                    AppUtils.putBoolean(getContext(), "addon_inst", dialog.isPromptCheckBoxChecked());
                }
            });
            // The "don't show again" box starts unticked.
            dialog.checkBoxPromptRes(R.string.dont_show_again, false, null);
            dialog.show();
        }

    }

    /**
     * Follows the same rules as the activity banner: isTextAdsEnabled set, names non-empty, message
     * non-empty.
     */
    private void showAd(View view) {
        if (MyApplication.isTextAdsEnabled) {
            if (MyApplication.names == null || (MyApplication.names.size() == 0)) {
                return;
            }
            String adMessage = AppUtils.joinNames(MyApplication.names);

            if (TextUtils.isEmpty(adMessage))
                return;

            TextView textView = view.findViewById(R.id.tv_ad);
            final LinearLayout linearLayout = view.findViewById(R.id.ll_ad);
            linearLayout.setVisibility(View.VISIBLE);
            View closeView = view.findViewById(R.id.iv_close);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing only hides the banner in this view. A new view runs showAd again.
                    linearLayout.setVisibility(View.GONE);
                }
            });
            textView.setText(adMessage);
        }
    }

}
