/*
 * Lists Kodi add-on entries whose names begin with plugin.audio, plugin.video, plugin.program or
 * repository, and lets the user tick several of them. After a confirmation dialog, the ticked
 * entries are deleted recursively. addonNames and addonPaths are parallel lists: index i in one
 * matches index i in the other and row i in the ListView. Every change to them must be followed by
 * rebuilding the adapter, or the rows stop matching the lists.
 */
package com.milara.configurator;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import java.io.File;
import java.util.ArrayList;

public class RemoveAddonFragment extends Fragment {

    /**
     * Display names, kept in the same order as addonPaths and the list rows.
     */
    ArrayList<String> addonNames = new ArrayList<>();
    ArrayList<String> addonPaths = new ArrayList<>();
    private ListView listView;

    /**
     * Builds a fresh multiple-choice adapter over addonNames; it runs again after deletions so the
     * rows match the shortened lists.
     */
    private void setupListAdapter() {
        ArrayAdapter<String> resOuts = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_multiple_choice, addonNames);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(resOuts);
    }

    void loadAddonFiles() {
        // listFiles returns null when the folder is missing or unreadable, which leaves both lists
        // empty and the list blank.
        File addons[] = (new File(AppPaths.kodiAddonsDirectory).listFiles());
        addonNames.clear();
        addonPaths.clear();
        if (addons != null && addons.length > 0) {
            for (File addon : addons) {
                // The name is lowercased first, so "Plugin.Video.X" still matches; files and
                // folders are treated alike.
                if (addon.getName().toLowerCase().startsWith("plugin.audio") ||
                        addon.getName().toLowerCase().startsWith("plugin.video") ||
                        addon.getName().toLowerCase().startsWith("plugin.program") ||
                        addon.getName().toLowerCase().startsWith("repository")) {

                    addonPaths.add(addon.getPath());
                    addonNames.add(addon.getName());
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_remove_addon, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        listView = view.findViewById(R.id.listView);
        Button delete = view.findViewById(R.id.delete);

        // The lists must be filled before the adapter is created, because the adapter shows
        // addonNames as it stands at that point.
        loadAddonFiles();
        setupListAdapter();

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog appears only while MyApplication reports the app as resumed;
                // otherwise the tap does nothing.
                if (MyApplication.isResumed()) {
                    new MaterialDialog.Builder(getActivity())
                            .title(R.string.delete)
                            .content(R.string.content_delete_addon)
                            .positiveText(R.string.yes)
                            .negativeText(R.string.no)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    try {
                                        SparseBooleanArray states = listView.getCheckedItemPositions();

                                        ArrayList<String> removedPaths = new ArrayList<>();
                                        ArrayList<String> removedNames = new ArrayList<>();

                                        boolean removed = false;
                                        // SparseBooleanArray.get returns false for positions that
                                        // were never ticked, so those rows are kept. Example: with
                                        // rows a, b and c and only b ticked, b's path is deleted
                                        // while a and c go into the kept lists.
                                        for (int i=0; i<addonNames.size(); i++) {
                                            if (states.get(i)) {
                                                File deleteAddon = new File(addonPaths.get(i));

                                                AppUtils.deleteRecursive(deleteAddon);

                                                removed = true;
                                            } else {
                                                removedNames.add(addonNames.get(i));
                                                removedPaths.add(addonPaths.get(i));
                                            }
                                        }

                                        // If nothing was ticked, the lists and adapter stay as
                                        // they were and no toast appears. Otherwise the kept
                                        // entries replace both lists in order, so the example
                                        // above leaves rows a and c.
                                        if (removed) {
                                            addonNames.clear();
                                            addonNames.addAll(removedNames);
                                            addonPaths.clear();
                                            addonPaths.addAll(removedPaths);
                                            setupListAdapter();

                                            Toast.makeText(getContext(), "Selected files deleted successfully!",
                                                    Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(getContext(), "An error occurred!",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .show();
                }
            }
        });
    }
}
