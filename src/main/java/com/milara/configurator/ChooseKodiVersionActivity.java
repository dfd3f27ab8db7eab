/*
 * Lets the user pick one build from AppPaths.buildNames and hands it to DownloadActivity. Checking
 * a row or pressing Next starts startDownload directly for premium users; for others it shows an
 * InterstitialManager ad, whose dismiss and continue callbacks come back through handleItemClick.
 * startDownload reads the build's stored size and the free space, then does one of three things:
 * launches DownloadActivity at once, asks whether to rename the current build folder aside through
 * backupExistingBuild, or checks the download size against free space. selectedIndex is shared by
 * the list, the Next button and every download step, so it must name a row before any of them
 * runs. A RESULT_OK for request 111 closes this screen with RESULT_OK.
 */
package com.milara.configurator;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.downloader.PRDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class ChooseKodiVersionActivity extends AppCompatActivity implements InterstitialManager.Callback {

    private InterstitialManager selector;

    /**
     * Starts at 1 and is raised at most once, to 2. It is never reset while this activity lives.
     */
    private int clickCount = 1;
    /**
     * With double ads on, the first callback only moves clickCount from 1 to 2 and starts nothing.
     * The second and every later callback find 2, which is even, and call startDownload. Without
     * double ads, each callback starts the download.
     */
    private void handleItemClick(int itemPosition) {
        if (selector.isDoubleAds()) {
            Log.d("CLICK_TIMES", "" + clickCount);
            if (clickCount % 2 == 0) {
                startDownload();
            } else {
                clickCount++;
            }
        } else {
            startDownload();
        }
    }

    /**
     * Callback from the InterstitialManager this activity registered with setListener. A position
     * of -1, the value onCreate stores as pending, ends here without starting anything.
     */
    @Override
    public void onAdDismissed(final int position) {

        if (position == -1) {
            return;
        }
        handleItemClick(position);
    }

    /**
     * Uses the same guard as onAdDismissed. Both callbacks share clickCount through
     * handleItemClick, so one dismiss and one continue count as two calls.
     */
    @Override
    public void onContinue(int position) {
        if (position == -1) {
            return;
        }

        handleItemClick(position);
    }

    /**
     * Single-choice list of AppPaths.buildNames. Which row is checked comes only from
     * selectedIndex, not from the checkbox state kept in a recycled holder.
     */
    class BuildAdapter extends RecyclerView.Adapter<BuildAdapter.BuildViewHolder> {

        /**
         * The constructor replaces this with the passed list itself, not a copy, so the rows read
         * AppPaths.buildNames directly.
         */
        ArrayList<String> items = new ArrayList<>();

        public BuildAdapter(Context context, ArrayList<String> data) {
            this.items = data;
        }

        @Override
        public void onBindViewHolder(BuildViewHolder holder, int position) {
            // A bind only shows the state, so the checked listener ignores it.
            holder.binding = true;
            // One row shows checked when selectedIndex matches its position; with the initial -1,
            // no row does.
            if (selectedIndex == position) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            holder.binding = false;
            holder.checkBox.setText(items.get(position));
        }

        @Override
        public BuildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater from = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView adds the row view to the parent itself.
            View view = from.inflate(R.layout.check_item_row, parent, false);
            return new BuildViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class BuildViewHolder extends RecyclerView.ViewHolder {

            CheckBox checkBox;
            /**
             * Set only while onBindViewHolder applies the stored state, so the listener can tell a
             * bind from a tap.
             */
            boolean binding;

            BuildViewHolder(View itemView) {
                super(itemView);
                checkBox = itemView.findViewById(R.id.checkbox);
                // Only a user's change to checked acts. Unchecking a row never clears selectedIndex.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b && !binding) {
                            try {
                                //post the task so the android ui can update first
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This runs inside the posted task, after the tap has been
                                        // handled. notifyDataSetChanged then rebinds every row
                                        // with binding true, which unchecks the previously chosen
                                        // row without re-entering this listener.
                                        selectedIndex = getAdapterPosition();

                                        notifyDataSetChanged();

                                        // Premium users skip the ad. Others reach startDownload
                                        // only through the InterstitialManager callbacks.
                                        if (MyApplication.isPremium) {
                                            startDownload();
                                        } else {
                                            selector.showDefaultAd();
                                        }

                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }
                });
            }
        }
    }

    /**
     * Stays -1 until the user checks a row. The Next button ignores taps while it is -1, and
     * startDownload indexes AppPaths.buildFolders with it.
     */
    int selectedIndex = -1;
    /**
     * startDownload sets this from AppUtils.getFreeSpace and then rescales it in place; the
     * warning dialog treats the value as MB.
     */
    long freeSpace = 0;
    /**
     * Stored size of the selected build's existing folder, in the mb the warning dialog prints. It
     * is 0 when unknown, which selects the free space check.
     */
    long backupSize = 0;
    /**
     * Feeds only the warning dialog text.
     */
    long freeSpaceGb = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request 111 closes this screen; 111 is the code every
        // DownloadActivity launch in startDownload uses. Any other result leaves the list open for
        // another choice.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 111:
                        //after successful installation close this activity and show main
                        setResult(RESULT_OK);

                        finish();
                        break;
                }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_kodi_version);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // selector serves the ads for the list and the Next button and reports back through
        // onAdDismissed and onContinue. loadAd runs here, before any tap can call showDefaultAd.
        selector = new InterstitialManager(this);
        selector.setListener(this);
        selector.setPendingPosition(-1);
        selector.loadAd();
        // status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        RecyclerView list = findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reads and writes this activity's selectedIndex, so the list and the Next
        // button act on the same choice.
        list.setAdapter(new BuildAdapter(this, AppPaths.buildNames));

        Button back = findViewById(R.id.back);
        Button next = findViewById(R.id.next);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next repeats the action a checked row already took, for the row that is still
                // selected.
                if (selectedIndex > -1) {
                    if (MyApplication.isPremium) {
                        startDownload();
                    } else {
                        selector.showDefaultAd();
                    }
                }
            }
        });

        // This is a separate InterstitialManager from selector, and no setListener call is made on
        // it here.
        new InterstitialManager(this).scheduleAd(500);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, behaves like the Back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with markResumed in onResume, so MyApplication sees both this screen's pause and
        // its resume.
        MyApplication.markPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.markResumed();
    }

    /**
     * Precondition: selectedIndex names a row of AppPaths.buildFolders, which gives the
     * destination folder, while AppPaths.currentBuild supplies the url, name, date and version.
     * Each route ends by launching DownloadActivity with request 111 or by showing a toast.
     */
    void startDownload() {

        // Keeps the user's favourites, add-on data and Auto Update folders for DownloadActivity to restore
        if (AppPaths.kodiInstalled) {
            KodiInstaller.backupUserFiles(this);
        }

        // A failure here is only printed, so the download still goes ahead.
        try {

            PRDownloader.cleanUp(1);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Looks up the size by the selected build's folder name. A missing key gives null,
            // which parseLong rejects, so any lookup or parse failure falls back to 0 and to the
            // free space branch.
            backupSize = Long.parseLong(AppPaths.buildSizes.get(AppPaths.buildFolders.get(selectedIndex)));

        } catch (Exception e) {
            backupSize = 0;
            e.printStackTrace();
        }

        // Outside any try, so AppUtils.getFreeSpace must return a plain integer string. Reassigned on
        // every call, which undoes the scaling done in the else branch.
        freeSpace = Long.parseLong(AppUtils.getFreeSpace());

        Log.e("Size", "Szi fo " + AppPaths.buildSizes);

        // A known size means this choice already has a build folder, so the backup question may
        // apply.
        if (backupSize != 0) {
            try {

                // The prompt is skipped when auto_update is on or switch_build is off. Only
                // auto_update off together with switch_build on reaches the dialog.
                if (AppUtils.getBoolean(this, "auto_update") || !AppUtils.getBoolean(this, "switch_build")) {
                    File dir;
                    File backup;

                    // The download goes through this shared cache folder (path) into the build
                    // folder under external storage (destPath). Both folders are created if
                    // absent, and the result of mkdirs is only logged.
                    String paths = Environment.getExternalStorageDirectory() + "/configurator/files/temp/cache/";

                    backup = new File(paths);
                    dir = new File(Environment.getExternalStorageDirectory() + "/" + AppPaths.buildFolders.get(selectedIndex));

                    if (!dir.exists()) {
                        Log.d("Config", "There is no directory so creating one " + dir.getPath() + " Status " + dir.mkdirs());
                    }

                    if (!backup.exists()) {
                        Log.d("Config", "There is no directory so creating one " + backup.getPath() + " Status " + backup.mkdirs());
                    }

                    // startActivityForResult returns before DownloadActivity starts, so the cur
                    // keys below are already written when it runs. backupExistingBuild later reads
                    // cur to name the backup of this build.
                    AppUtils.putString(this, "current", AppPaths.currentBuild.getName());
                    Intent intent = new Intent(this, DownloadActivity.class);
                    intent.putExtra("url", AppPaths.currentBuild.getDownloadUrl());
                    intent.putExtra("path", backup.getPath());
                    intent.putExtra("destPath", dir.getPath());
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 111);

                    AppUtils.putString(this, "cur", AppPaths.currentBuild.getName());
                    AppUtils.putString(this, "cur_date", AppPaths.currentBuild.getDate());
                    AppUtils.putString(this, "cur_path", dir.getPath());
                    AppUtils.putString(this, "cur_id", AppPaths.currentBuild.getVersion());

                    // Counted once per launch, not once per finished install.
                    AppUtils.putInt(this, "install_counter", AppUtils.getInt(this, "install_counter") + 1);
                } else {

                    // Treats freeSpace as MB: 5120 gives 5 GB, and integer division drops the
                    // remainder, so 1024 or below gives 0.
                    freeSpaceGb = freeSpace / 1024;

                    MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
                    dialog.title("Warning");
                    dialog.content("Your kodi file data is of size " + backupSize + " mb and available space is  " + freeSpaceGb + "GB . Do you want to keep the backup?");
                    dialog.positiveText("Yes");
                    dialog.negativeText("No");
                    dialog.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Renames the selected build's current folder aside first. Only when
                            // that rename succeeds does the download start, with the same steps as
                            // the direct branch above.
                            boolean backupStatus = backupExistingBuild(Environment.getExternalStorageDirectory() + "/" + AppPaths.buildFolders.get(selectedIndex));
                            if (backupStatus) {
                                File dir;
                                File backup;

                                String paths = Environment.getExternalStorageDirectory() + "/configurator/files/temp/cache/";

                                backup = new File(paths);
                                dir = new File(Environment.getExternalStorageDirectory() + "/" + AppPaths.buildFolders.get(selectedIndex));

                                if (!dir.exists()) {
                                    Log.d("Config", "There is no directory so creating one " + dir.getPath() + " Status " + dir.mkdirs());
                                }

                                if (!backup.exists()) {
                                    Log.d("Config", "There is no directory so creating one " + backup.getPath() + " Status " + backup.mkdirs());
                                }

                                AppUtils.putString(ChooseKodiVersionActivity.this, "current", AppPaths.currentBuild.getName());
                                Intent intent = new Intent(ChooseKodiVersionActivity.this, DownloadActivity.class);
                                intent.putExtra("url", AppPaths.currentBuild.getDownloadUrl());
                                intent.putExtra("path", backup.getPath());
                                intent.putExtra("destPath", dir.getPath());
                                intent.putExtra("type", 1);
                                startActivityForResult(intent, 111);

                                AppUtils.putString(ChooseKodiVersionActivity.this, "cur", AppPaths.currentBuild.getName());
                                AppUtils.putString(ChooseKodiVersionActivity.this, "cur_date", AppPaths.currentBuild.getDate());
                                AppUtils.putString(ChooseKodiVersionActivity.this, "cur_path", dir.getPath());
                                AppUtils.putString(ChooseKodiVersionActivity.this, "cur_id", AppPaths.currentBuild.getVersion());

                                AppUtils.putInt(ChooseKodiVersionActivity.this, "install_counter", AppUtils.getInt(ChooseKodiVersionActivity.this, "install_counter") + 1);


                            } else {
                                Toast.makeText(ChooseKodiVersionActivity.this, "Backup failed due to insufficient space or no build exist!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // Declining skips the backup and launches the download at once, with the same
                    // folder as destPath.
                    dialog.onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {


                            File dir;
                            File backup;

                            String paths = Environment.getExternalStorageDirectory() + "/configurator/files/temp/cache/";

                            backup = new File(paths);
                            dir = new File(Environment.getExternalStorageDirectory() + "/" + AppPaths.buildFolders.get(selectedIndex));

                            if (!dir.exists()) {
                                Log.d("Config", "There is no directory so creating one " + dir.getPath() + " Status " + dir.mkdirs());
                            }

                            if (!backup.exists()) {
                                Log.d("Config", "There is no directory so creating one " + backup.getPath() + " Status " + backup.mkdirs());
                            }

                            AppUtils.putString(ChooseKodiVersionActivity.this, "current", AppPaths.currentBuild.getName());
                            Intent intent = new Intent(ChooseKodiVersionActivity.this, DownloadActivity.class);
                            intent.putExtra("url", AppPaths.currentBuild.getDownloadUrl());
                            intent.putExtra("path", backup.getPath());
                            intent.putExtra("destPath", dir.getPath());
                            intent.putExtra("type", 1);
                            startActivityForResult(intent, 111);

                            AppUtils.putString(ChooseKodiVersionActivity.this, "cur", AppPaths.currentBuild.getName());
                            AppUtils.putString(ChooseKodiVersionActivity.this, "cur_date", AppPaths.currentBuild.getDate());
                            AppUtils.putString(ChooseKodiVersionActivity.this, "cur_path", dir.getPath());
                            AppUtils.putString(ChooseKodiVersionActivity.this, "cur_id", AppPaths.currentBuild.getVersion());

                            AppUtils.putInt(ChooseKodiVersionActivity.this, "install_counter", AppUtils.getInt(ChooseKodiVersionActivity.this, "install_counter") + 1);
                        }
                    });

                    // The dialog callbacks run after this method returns, so the surrounding try
                    // does not catch their exceptions.
                    dialog.show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Covers failures while setting up the direct launch or building the dialog,
                // including a selectedIndex outside buildFolders.
                Toast.makeText(ChooseKodiVersionActivity.this, getString(R.string.error_something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        } else {
            // buildSize always ends in " MB" because it is built that way, so the MB branch is taken. For
            // a size of 250, requiredSize = 250 * 1024 = 256000. freeSpace is scaled by the same 1024, so the
            // test compares sizes in the same unit. parseFloat tolerates the trailing space left
            // by replace.
            String buildSize = AppPaths.currentBuild.getFileSize() + " MB";
            float requiredSize = 0;
            if (buildSize.contains("MB")) {
                requiredSize = Float.parseFloat(buildSize.replace("MB", "")) * 1024;
                freeSpace = freeSpace * 1024;
            } else if (buildSize.contains("GB")) {
                requiredSize = Float.parseFloat(buildSize.replace("GB", ""));
                freeSpace = freeSpace * 1024 * 1024;
            }

            // The comparison is strict. With a size of 250, a free space of 300 becomes 307200 and
            // passes, while exactly 250 becomes 256000, which is not above 256000, and fails.
            if (freeSpace > requiredSize) {
                File buildDir;
                File cacheDir;

                String paths = Environment.getExternalStorageDirectory() + "/configurator/files/temp/cache/";

                cacheDir = new File(paths);
                buildDir = new File(Environment.getExternalStorageDirectory() + "/" + AppPaths.buildFolders.get(selectedIndex));

                if (!buildDir.exists()) {
                    Log.d("Config", "There is no directory so creating one " + buildDir.getPath() + " Status " + buildDir.mkdirs());
                }

                if (!cacheDir.exists()) {
                    Log.d("Config", "There is no directory so creating one " + cacheDir.getPath() + " Status " + cacheDir.mkdirs());
                }

                AppUtils.putString(this, "current", AppPaths.currentBuild.getName());
                Intent intent = new Intent(this, DownloadActivity.class);
                intent.putExtra("url", AppPaths.currentBuild.getDownloadUrl());
                intent.putExtra("path", cacheDir.getPath());
                intent.putExtra("destPath", buildDir.getPath());
                intent.putExtra("type", 1);
                startActivityForResult(intent, 111);

                AppUtils.putString(this, "cur", AppPaths.currentBuild.getName());
                AppUtils.putString(this, "cur_date", AppPaths.currentBuild.getDate());
                AppUtils.putString(this, "cur_path", buildDir.getPath());
                AppUtils.putString(this, "cur_id", AppPaths.currentBuild.getVersion());

                AppUtils.putInt(this, "install_counter", AppUtils.getInt(this, "install_counter") + 1);

            } else {
                // Nothing is created or saved when space is short, so the user can pick again.
                Toast.makeText(this, "Build cannot install due to, Insufficient space.", Toast.LENGTH_SHORT).show();
            }

        }

    }


    /**
     * Renames the folder at existingBuildPath to a sibling named existingBuildPath-backup___ plus
     * the build name stored under cur, or Default when that name is empty or na. Returns true only
     * when that rename happens. It returns false when an older backup of the same name cannot be
     * moved away, or when the folder cannot be renamed, for example because it does not exist.
     */
    private boolean backupExistingBuild(String existingBuildPath) {
        File backup;
        String curBackup;
        boolean isSuccess = false;

        String cur = AppUtils.getString(this, "cur");
        if (cur.equalsIgnoreCase("") || cur.equalsIgnoreCase("na")) {
            curBackup = "Default";
        } else {
            curBackup = cur;
        }


        File oldBuild = new File(existingBuildPath);
        backup = new File(existingBuildPath + "-backup___" + curBackup);

        Log.d("Checking", "New Build Exist or not " + backup.getPath() + " status : " + backup.exists());

        // An earlier backup under the same name is first renamed to -backup2___, which frees its
        // name at once. The recursive delete of the renamed folder then runs on a background
        // thread, off the calling thread.
        if (backup.exists()) {


            {
                File olderBackup = new File(existingBuildPath + "-backup2___" + curBackup);

                if (backup.renameTo(olderBackup)) {
                    // backup still names the old path, so this logs false after the rename.
                    Log.d("Renaming", "Great renamed successful " + backup.exists());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                FileUtils.deleteDirectory(olderBackup);

                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();

                } else {
                    // When this rename fails, backup still exists, the check below skips the
                    // rename, and false is returned.
                    Log.e("Delete", "Unable to delete file.");
                }
            }

        }

        if (!backup.exists()) {
            // File.renameTo reports failure by returning false, not by throwing.
            isSuccess = oldBuild.renameTo(backup);
            if (!isSuccess) {
                return false;
            }
        }

        return isSuccess;
    }
}
