/*
 * Shows a searchable list of tutorials fetched as a JSON array from AppUtils.BASE_URL plus
 * "tutorials/". The response fills allItems, the full list, and filteredItems, the list the
 * adapter displays, both sorted by descending views. Typing in the search field rebuilds
 * filteredItems from allItems by a case-insensitive name match. An optional text ad banner is
 * shown from MyApplication.names.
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

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TutorialFragment extends Fragment {

    RecyclerView recyclerView;
    VideoAdapter adapter;

    /**
     * The adapter holds this list object, so it is only cleared and refilled in place, never
     * reassigned.
     */
    ArrayList<TutorialItem> filteredItems = new ArrayList<>();
    ArrayList<TutorialItem> allItems = new ArrayList<>();

    View rootView;
    String logTag="Tutorial Fragment";

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
     // View lookups happen in onViewCreated, which runs after this inflation.
     return  inflater.inflate(R.layout.fragment_tutorial, container, false);
    }

    void loadTutorials() {

        // throwIfNotSuccess makes a non-success HTTP status arrive as e in the callback, so one
        // branch handles both network and status errors.
        Bridge.get(AppUtils.BASE_URL + "tutorials/")
                .throwIfNotSuccess()
                .request(new Callback() {
                    @Override
                    public void response(Request request, Response response, BridgeException e) {
                        if (e != null) {
                            int reason = e.reason();
                            Log.d(logTag, "Reason :: "+ reason);
                            // getContext is null once the fragment is detached, so the toast is
                            // skipped then.
                            if (getContext() != null) Toast.makeText(getContext(), getString(R.string.error_something_went_wrong), Toast.LENGTH_SHORT).show();
                        } else {
                            String body = response.asString();

                            try {
                                JSONArray tutorialsJsonArray = new JSONArray(body);


                                // Both lists are cleared first so a repeated load replaces the
                                // items rather than duplicating them.
                                allItems.clear();
                                filteredItems.clear();

                                for (int i = 0; i < tutorialsJsonArray.length(); i++) {
                                    JSONObject tutorialJsonObject = tutorialsJsonArray.getJSONObject(i);
                                    TutorialItem tutorial = new TutorialItem();

                                    tutorial.setId(tutorialJsonObject.getString("_id"));

                                    // image is the only optional key. A missing _id, views, url,
                                    // Created_date or name throws JSONException, which leaves the
                                    // items parsed so far in the lists with no notify.
                                    if(tutorialJsonObject.has("image")) {
                                        tutorial.setImageUrl(tutorialJsonObject.getString("image"));
                                    }

                                    tutorial.setViews(tutorialJsonObject.getInt("views"));

                                    tutorial.setUrl(tutorialJsonObject.getString("url"));

                                    tutorial.setCreatedDate(tutorialJsonObject.getString("Created_date"));

                                    tutorial.setName(tutorialJsonObject.getString("name"));



                                    filteredItems.add(tutorial);
                                    allItems.add(tutorial);
                                }

                                // Both lists are sorted the same way, so a later filter pass,
                                // which walks allItems in order, keeps the views ordering.
                                Collections.sort(filteredItems);
                                Collections.sort(allItems);
                                adapter.notifyDataSetChanged();

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }


                            Log.d(logTag, "Response " + body);
                        }
                    }
                });


    }


    private void showAd(final View rootView) {


        // The banner is shown only when text ads are on and joinNames yields a non-empty string;
        // otherwise it keeps its layout visibility.
        if (MyApplication.isTextAdsEnabled && MyApplication.names !=null && MyApplication.names.size()!=0) {
            final String names = AppUtils.joinNames(MyApplication.names);
            if(TextUtils.isEmpty(names))
                return;

            final TextView tvAd = (TextView) rootView.findViewById(R.id.tv_ad);


            final LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.ll_ad);
            ll.setVisibility(View.VISIBLE);
            View ivClose = rootView.findViewById(R.id.iv_close);

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ll.setVisibility(View.GONE);
                }
            });

            tvAd.setText(names);


        }

    }

    @Override
    public void onViewCreated (View view, Bundle saveInstanceState)
    {
        rootView=view;

        recyclerView= (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Created before loadTutorials so the response callback has an adapter to notify.
        adapter = new VideoAdapter(getContext(), filteredItems);

        final EditText editText = (EditText) rootView.findViewById(R.id.search);

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                filterTutorials(editable.toString());
            }
        });


        loadTutorials();

        showAd(rootView);
    }

    /**
     * An empty query matches every name, since any string contains "", which restores the full
     * list. For example, "set" matches "Setup Guide".
     */
    void filterTutorials(String pokemonName) {

        filteredItems.clear();

        for (int i = 0; i < allItems.size(); i++) {
            if(allItems.get(i).getName().toLowerCase().contains(pokemonName.toLowerCase())) {
                filteredItems.add(allItems.get(i));
            }
        }

        adapter.notifyDataSetChanged();

    }

}
