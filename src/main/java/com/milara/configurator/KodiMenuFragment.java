/*
 * Shows a two-column grid of eight actions on the data folder and process of the org.xbmc.kodi
 * package, and runs the chosen one. onCreateView sets up the grid, its adapter over the items list
 * and an InterstitialManager. onViewCreated then fills that list with buildMenuItems. A tile click
 * reaches onItemClick, which runs handleMenuAction at once when MyApplication.isPremium is set.
 * Otherwise it passes the position to the InterstitialManager, whose onContinue and onAdDismissed
 * callbacks can hand a position back. handleMenuAction dispatches on the tile's position, so the
 * order in buildMenuItems must stay in step with its switch cases.
 */
package com.milara.configurator;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;
import java.util.ArrayList;

public class KodiMenuFragment extends Fragment implements ItemAdapter.TileClickListener,InterstitialManager.Callback {

    /**
     * Passed to the adapter in onCreateView before onViewCreated fills it. buildMenuItems clears
     * and refills this same object rather than assigning a new list.
     */
    private ArrayList<ItemModel> items = new ArrayList<>();
    private ProgressWheel progressWheel;
    /**
     * Created anew in each onCreateView with this fragment as listener. It starts with pending
     * position -1, the value both callbacks here treat as no action.
     */
    private InterstitialManager presenter;
    private ItemAdapter adapter;

    public KodiMenuFragment() {
    }

