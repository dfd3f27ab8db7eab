/*
 * Drives the main menu screen: a two-column grid of tiles built from resource arrays. Each tap is
 * either handled at once or sent through InterstitialManager, and handleMenuAction then picks the
 * action from the tile's icon resource. onCreateView also starts the billing check, whose result
 * updates the pro banner and, for non-premium users, counts app opens against the "max_app_open"
 * limit. It further subscribes to messaging topics, loads the build list and ad settings over HTTP
 * into static fields, schedules periodic workers and warns about low storage. The app-open count
 * lives in a file on external storage when write permission is granted, and in preferences
 * otherwise.
 */
package com.milara.configurator;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.BridgeException;
import com.afollestad.bridge.Callback;
import com.afollestad.bridge.Request;
import com.afollestad.bridge.Response;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.milara.configurator.custom.PaymentInfoFragment;
import com.milara.configurator.payment.GooglePayManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives tile taps through onItemClick and through the ad manager's onAdDismissed and
 * onContinue, and all three end in handleMenuAction with a tile position. The rewarded-video
 * listener methods are empty.
 */
public class ConfiguratorFragment extends Fragment implements MenuAdapter.OnMenuClickListener, RewardedVideoAdListener, ItemAdapter.TileClickListener, InterstitialManager.Callback {
    /**
     * Parallel arrays picked in onCreateView. addPrimaryTiles and addProTiles loop over colors, so
     * titles, proTitles and icons need at least as many entries as colors.
     */
    private String[] colors, titles, proTitles;
    private ProgressWheel progressWheel;
    private ArrayList<ItemModel> data = new ArrayList<>();
    private TypedArray icons;
    private RelativeLayout proBanner;
    private TextView proTitle, proSubtitle;
    private ImageView proIcon;
    private InterstitialManager adsManager;
    /**
     * Kept as a field so registerDevice can refresh the grid when the build list arrives.
     */
    ItemAdapter tileAdapter;
    private GooglePayManager paymentManager;
    /**
     * Backs the adapter and is indexed by tile position in handleMenuAction, so tile positions and
     * list order must match.
     */
    private ArrayList<ItemModel> tiles = new ArrayList<>();