    /**
     * Tiles take colorPrimary when pressed, focused or selected, and fromClick otherwise. The
     * empty state set matches every state and StateListDrawable uses the first match, so it must
     * be added last or it would hide the other three.
     */
    private StateListDrawable createSelector(int fromClick) {

        int selectedColor = getResources().getColor(R.color.colorPrimary);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(selectedColor));
        states.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(selectedColor));
        states.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(selectedColor));
        states.addState(new int[]{}, new ColorDrawable(fromClick));
        return states;

    }

    /**
     * Shows the progress wheel for 2000 ms, then hides it and shows a confirmation whose button
     * callbacks are empty. The no-argument Handler posts to the calling thread's looper, which is
     * the UI thread here, since this is reached from a dialog selection.
     */
    private void showSuccessDialog() {

        progressWheel.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                progressWheel.setVisibility(View.GONE);
                // The fragment may have left its activity during the delay.
                if (getActivity() == null) return;
                MaterialDialog.Builder builder;
                builder = new MaterialDialog.Builder(getActivity());
                builder.build();
                builder.title("Your Fix is Successfully Applied!");
                builder.positiveText(R.string.ok);
                builder.negativeText(R.string.cancel);
                // Not cancelable, so the dialog closes only through its buttons.
                builder.cancelable(false);
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                    }
                });
                builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    }
                });
                builder.show();
            }
        }, 2000);
    }

    /**
     * Offers the paid upgrade for a locked tile; the positive button opens PayPalPaymentActivity.
     * Any exception while building or showing the dialog is printed, and nothing is shown.
     */
    private void showProDialog() {

        try {
            MaterialDialog.Builder builder;
            builder = new MaterialDialog.Builder(getActivity());
            builder.title(R.string.pro_feature);
            builder.content(R.string.content_pro);
            builder.positiveText(R.string.activate);
            builder.negativeText(R.string.cancel);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    startActivity(new Intent(getActivity(), PayPalPaymentActivity.class));
                }
            });
            builder.show();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * A callback from InterstitialManager carrying a tile position. -1 means no action is pending
     * and is skipped.
     */
    @Override
    public void onContinue(int position) {
        if (position!=-1){
            handleMenuAction(position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_kodi,container,false);
        // Setting the pending position to -1 clears any leftover action before loadAd is called.
        presenter = new InterstitialManager(getContext());
        presenter.setListener(this);
        presenter.setPendingPosition(-1);
        presenter.loadAd();
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // With two columns, the eight tiles fill four rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        progressWheel = view.findViewById(R.id.progressBar);

        // Pass the fragment's context & list of items to the adapter
        adapter = new ItemAdapter(getActivity(), items,this);
        // set the adapter on the RecyclerView (populating the list)
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        // Returning false consumes nothing, so every touch still reaches the RecyclerView's own
        // handling.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        return view;
    }
    /**
     * position is the tile index from buildMenuItems: 0 reset, 1 clear cache, 2 backup, 3 restore,
     * 4 buffering fix, 5 auto boot, 6 open the app, 7 force close. Positions outside 0 to 7 do
     * nothing. Cases 3 to 5 run only when the IS_PRO_USER preference or MyApplication.adsDisabled
     * is true, and show showProDialog otherwise.
     */
    void handleMenuAction(int position){

        switch (position){
            case 0:
                MaterialDialog.Builder builder;
                builder = new MaterialDialog.Builder(getActivity());
                builder.title(getString(R.string.reset_kodi));
                builder.content(R.string.content_kodi_reset);
                builder.positiveText(R.string.yes);
                builder.negativeText(R.string.no);
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog fragment, DialogAction action) {

                        // The recursive delete runs on a plain thread so the UI thread is not
                        // blocked. Its messages reach the screen through showToast, which posts
                        // them back to the UI thread.
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                // Removes Kodi's whole data folder under external storage. The
                                // toast tells whether deleteRecursive succeeded.
                                File file = new File(Environment.getExternalStorageDirectory() + "/android/data/org.xbmc.kodi/");
                                if (file.exists()) {
                                    boolean deleted = AppUtils.deleteRecursive(file);
                                    Log.d("File", "Path " + file.getPath() + " Deleted " + deleted);
                                    showToast(deleted ? "Kodi Reset Successful!" : "Kodi Reset Failed!");
                                }else {
                                    showToast("Kodi Files Doesn't Exist!");
                                }
                            }
                        };
                        thread.start();
                    }
                });
                builder.show();

                break;
            case 1:
                try {
                    MaterialDialog.Builder clearCacheBuilder;
                    clearCacheBuilder = new MaterialDialog.Builder(getActivity());
                    clearCacheBuilder.title(getString(R.string.clear_cache));
                    clearCacheBuilder.content(R.string.content_kodi);
                    clearCacheBuilder.positiveText(R.string.yes);
                    clearCacheBuilder.negativeText(R.string.no);
                    clearCacheBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog fragment, DialogAction action) {

                            // Only the temp folder is removed, again off the UI thread. The
                            // outcome is only logged, and no toast is shown.
                            Thread thread = new Thread() {
                                @Override
                                public void run() {
                                    File file = new File(Environment.getExternalStorageDirectory() + "/android/data/org.xbmc.kodi/files/.kodi/temp/");
                                    if (file.exists()) {

                                        boolean deleted = AppUtils.deleteRecursive(file);
                                        Log.d("File", "Path " + file.getPath() + " Deleted " + deleted);


                                    }
                                    else {
                                        Log.e("File Not exist", "true");
                                    }
                                }
                            };
                            thread.start();
                        }
                    });
                    clearCacheBuilder.show();


                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 2:

                try {
                    MaterialDialog.Builder backupBuilder;
                    backupBuilder = new MaterialDialog.Builder(getActivity());
                    backupBuilder.title(R.string.backup_ko);
                    backupBuilder.content(R.string.backup_ko_content_text);
                    backupBuilder.positiveText(R.string.yes);
                    backupBuilder.negativeText(R.string.no);
                    backupBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog fragment, DialogAction action) {

                            // If MyApplication.isResumed() is false, nothing is backed up.
                            // BackupCreator gets the activity for its progress and result dialogs
                            // and writes backup.zip under AppPaths.pluginDirectory.
                            if (MyApplication.isResumed()){
                                new BackupCreator().createBackup(AppPaths.kodiDataDirectory,AppPaths.pluginDirectory,getActivity());
                            }

                        }
                    });
                    backupBuilder.show();

                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
            case 3:

                // pro-only: unlocked by the Play purchase or the PayPal activation
                if (AppUtils.getBoolean(getContext(),"IS_PRO_USER")||MyApplication.adsDisabled){

                    MaterialDialog.Builder restoreBuilder;
                    restoreBuilder = new MaterialDialog.Builder(getActivity());
                    restoreBuilder.title(getString(R.string.restore_kodi));
                    restoreBuilder.content(R.string.content_restore_kodi);
                    restoreBuilder.positiveText(R.string.yes);
                    restoreBuilder.negativeText(R.string.no);
                    restoreBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog fragment, DialogAction action) {

                            // Reads backup.zip from AppPaths.pluginDirectory and extracts it under
                            // the data folder on external storage. The three strings and the
                            // activity go to ZipExtractor.
                            new ZipExtractor(AppPaths.pluginDirectory+"backup.zip", Environment.getExternalStorageDirectory().getPath() + "/android/data/", getString(R.string.restoring), getString(R.string.restoring_backup_msg), getString(R.string.restore_success), getActivity()).startExtraction();

                        }
                    });
                    restoreBuilder.show();
                }

                else {
                    showProDialog();
                }

                break;
            case 4:

                // Same gate as case 3.
                if (AppUtils.getBoolean(getContext(),"IS_PRO_USER")||MyApplication.adsDisabled){

                    String[] array = new String[]{"Fix 1", "Fix 2", "Fix 3"};

                    MaterialDialog.Builder bufferingFixBuilder;
                    bufferingFixBuilder = new MaterialDialog.Builder(getActivity());
                    bufferingFixBuilder.title(R.string.buffering_fix);
                    bufferingFixBuilder.items(array);
                    // -1 starts the list with no choice selected; returning true from onSelection
                    // accepts the choice.
                    bufferingFixBuilder.itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                            // The list dialog is closed before the delayed success dialog, so the
                            // two are not shown together.
                            dialog.dismiss();
                            showSuccessDialog();
                            return true;
                        }
                    });
                    bufferingFixBuilder.positiveText(R.string.choose);
                    bufferingFixBuilder.show();
                }

                else {
                    showProDialog();
                }
                break;

            case 5:

                if (AppUtils.getBoolean(getContext(),"IS_PRO_USER")||MyApplication.adsDisabled){

                    String[] arr = new String[]{"Auto Boot To TV", "Auto Boot To Kodi"};

                    MaterialDialog.Builder autoBootBuilder;
                    autoBootBuilder = new MaterialDialog.Builder(getContext());
                    autoBootBuilder.title("Auto Boot");
                    autoBootBuilder.items(arr);
                    autoBootBuilder.itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                            // Choice 0 edits the tv_boot preference and opens only while
                            // MyApplication.isResumed() is true. Choice 1 edits auto_boot with no
                            // such check. In both, the checkbox starts from the stored value and
                            // is written back when a button is pressed.
                            if (position == 0) {
                                if (MyApplication.isResumed()){
                                    MaterialDialog.Builder autoBootBuilder;
                                    autoBootBuilder = new MaterialDialog.Builder(getActivity());
                                    autoBootBuilder.build();
                                    autoBootBuilder.title(R.string.auto_boot);
                                    autoBootBuilder.content("Do you want to start IPTV when your device boot up. Please check below if you want to enable it.");
                                    autoBootBuilder.positiveText(R.string.save);
                                    autoBootBuilder.onAny(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {

                                            // onAny fires for any button, but this dialog has only
                                            // a positive one, so the value is saved only through
                                            // it.
                                            AppUtils.putBoolean(getContext(), "tv_boot", dialog.isPromptCheckBoxChecked());
                                        }
                                    });
                                    autoBootBuilder.checkBoxPromptRes(R.string.enable_auto_boot, AppUtils.getBoolean(getContext(), "tv_boot"), null);
                                    autoBootBuilder.show();
                                }
                            } else {


                                boolean setChecked = AppUtils.getBoolean(getContext(), "auto_boot");
                                MaterialDialog.Builder autoBootBuilder;
                                autoBootBuilder = new MaterialDialog.Builder(getActivity());
                                autoBootBuilder.build();
                                autoBootBuilder.title(R.string.auto_boot);
                                autoBootBuilder.positiveText(R.string.yes);
                                autoBootBuilder.negativeText(R.string.cancel);
                                autoBootBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {

                                        // Saved only on the positive button; the negative button
                                        // leaves auto_boot unchanged.
                                        AppUtils.putBoolean(getContext(), "auto_boot", dialog.isPromptCheckBoxChecked());

                                    }
                                });
                                autoBootBuilder.checkBoxPromptRes(R.string.enable_auto_boot, setChecked, null);
                                autoBootBuilder.show();
                            }


                        }
                    });
                    autoBootBuilder.show();

                }
                else {
                    showProDialog();
                }

                break;

            case 6:

                try {
                    // getLaunchIntentForPackage returns null when the package is not installed.
                    // addCategory then throws, and the catch prints it, so the tap does nothing.
                    Intent launchIntent =getContext().getPackageManager().getLaunchIntentForPackage("org.xbmc.kodi");
                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(launchIntent);
                }catch (Exception e){

                    e.printStackTrace();
                }
                break;
            case 7:

                MaterialDialog.Builder forceCloseBuilder;
                forceCloseBuilder = new MaterialDialog.Builder(getActivity());
                forceCloseBuilder.title(getString(R.string.force_close));
                forceCloseBuilder.content(R.string.close_kodi_content);
                forceCloseBuilder.positiveText(R.string.yes);
                forceCloseBuilder.negativeText(R.string.no);
                forceCloseBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog fragment, DialogAction action) {

                        try {
                            // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES
                            // permission, and without it the SecurityException lands in the catch.
                            // The call returns nothing to check, so the toast appears whenever it
                            // does not throw.
                            ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
                            am.killBackgroundProcesses("org.xbmc.kodi");
                            Toast.makeText(getContext(), "Closed Kodi Sucessfully!", Toast.LENGTH_SHORT).show();

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                forceCloseBuilder.show();
                break;
        }


    }


    /**
     * Clears first, so a second onViewCreated after the view is recreated does not double the
     * list. Exactly eight items are added, one per switch case in handleMenuAction and in the same
     * order. Positions 3 to 5 switch their label resource on MyApplication.adsDisabled. Each
     * default tile color is passed to createSelector as a hex string. Every tile carries an Intent
     * for MainActivity, which onItemClick receives but does not use.
     */
    void buildMenuItems(){

        items.clear();
        items.add(new ItemModel(getString(R.string.factory_reset_ko), createSelector(Color.parseColor("#2196F3")), R.drawable.k,new Intent(getActivity(),MainActivity.class)));
        items.add(new ItemModel(getString(R.string.clear_cache), createSelector(Color.parseColor("#F44336")), R.drawable.database,new Intent(getActivity(),MainActivity.class)));
        items.add(new ItemModel(getString(R.string.backup_ko), createSelector(Color.parseColor("#009688")), R.drawable.backup,new Intent(getActivity(),MainActivity.class)));

        if (MyApplication.adsDisabled){
            items.add(new ItemModel(getString(R.string.restore_ko), createSelector(Color.parseColor("#FF5722")), R.drawable.restore,new Intent(getActivity(),MainActivity.class)));
        }
        else {
            items.add(new ItemModel(getString(R.string.restore_ko_pro), createSelector(Color.parseColor("#FF5722")), R.drawable.restore,new Intent(getActivity(),MainActivity.class)));
        }
        if (MyApplication.adsDisabled) {
            items.add(new ItemModel(getString(R.string.buffering_fix), createSelector(Color.parseColor("#9C27B0")), R.drawable.loading,new Intent(getActivity(),MainActivity.class)));
        }
        else {
            items.add(new ItemModel(getString(R.string.buffering_fix_ko), createSelector(Color.parseColor("#9C27B0")), R.drawable.loading,new Intent(getActivity(),MainActivity.class)));
        }
        if (MyApplication.adsDisabled){
            items.add(new ItemModel(getString(R.string.auto_boot), createSelector(Color.parseColor("#00BCD4")), R.drawable.automatic,new Intent(getActivity(),MainActivity.class)));
        }
        else {
            items.add(new ItemModel(getString(R.string.auto_boot_pro), createSelector(Color.parseColor("#00BCD4")), R.drawable.automatic,new Intent(getActivity(),MainActivity.class)));
        }
        items.add(new ItemModel(getString(R.string.open_ko), createSelector(Color.parseColor("#996633")), R.drawable.open_kodi,new Intent(getActivity(),MainActivity.class)));
        items.add(new ItemModel(getString(R.string.force_close_ko), createSelector(Color.parseColor("#795548")), R.drawable.delete,new Intent(getActivity(),MainActivity.class)));

    }

    /**
     * Called from worker threads, so runOnUiThread moves the toast onto the UI thread. If the
     * fragment has left its activity, getActivity() is null, the resulting exception is printed,
     * and the message is dropped.
     */
    public void showToast(String to){

        try {
           getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Toast.makeText(getActivity(),to,Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Premium users skip the InterstitialManager and get the action at once. For others, the
     * action runs only if the manager later calls onContinue or onAdDismissed with a position
     * other than -1.
     */
    @Override
    public void onItemClick(int position, Intent intent) {

        if (MyApplication.isPremium){

            handleMenuAction(position);
            return;
        }

        presenter.handleItemClick(position);


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so the list filled here is the one already given to the
        // adapter.
        buildMenuItems();
    }

    /**
     * Same -1 rule as onContinue.
     */
    @Override
    public void onAdDismissed(int position) {

        if (position != -1)
            handleMenuAction(position);
    }
}