    /**
     * Reads from the same store that updateAppOpenCount writes: the valve file when write
     * permission is granted, else the "countAppOpen" preference. Returns 0 when the file is
     * missing or unreadable, or when any exception occurs.
     */
    private int getAppOpenCount() {
        int count = 0;
        try {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                count = readValveFile();
            } else {
                count = AppUtils.getInt(getActivity(), "countAppOpen");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Example: the file holds 3, so 4 is written back. If the file write throws, the catch
     * increments the preference counter instead.
     */
    private void updateAppOpenCount() {
        try {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                int count = readValveFile();
                writeValveFile(++count);
            } else {
                incrementAppOpenCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
            incrementAppOpenCount();
        }
    }

    private void incrementAppOpenCount() {
        int count = AppUtils.getInt(getActivity(), "countAppOpen");
        AppUtils.putInt(getActivity(), "countAppOpen", ++count);
    }

    /**
     * Queues a 7-day periodic SevenDaysWorker at once. It then starts a one-second timer that
     * queues a 30-day one as soon as write permission is granted.
     */
    private void scheduleWorkers() {
        PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(SevenDaysWorker.class, 7, TimeUnit.DAYS);
        PeriodicWorkRequest oneTimeWorkRequest = builder.addTag("seven_days_task").build();

        // KEEP leaves an already queued "seven_days_request" untouched, so running this on every
        // view creation does not restart its 7-day period.
        WorkManager.getInstance().enqueueUniquePeriodicWork("seven_days_request", ExistingPeriodicWorkPolicy.KEEP, oneTimeWorkRequest);

        final Timer timer = new Timer();
        // Checks every 1000 ms, starting at once, until write permission is granted. The 30-day
        // work is then queued once and the timer cancels itself.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d("TIMER__", "RUN");
                try {
                    // The TimerTask runs on the Timer's own thread and can outlive the fragment,
                    // so getActivity() is checked for null on each tick.
                    if (getActivity() != null && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Log.d("TIMER__", "ALLOWED & SETTING TIMER");
                        // Uses the same worker class as the 7-day request but is queued under its
                        // own unique name, so both periodic works exist side by side. The
                        // Constraints builder sets no constraints.
                        PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(SevenDaysWorker.class, 30, TimeUnit.DAYS);
                        Constraints.Builder constraint = new Constraints.Builder();
                        PeriodicWorkRequest oneTimeWorkRequest = builder.addTag("thirty_days_task").setConstraints(constraint.build()).build();

                        WorkManager.getInstance().enqueueUniquePeriodicWork("thirty_days_request", ExistingPeriodicWorkPolicy.KEEP, oneTimeWorkRequest);
                        timer.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, 1000);


    }

    /**
     * Offers one entry for each non-empty version URL stored under "kodi_16", "kodi_17" and
     * "kodi_18", plus a store entry that always comes last, so the list is never empty. names and
     * paths are filled together and share indices.
     */
    private void showKodiDownloadDialog() {
        final ArrayList<String> names = new ArrayList<>();
        final ArrayList<String> paths = new ArrayList<>();
        String kodi16 = AppUtils.getString(getActivity(), "kodi_16");
        if (!TextUtils.isEmpty(kodi16)) {
            names.add("Kodi 16");
            paths.add(kodi16);
        }
        String kodi17 = AppUtils.getString(getActivity(), "kodi_17");
        if (!TextUtils.isEmpty(kodi17)) {
            names.add("Kodi 17");
            paths.add(kodi17);
        }
        String kodi18 = AppUtils.getString(getActivity(), "kodi_18");
        if (!TextUtils.isEmpty(kodi18)) {
            names.add("Kodi 18");
            paths.add(kodi18);
        }
        names.add("Download From Playstore");
        paths.add("https://play.google.com/store/apps/details?id=org.xbmc.kodi");
        try {
            MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity());
            dialog.title("Download Kodi");
            dialog.content("Click on kodi version you want to download from below given versions");

            dialog.items(names);
            dialog.itemsCallback(new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                    // which is the tapped row, and its URL is opened with ACTION_VIEW. A failure,
                    // such as no app to handle the URL, shows the error toast.
                    String buildUrl = paths.get(which);
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(buildUrl));
                        ConfiguratorFragment.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), getString(R.string.error_something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enable and disable only store the "switch_build" flag. The neutral button opens the backup
     * chooser handled by BackupListCallback.
     */
    private void showSwitchBuildDialog() {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity());
        dialog.title(R.string.switch_title);
        dialog.content(R.string.switch_content);
        dialog.positiveText(R.string.enable);
        dialog.negativeText(R.string.disable);
        dialog.neutralText(R.string.title_activity_builds_list);
        dialog.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                AppUtils.putBoolean(getContext(), "switch_build", true);
            }
        });
        dialog.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                AppUtils.putBoolean(getContext(), "switch_build", false);
            }
        });
        dialog.onNeutral(new BackupListCallback(this));
        dialog.show();
    }

    /**
     * Callable from any thread because the toast is posted through runOnUiThread. It is dropped
     * when getActivity() is null or finishing, so late callbacks do not toast on a closing screen.
     */
    private void showToast(final String message) {
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: "CODYTOPIC_Configurator" contains only word characters, so sanitizeTopic returns it
     * unchanged and that exact name is subscribed.
     */
    private void subscribeTopic(String topicName) {
        final String TOPIC = sanitizeTopic(topicName);
        Log.d("SUBSCRIBE", "subscribeTopics() called with: TOPIC = [" + TOPIC + "]");
        FirebaseMessaging.getInstance().subscribeToTopic(TOPIC);
    }

    /**
     * StateListDrawable uses the first entry whose states match, and the empty state set matches
     * any state, so it must be added last as the fallback. Pressed, focused and selected tiles
     * show colorPrimary; all others show the given color.
     */
    private StateListDrawable createStateDrawable(int color) {
        int colorPrimary = getResources().getColor(R.color.colorPrimary);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(colorPrimary));
        states.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(colorPrimary));
        states.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(colorPrimary));
        states.addState(new int[]{}, new ColorDrawable(color));

        return states;
    }


    /**
     * -1 means no tile and is ignored. Every action needs network access; without it only a toast
     * is shown.
     */
    private void handleMenuAction(final int adapterPosition) {
        if (adapterPosition == -1)
            return;
        if (AppUtils.isNetworkAvailable(getActivity())) {
            // Dispatches on the tile's icon resource rather than its position, so the icon arrays
            // decide which action a tile runs. An icon with no case here, including the -1 from a
            // missing resource, does nothing.
            switch (tiles.get(adapterPosition).getIconRes()) {
                case R.drawable.update:
                    showAutoUpdateDialog();
                    break;
                case R.drawable.switches:
                    // Switching builds is blocked while "auto_update" is on, and an information
                    // dialog is shown instead.
                    if (!AppUtils.getBoolean(getContext(), "auto_update")) {
                        try {
                            showSwitchBuildDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity());
                        dialog.title(R.string.unavailable);
                        dialog.content(R.string.content_switch_not_avl);
                        dialog.positiveText(R.string.ok);
                        dialog.show();
                    }
                    break;
                case R.drawable.world:
                    new InterstitialManager(getContext()).scheduleDelayedAd();
                    final String[] arrayList = new String[2];
                    arrayList[0] = "Install Addon";
                    arrayList[1] = "Install Build";
                    try {
                        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity());
                        dialog.title("Install From URL");
                        dialog.items(arrayList);
                        // Item 0 is preselected. Index 1 passes the files directory path built
                        // inline to showBuildFromUrlDialog; any other index passes
                        // AppPaths.kodiAddonsDirectory.
                        dialog.itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                String kodiFilesPath = Environment.getExternalStorageDirectory().getPath() + "/android/data/org.xbmc.kodi/files/.kodi";
                                if (which == 1) {
                                    showBuildFromUrlDialog(Environment.getExternalStorageDirectory().getPath() + "/android/data/org.xbmc.kodi/files/.kodi");
                                } else {
                                    showBuildFromUrlDialog(AppPaths.kodiAddonsDirectory);
                                }
                                return true;
                            }
                        });
                        dialog.positiveText(R.string.choose);
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.drawable.repo:
                    openAddons();
                    break;
                case R.drawable.ic_remote_control:
                    startActivity(new Intent(getActivity(), RemoteActivity.class));
                    break;
                case R.drawable.tools:
                    startActivity(new Intent(getActivity(), BuildsList.class));
                    break;
                case R.drawable.error: {
                    // The log is read from AppPaths.kodiConfigPath plus "/temp/kodi.log". An empty
                    // result shows the not-found toast instead of the dialog.
                    final String errorLog = TextFileReader.read(AppPaths.kodiConfigPath + "/temp/kodi.log");
                    if (!TextUtils.isEmpty(errorLog)) {
                        MaterialDialog.Builder logDialog = new MaterialDialog.Builder(getContext());
                        logDialog.title(R.string.kodi_error_log);
                        logDialog.content(errorLog);
                        logDialog.positiveText("Copy");
                        logDialog.negativeText("Cancel");
                        logDialog.onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Any failure while copying, such as a null activity, shows the
                                // failure toast instead of crashing.
                                try {
                                    ((ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("config_error", errorLog));
                                    showToast("Error is copied!");
                                } catch (Exception e) {
                                    showToast("Unable to copy the error");
                                    e.printStackTrace();
                                }
                            }
                        });
                        logDialog.show();
                    } else {
                        showToast("File doest not exist!");
                    }
                    break;
                }
                case R.drawable.smartphone:
                    final MaterialDialog.Builder dialog = new MaterialDialog.Builder(getContext());
                    dialog.title("Change Boot Screen");
                    dialog.positiveText("Choose Media File");
                    dialog.negativeText("Reset");
                    dialog.neutralText("Cancel");

                    dialog.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                // Request code 1 must match the check in onActivityResult,
                                // where the picked image becomes the boot screen.
                                ConfiguratorFragment.this.startActivityForResult(intent, 1);
                            } catch (Exception e) {
                                Toast.makeText(getActivity(), "There is no Application found to handle this task.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    dialog.onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // The deletion runs on a background thread, and the success toast does
                            // not wait for it.
                            final String splashPath = AppPaths.kodiConfigPath + "/media/splash.png";
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    File splashFile = new File(splashPath);
                                    if (splashFile.exists()) {
                                        splashFile.delete();
                                    }
                                }
                            }).start();
                            showToast("Boot screen resetted successfully!");
                        }
                    });
                    dialog.show();
                    break;
                case R.drawable.ic_more:
                    startActivity(new Intent(getActivity(), MoreActivity.class));
                    break;
                case R.drawable.ic_tutorial:
                    // The cast expects MainActivity as the host. If it is not, or the action bar
                    // is missing, the catch still lets the transaction below run.
                    try {
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.tutorials));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // add rather than replace keeps this fragment under the new one, and the
                        // back-stack entry lets back remove the new one again. The maintenance and
                        // contact cases repeat this pattern.
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        Fragment fragment = new TutorialFragment();
                        transaction.add(R.id.content_main, fragment);
                        transaction.addToBackStack(KodiMenuFragment.class.getSimpleName());
                        transaction.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.drawable.ic_download:
                    showKodiDownloadDialog();
                    break;
                case R.drawable.ic_notifications_white_24dp:
                    startActivity(new Intent(getActivity(), NotificationActivity.class));
                    break;
                case R.drawable.ic_maintenance:
                    try {
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.maintenance));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        Fragment fragment = new KodiMenuFragment();
                        transaction.add(R.id.content_main, fragment);
                        transaction.addToBackStack(KodiMenuFragment.class.getSimpleName());
                        transaction.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.drawable.ic_call_white:
                    try {
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.contact_us));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        Fragment fragment = new ContactFragment();
                        transaction.add(R.id.content_main, fragment);
                        transaction.addToBackStack(KodiMenuFragment.class.getSimpleName());
                        transaction.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            showToast("Internet not available!");
        }
    }

    /**
     * Stores the count as a 4-byte big-endian int, overwriting any earlier value, and
     * readValveFile reads those same 4 bytes back. The directory is created first because
     * FileOutputStream does not create parent directories.
     */
    private void writeValveFile(int count) throws IOException {
        final String MY_DIR = Environment.getExternalStorageDirectory() + "/configurator/.Sys_files/";
        File myDir = new File(MY_DIR);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        File file = new File(MY_DIR, "valve.txt");
        FileOutputStream fos = new FileOutputStream(file);
        DataOutputStream out = new DataOutputStream(fos);

        out.writeInt(count);
        out.close();
    }

    /**
     * Premium resets both counters to 0. Otherwise the count is compared to "max_app_open" before
     * it is incremented. With a limit of 5, a count of 5 becomes 6, and on the next open 6 > 5
     * shows the pro dialog without counting further.
     */
    private void checkAppOpenLimit(boolean isPremium) {
        if (isPremium) {
            try {
                AppUtils.putInt(getActivity(), "countAppOpen", 0);
                writeValveFile(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                int openCount = getAppOpenCount();
                // A missing or non-numeric limit makes parseInt throw, and the catch just counts
                // the open.
                int appOpenLimit = Integer.parseInt(AppUtils.getString(getActivity(), "max_app_open"));
                Log.e("CURRENT_APP_OPEN", openCount + "");
                Log.e("MAX_APP_OPEN", appOpenLimit + "");
                if (openCount > appOpenLimit) {
                    showProDialog(false);
                } else {
                    updateAppOpenCount();
                }
            } catch (Exception e) {
                e.printStackTrace();
                updateAppOpenCount();
            }
        }
    }

    /**
     * Any fragment tagged "dialog" is removed in the same transaction, so only one copy shows. The
     * isPremium argument becomes the cancelable flag: false, from the app-open limit, makes the
     * dialog not dismissible, and true, from a banner tap, lets it be dismissed.
     */
    private void showProDialog(final boolean isPremium) {
        try {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                fragmentTransaction.remove(prev);
            }
            fragmentTransaction.addToBackStack(null);

            PaymentInfoFragment dialogFragment = new PaymentInfoFragment();
            dialogFragment.setCancelable(isPremium);
            dialogFragment.show(fragmentTransaction, "dialog");

            // The dialog's result refreshes the banner text and icon through updateProBanner.
            dialogFragment.setCallback(new PaymentInfoFragment.InfoCallback() {
                @Override
                public void onResult(boolean isPremium) {
                    try {
                        ConfiguratorFragment.this.updateProBanner(isPremium);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the banner in both cases. The premium and non-premium states differ only in texts and
     * icon, since both use the same background.
     */
    private void updateProBanner(final boolean isPremium) {
        proBanner.setVisibility(View.VISIBLE);
        if (isPremium) {
            proTitle.setText("You are a PRO user");
            proSubtitle.setText("Thanks for contributing to our work");
            proIcon.setImageResource(R.drawable.ic_star_gold);
            // setBackground exists from API 16 on, so older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                proBanner.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.white_button_card));
            } else {
                proBanner.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_button_card));
            }
        } else {
            proTitle.setText("Become a PRO User");
            proSubtitle.setText("Support our work + full app access");
            proIcon.setImageResource(R.drawable.ic_info_red);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                proBanner.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.white_button_card));
            } else {
                proBanner.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_button_card));
            }
        }

        // isPremium is captured here, so tapping a premium banner does nothing, while a
        // non-premium tap opens the dismissible pro dialog.
        proBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!isPremium) {
                        showProDialog(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void checkFreeStorage() {
        try {
            long externalFreeSpace = new File(Environment.getExternalStorageDirectory().toString()).getFreeSpace();

            // The long division by 1024*1024 drops the fraction before rounding, so sizeInMB is a
            // whole number of megabytes. For example, 734,003,199 bytes gives 699 and triggers the
            // warning, while 734,003,200 gives 700 and does not.
            float sizeInMB = Math.round((externalFreeSpace / (1024 * 1024)) * 10.0f) / 10.0f;
            // sizeInGB is only logged.
            float sizeInGB = Math.round((externalFreeSpace / (1024 * 1024 * 1024)) * 10.0f) / 10.0f;
            Log.d("Free External", externalFreeSpace + "");
            Log.d("Free MB", sizeInMB + "");
            Log.d("Free GB", sizeInGB + "");
            if (sizeInMB < 700) {
                try {
                    // The warning comes back on every view creation until the user confirms with
                    // the "don't show again" box ticked, which stores "size_popup" as true.
                    if (!AppUtils.getBoolean(getContext(), "size_popup")) {
                        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getContext());
                        dialog.title("Device On Low Memory");
                        dialog.content("Your device is having less than 700 MB free size available which might affect kodi setup. Please free up some memory to have best user experience.");
                        dialog.positiveText(R.string.ok);
                        dialog.onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                AppUtils.putBoolean(getContext(), "size_popup", dialog.isPromptCheckBoxChecked());
                            }
                        });
                        dialog.checkBoxPromptRes(R.string.dont_show_again, false, null);
                        dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts three independent asynchronous requests whose results go into static fields of
     * MyApplication. A failed request leaves its fields as they were, apart from the list cleared
     * before it starts.
     */
    private void fetchAds() {
        Bridge.get(AppUtils.ADS_BASE_URL + "adPreference/").throwIfNotSuccess().request(new Callback() {
            @Override
            public void response(@Nullable Request request, @Nullable Response response, @Nullable BridgeException e) {
                if (e != null) {
                    String failureMessage = String.valueOf(e.reason());
                } else {
                    String json = response.asString();
                    try {
                        JSONArray jsonArray = new JSONArray(json);
                        // Only the last element of the preference array is used. An empty array
                        // makes getJSONObject(-1) throw, which is caught and leaves both flags
                        // unchanged; a missing key reads as false.
                        JSONObject jsonObject = jsonArray.getJSONObject(jsonArray.length() - 1);
                        MyApplication.isNativeAdsEnabled = jsonObject.optBoolean("isNativeAdsEnabled");
                        MyApplication.isTextAdsEnabled = jsonObject.optBoolean("isTextAdsEnabled");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
        // records is cleared before its request starts, so it stays empty until the response
        // arrives, and stays empty if the request fails; names below is handled the same way.
        MyApplication.records.clear();
        Bridge.get(AppUtils.ADS_BASE_URL + "nativeAds/").throwIfNotSuccess().request(new Callback() {
            @Override
            public void response(@Nullable Request request, @Nullable Response response, @Nullable BridgeException e) {
                if (e != null) {
                    String failureMessage = String.valueOf(e.reason());
                } else {
                    String json = response.asString();
                    try {
                        JSONArray jsonArray = new JSONArray(json);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            MenuItemData itemData = new MenuItemData();
                            itemData.setId(jsonObject.optString("_id"));
                            itemData.setTitle(jsonObject.optString("title"));
                            itemData.setSubtitle(jsonObject.optString("subtitle"));
                            itemData.setActionText(jsonObject.optString("actionText"));
                            itemData.setRedirectUrl(jsonObject.optString("redirectUrl"));
                            itemData.setImageUrl(jsonObject.optString("imageUrl"));
                            MyApplication.records.add(itemData);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
        MyApplication.names.clear();

        Bridge.get(AppUtils.ADS_BASE_URL + "textAds/").throwIfNotSuccess().request(new Callback() {
            @Override
            public void response(@Nullable Request request, @Nullable Response response, @Nullable BridgeException e) {
                if (e != null) {
                    String failureMessage = String.valueOf(e.reason());
                } else {
                    String json = response.asString();
                    try {
                        JSONArray jsonArray = new JSONArray(json);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            MyApplication.names.add(jsonObject.optString("adText"));
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Returns 0 when the file is missing or holds fewer than 4 bytes, since readInt then throws an
     * EOFException, which is an IOException. The directory is created even on this read path.
     */
    private int readValveFile() {
        int data = 0;
        try {
            final String MY_DIR = Environment.getExternalStorageDirectory() + "/configurator/.Sys_files/";
            File myDir = new File(MY_DIR);
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            File file = new File(MY_DIR, "valve.txt");
            FileInputStream fos = new FileInputStream(file);
            DataInputStream out = new DataInputStream(fos);
            data = out.readInt();
            System.out.println("int : " + data);
            out.close();
        } catch (FileNotFoundException e) {
            System.out.println("FileNotFoundException : " + e);
        } catch (IOException ioe) {
            System.out.println("IOException : " + ioe);
        }
        return data;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Each tile takes its color, icon and title from the same index, and icons.getResourceId
     * returns -1 for a missing entry. The Intent stored on each tile is not read by onItemClick.
     */
    void addPrimaryTiles() {
        for (int i = 0; i < colors.length; i++) {
            tiles.add(new ItemModel(titles[i], createStateDrawable(Color.parseColor(colors[i])), icons.getResourceId(i, -1), new Intent(getActivity(), MainActivity.class)));
        }
    }

    /**
     * Differs from addPrimaryTiles only in reading proTitles for the tile titles.
     */
    void addProTiles() {
        for (int i = 0; i < colors.length; i++) {
            tiles.add(new ItemModel(proTitles[i], createStateDrawable(Color.parseColor(colors[i])), icons.getResourceId(i, -1), new Intent(getActivity(), MainActivity.class)));
        }
    }

    /**
     * Yes lists the addon folders, pre-checks the ones already in the stored update list and saves
     * the user's choice. No turns "auto_update" off.
     */
    void showAutoUpdateDialog() {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity());
        dialog.title(R.string.auto_update);
        dialog.content(R.string.auto_update_content);
        dialog.positiveText(R.string.yes);
        dialog.negativeText(R.string.no);
        dialog.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(final MaterialDialog dialog1, DialogAction which) {
                File dir = new File(AppPaths.kodiAddonsDirectory);
                final ArrayList<String> names = new ArrayList<>();
                final ArrayList<File> filenames = new ArrayList<>();
                ArrayList<Integer> positions = new ArrayList<>();
                AppUtils.getPluginPaths(getContext());
                ArrayList<String> updateArrayList = AppUtils.getUpdateFileNames(getContext());
                // listFiles returns null for a missing directory. The loop below then throws into
                // the catch, and names stays empty.
                File[] files = dir.listFiles();
                try {
                    for (File file : files) {
                        // Only folders whose lowercase names start with "plugin.audio",
                        // "plugin.video", "plugin.program" or "repository" are offered.
                        if (file.getName().toLowerCase().startsWith("plugin.audio") || file.getName().toLowerCase().startsWith("plugin.video") || file.getName().toLowerCase().startsWith("plugin.program") || file.getName().toLowerCase().startsWith("repository")) {
                            filenames.add(file);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    for (int j = 0; j < filenames.size(); j++) {
                        File file = filenames.get(j);
                        names.add(file.getName());

                        // positions holds indices into names, which matches filenames index for
                        // index, so these indices become the pre-checked items.
                        if (AppUtils.listContains(file.getName(), updateArrayList)) {
                            positions.add(j);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    final Integer[] integerArray = positions.toArray(new Integer[positions.size()]);

                    // The chooser is shown only while MyApplication reports the app as resumed;
                    // otherwise the tap has no visible effect.
                    if (MyApplication.isResumed()) {
                        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity());
                        dialog.title("Choose addons you want to keep");
                        dialog.items(names);

                        dialog.itemsCallbackMultiChoice(integerArray, new MaterialDialog.ListCallbackMultiChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                                ArrayList<String> paths = new ArrayList<>();
                                ArrayList<String> folderNames = new ArrayList<>();
                                // which holds indices into the shown list. They are valid for
                                // filenames because names was built from it in the same order.
                                for (Integer index : which) {
                                    paths.add(filenames.get(index).getPath());
                                    folderNames.add(filenames.get(index).getName());
                                }
                                SharedPreferences.Editor editor = getContext().getSharedPreferences("APP", Context.MODE_PRIVATE).edit();
                                // Both lists are saved as comma-joined strings in the "APP"
                                // preferences, and "auto_update" is set only after the user
                                // confirms a choice.
                                editor.putString("update_files", TextUtils.join(",", paths));
                                editor.putString("update_files_names", TextUtils.join(",", text));
                                editor.apply();
                                AppUtils.putBoolean(getContext(), "auto_update", true);
                                MaterialDialog.Builder savedDialog = new MaterialDialog.Builder(getActivity());
                                savedDialog.title(R.string.saved);
                                savedDialog.content(R.string.content_saved);
                                savedDialog.positiveText(R.string.ok);
                                savedDialog.show();
                                return true;
                            }
                        });
                        dialog.negativeText(R.string.cancel);
                        dialog.positiveText(R.string.choose);
                        dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                AppUtils.putBoolean(getContext(), "auto_update", false);
            }
        });
        dialog.show();
    }

    /**
     * Loads the plugin list from "kodiSetup/" into AppPaths.buildNames and AppPaths.buildFolders,
     * updates tileAdapter and starts PackageSizeService.
     */
    void registerDevice() {
        // Fetches the build list with OkHttp. The callbacks run on a background thread, which is
        // why the adapter update is posted to the UI thread.
        okhttp3.OkHttpClient okHttpClient = new okhttp3.OkHttpClient().newBuilder().build();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(AppUtils.BASE_URL + "kodiSetup/");
        builder.header("Content-Type", "application/x-www-form-urlencoded").get();
        okhttp3.Call call = okHttpClient.newCall(builder.build());
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    String responseString = response.body().string();
                    try {
                        // The lists are cleared only after the body parses as a JSON array, so a
                        // malformed response keeps the previous entries. Each element adds one
                        // name and one path, with optString giving "" for a missing key, which
                        // keeps the two lists index-aligned.
                        JSONArray jsonArray = new JSONArray(responseString);
                        AppPaths.buildNames.clear();
                        AppPaths.buildFolders.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            AppPaths.buildNames.add(jsonObject.optString("name"));
                            AppPaths.buildFolders.add(jsonObject.optString("path"));
                        }
                        try {
                            // The adapter update is posted with runOnUiThread. A null getActivity() after
                            // the fragment leaves ends in the catch.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tileAdapter.notifyDataSetChanged();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            getActivity().startService(new Intent(getActivity(), PackageSizeService.class));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d("Splash", "Device registered");
                } else {
                    Log.e("Splash", "Not successful!");
                }
            }
        });
    }

    void openAddons() {
        startActivity(new Intent(getActivity(), AddonsActivity.class));
    }

    /**
     * Premium users get handleMenuAction(0) at once. Others go through
     * adsManager.handleItemClick(0), whose listener is this fragment.
     */
    private void setupFabButton(@NonNull View view) {
        try {
            ImageView fab = (ImageView) view.findViewById(R.id.iv_fab_setup);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyApplication.isPremium) {
                        handleMenuAction(0);
                    } else {
                        adsManager.handleItemClick(0);
                    }
                }
            });

            playShakeAnimation(fab);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playShakeAnimation(View imageView) {
        Animation shakeAnimation = AnimationUtils.loadAnimation(com.facebook.f.e(), R.anim.shake);
        imageView.startAnimation(shakeAnimation);
    }

    void showBuildFromUrlDialog(final String path) {
        try {
            MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity());
            dialog.title(R.string.build_from_url);
            dialog.content(R.string.build_from_url_content);
            dialog.input(R.string.url, R.string.empty, new MaterialDialog.InputCallback() {
                @Override
                public void onInput(MaterialDialog dialog, CharSequence input) {
                    if (input.toString().contains(".zip") && input.toString().contains("http")) {
                        final String cachePath = Environment.getExternalStorageDirectory() + "/configurator/files/temp/cache/";
                        File cacheFile = new File(cachePath);
                        File desDir = new File(path);
                        if (!desDir.exists()) {
                            boolean created = desDir.mkdirs();
                            Log.d("Config", "There is no directory so creating one " + desDir.getPath() + " Status " + created);
                        }
                        if (!cacheFile.exists()) {
                            boolean created = cacheFile.mkdirs();
                            Log.d("Config", "There is no directory so creating one " + cacheFile.getPath() + " Status " + created);
                        }

                        new BuildDownloader(getActivity()).downloadBuild(input.toString(), cacheFile, desDir);
                    } else {
                        // The error dialog is shown only while the app is resumed.
                        if (MyApplication.isResumed()) {
                            MaterialDialog.Builder errorDialog = new MaterialDialog.Builder(getActivity());
                            errorDialog.title(R.string.incorrect_link);
                            errorDialog.content(R.string.invalid_addon_url);
                            errorDialog.positiveText(R.string.ok);
                            errorDialog.show();
                        }
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both ad callbacks run the menu action for the position they receive.
     */
    @Override
    public void onAdDismissed(int position) {
        handleMenuAction(position);
    }

    @Override
    public void onContinue(int position) {
        handleMenuAction(position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_configurator_menu, container, false);

        adsManager = new InterstitialManager(getContext());

        // The arrays are chosen here, before the tiles are built, because addPrimaryTiles and
        // addProTiles read them.
        if (adsManager.isDoubleAds()) {
            colors = getResources().getStringArray(R.array.config_color_double_ads);
            icons = getResources().obtainTypedArray(R.array.config_icon_double_ads);
            proTitles = getResources().getStringArray(R.array.config_title_pro_double_ads);
            titles = getResources().getStringArray(R.array.config_title_double_ads);
        } else {
            colors = getResources().getStringArray(R.array.config_color);
            icons = getResources().obtainTypedArray(R.array.config_icon);
            proTitles = getResources().getStringArray(R.array.config_title_pro);
            titles = getResources().getStringArray(R.array.config_title);
        }

        // The listener and a pending position of -1, which handleMenuAction ignores, are both set
        // before loadAd.
        adsManager.setListener(this);

        adsManager.setPendingPosition(-1);

        adsManager.loadAd();

        // tiles is a field that outlives the view, so it is cleared before refilling; otherwise a
        // recreated view would get duplicate tiles.
        tiles.clear();
        // Without premium enabled the grid shows proTitles; with it, the plain titles.
        if (!MyApplication.isPremiumEnabled())
            addProTiles();
        else
            addPrimaryTiles();

        paymentManager = new GooglePayManager(getActivity());

        progressWheel = view.findViewById(R.id.progressBar);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // tileAdapter is assigned here, before registerDevice below, whose response notifies it.
        recyclerView.setAdapter(tileAdapter = new ItemAdapter(getActivity(), tiles, this));

        // The banner views are looked up before the payment listener is registered, because its
        // callback writes to them.
        proBanner = view.findViewById(R.id.rl_pro_user);
        proTitle = view.findViewById(R.id.tv_title);
        proSubtitle = view.findViewById(R.id.tv_subtitle);
        proIcon = view.findViewById(R.id.iv_pro_user);

        try {
            paymentManager.start(getActivity(), true);
            paymentManager.setListener(new GooglePayManager.PaymentCallback() {
                @Override
                public void onResult(boolean isPremium) {
                    try {
                        updateProBanner(isPremium);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The app-open limit is checked on every billing result, after the banner
                    // update.
                    checkAppOpenLimit(isPremium);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        setupFabButton(view);

        subscribeTopic("CODYTOPIC_Configurator");
        subscribeTopic("CODYTOPIC_BOTH");

        registerDevice();

        fetchAds();

        scheduleWorkers();

        new InterstitialManager(getContext()).scheduleAd(1000);

        checkFreeStorage();

        return view;
    }

    private String sanitizeTopic(String topicName) {
        // Drops the characters that are not word characters from the topic name
        String regex = "(\\W|^_)*";
        String replacement = "";

        // ^_ also strips an underscore at the very start, so "_a-b" becomes "ab".
        return topicName.replaceAll(regex, replacement);
    }

    /**
     * Premium users run the action at once. For others, the double-ads layout sends every tap
     * through the ad manager, while the standard layout does so only for positions 0, 4, 5 and 7.
     * Position 3, for example, runs handleMenuAction(3) straight away. The Intent argument is not
     * used.
     */
    @Override
    public void onItemClick(int position, Intent intent) {
        if (MyApplication.isPremium) {
            handleMenuAction(position);
        } else {
            if (position == 0)
                Toast.makeText(getActivity(), "Please wait...", Toast.LENGTH_SHORT).show();
            if (adsManager.isDoubleAds()) {
                adsManager.handleItemClick(position);
            } else if (position == 0 || position == 4 || position == 5 || position == 7) {
                adsManager.handleItemClick(position);
            } else {
                handleMenuAction(position);
            }
        }
    }

    /**
     * Handles the boot-screen picker result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 1 is the request code used by the boot-screen picker. The DATA column of the picked
        // image gives a file path that AppUtils.setBootScreen receives, and any exception shows
        // the toast. A cancelled pick or null data does nothing.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    try {
                        Uri imageUri = intent.getData();
                        String[] projection = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getActivity().getContentResolver().query(imageUri, projection, null, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                        }

                        int columnIndex = cursor.getColumnIndex(projection[0]);
                        String picturePath = cursor.getString(columnIndex);
                        cursor.close();

                        AppUtils.setBootScreen(picturePath, getContext());
                    } catch (Exception e) {
                        Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    public void onTileSelected(int position, Intent intent) {

    }

    @Override
    public void h0() {

    }

    @Override
    public void g0() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void T() {

    }

    @Override
    public void C() {

    }

    @Override
    public void E() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void k0() {

    }

    /**
     * Runs on every visibility change, both true and false. A getActivity() that is not a MainActivity lands
     * in the catch.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Restores the configurator title that the tutorial, maintenance and contact cases of
        // handleMenuAction replace.
        super.setUserVisibleHint(isVisibleToUser);
        try {
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.configurator));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
