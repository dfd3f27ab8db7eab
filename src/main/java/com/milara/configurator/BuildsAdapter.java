/*
 * Lists builds as ranked cards and sends taps through an interstitial-ad step before opening a
 * build. Taps from non-premium users go to InterstitialManager, whose onContinue and onAdDismissed
 * callbacks both lead back to handleBuildClick; premium taps call it directly. The manager's
 * adReady flag picks the branch there: true schedules OnBuildSelectedListener after a delay, while
 * false checks that Kodi is installed, compares major versions and calls openBuild. openBuild
 * stores the build in AppPaths.currentBuild and offers to restore Kodi's userdata from a ddd
 * folder if one exists. It then starts the next activity for result 111 on the hosting BuildsList.
 */
package com.milara.configurator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class BuildsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements InterstitialManager.Callback {
    private ArrayList<BuildItem> builds = new ArrayList<>();
    Activity activity;
    private OnBuildSelectedListener listener;

    /**
     * Shows and tracks the interstitial ads; its adReady flag also records which kind of click is
     * pending.
     */
    private InterstitialManager pager;

    /**
     * The suffix comes from the last digit, with 11 to 13 taking "th"; ranks 0 to 9 arrive here as
     * 1 to 10, so 2 gives "2nd" and 10 gives "10th".
     */
    private String toOrdinal(int position) {
        if (position >= 11 && position <= 13) return position + "th";
        switch (position % 10) {
            case 1:
                return position + "st";
            case 2:
                return position + "nd";
            case 3:
                return position + "rd";
            default:
                return position + "th";
        }
    }

    private void handleBuildClick(final int position) {
        // Card taps set adReady to false and the load-more button sets it to true, so after the ad
        // step this flag tells the two apart.
        if (pager.getAdReady()) {
            scheduleBuildSelected(position);
        } else {
            try {
                final BuildItem item = builds.get(position);
                // Without Kodi the dialog only offers the Play Store page, and the build is not
                // opened.
                if (!AppUtils.isKodiInstalled(activity)) {
                    final MaterialDialog.Builder loadingDialogBuilder = new MaterialDialog.Builder(activity);
                    loadingDialogBuilder.title(R.string.title_no_kodi);
                    loadingDialogBuilder.content(R.string.content_no_kodi);
                    loadingDialogBuilder.positiveText("Install");
                    loadingDialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            Uri uri = Uri.parse("market://details?id=org.xbmc.kodi");
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            // A device without a store app raises ActivityNotFoundException, which
                            // is shown as a toast instead of ending the app.
                            try {
                                activity.startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                Toast.makeText(activity, "Play Store Not Installed!", Toast.LENGTH_SHORT).show();
                            }
                        }

                    });
                    loadingDialogBuilder.show();

                } else {
                    String kodiVersion = "N/A";
                    int currentKodiVersion = -1;
                    int selectedBuildVersion = -1;

                    try {

                        kodiVersion = AppUtils.getKodiVersion(activity);
                        String desc = item.getDescription();

                        // Only the major version before the first dot is compared: Kodi "18.9" and
                        // a description of "18.0" both give 18, so the build opens directly.
                        int intPos = kodiVersion.indexOf(".");
                        final String kodiVers = intPos != -1 ? kodiVersion.substring(0, intPos) : kodiVersion;
                        int buildPos = desc.indexOf(".");
                        final String buildVersion = buildPos != -1 ? desc.substring(0, buildPos) : desc;

                        currentKodiVersion = Integer.parseInt(kodiVers);
                        selectedBuildVersion = Integer.parseInt(buildVersion);
                    } catch (Exception e) {
                        // When the first parse throws, both versions stay -1, compare equal, and
                        // the build opens without the mismatch warning.
                        e.printStackTrace();
                    }

                    if (currentKodiVersion == selectedBuildVersion) {
                        openBuild(item);
                    } else {
                        // On a mismatch the user may still go on with the positive button; the
                        // negative button only closes the dialog so another build can be chosen.
                        final MaterialDialog.Builder kodVersLoadingDialogBuilder = new MaterialDialog.Builder(activity);

                        kodVersLoadingDialogBuilder.title("Build Not Supported");
                        kodVersLoadingDialogBuilder.content("The build you have selected is not support with the kodi installed in your device.\n" +
                                "Your installed Kodi Version is " + kodiVersion + " so please select equivalent build from the list");
                        kodVersLoadingDialogBuilder.positiveText(R.string.proceed);
                        kodVersLoadingDialogBuilder.negativeText(R.string.reselect);
                        kodVersLoadingDialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                openBuild(item);
                            }
                        });
                        kodVersLoadingDialogBuilder.show();
                    }

                }
            } catch (Exception e) {
                // Any failure here, including a position outside the list, is only logged and the
                // tap does nothing.
                e.printStackTrace();
            }
        }
    }

    /**
     * Waits 2000 ms on a Handler bound to the calling thread before notifying; with a null
     * listener the call does nothing.
     */
    private void scheduleBuildSelected(final int position) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBuildSelected(position);
                }
            }
        }, 2000);
    }

    /**
     * Called back by InterstitialManager when the flow goes on without showing an ad; it takes the
     * same path as after a dismissed ad.
     */
    @Override
    public void onContinue(int position) {
        handleBuildClick(position);
    }




    public interface OnBuildSelectedListener {
        void onBuildSelected(int position);
    }

    /**
     * Ad loading starts as soon as the adapter is built, with -1 as the pending position meaning
     * no click yet.
     */
    public BuildsAdapter(Activity activity, ArrayList<BuildItem> builds) {
        this.activity = activity;
        this.builds = builds;
        pager = new InterstitialManager(activity);
        pager.setListener(this);
        pager.setPendingPosition(-1);
        pager.loadAd();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Type 0 gives a build card and any other type a load-more row; getItemViewType returns 0
        // for every position, so only build cards are created.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.build_layout_2, parent, false);
            return new BuildViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_load_more, parent, false);
            return new LoadMoreViewHolder(view);
        }
    }

    /**
     * Maps the major version of a string such as "17.6" to a display name; 16, 17 and 18 have
     * names, and any other number or text that does not parse gives "N/A".
     */
    private String getKodiVersionName(String kodiVer) {
        try {
            int intPos = kodiVer.indexOf(".");
            final String kodiVersion = intPos != -1 ? kodiVer.substring(0, intPos) : kodiVer;
            int kodiVers = Integer.parseInt(kodiVersion);
            if (kodiVers == 16) {
                return "Kod 16 Jarvis";
            } else if (kodiVers == 17) {
                return "Kod 17 Krypton";
            } else if (kodiVers == 18) {
                return "Kod 18 Leia";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "N/A";
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        getItemViewType(position);

        final BuildItem build = builds.get(position);

        // The cast holds because every view type is 0, so every holder is a BuildViewHolder.
        final BuildViewHolder buildHolder = (BuildViewHolder) holder;

        // As in the other list, getAuthor supplies the image source.
        Glide.with(activity).load(build.getAuthor()).into(buildHolder.buildImage);

        buildHolder.author.setText(getKodiVersionName(build.getDescription()));
        buildHolder.buildName.setText(build.getName());
        buildHolder.size.setText(build.getFileSize() + " MB");
        int rank = build.getRank();
        // Only ranks 0 to 9 show a badge, as "1st" to "10th", and higher ranks hide it; VISIBLE is
        // set again because a recycled holder may have been hidden.
        if (rank > 9) {
            buildHolder.position.setVisibility(View.GONE);
        } else {
            buildHolder.position.setVisibility(View.VISIBLE);
            buildHolder.position.setText(toOrdinal(rank + 1));
        }

        // Keeps the text before the first "T", so a value shaped like "yyyy-MM-ddThh:mm:ss" shows
        // only its date part.
        int pos = build.getDate().indexOf("T");
        String updated = build.getDate().substring(0, pos);
        buildHolder.updated.setText(updated);

        buildHolder.layoutClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Premium users skip the ad step; for others, adReady is cleared to mark a card
                // tap before the position goes to the manager.
                if (MyApplication.isPremium) {
                    handleBuildClick(position);
                } else {
                    pager.setAdReady(false);
                    pager.handleItemClick(position);
                }
            }
        });
    }


    /**
     * Works depth-first, removing children before their folder because File.delete only removes
     * empty directories. A null listing, as for an unreadable folder, throws inside the try and is
     * only logged, so the folder stays in place.
     */
    public void deleteRecursive(File rootFolder) {
        try {
            if (rootFolder.isDirectory()) {
                for (File subFile : rootFolder.listFiles()) {
                    deleteRecursive(subFile);
                }
            }
            rootFolder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openBuild(final BuildItem build) {
        Intent intent;
        // Stored statically so the next activity can read the chosen build.
        AppPaths.currentBuild = build;
        if (TextUtils.isEmpty(build.getDownloadUrl())) {
            intent = new Intent(activity, ChooseKodiVersionActivity.class);
        } else {
            intent = new Intent(activity, WatchPreviewOrDownloadActivity.class);
        }

        final Intent finalIntent = intent;

        // This is Kodi's data folder on external storage; a ddd directory inside it triggers the
        // fix offer.
        String dddPath = Environment.getExternalStorageDirectory().getPath() + "/android/data/org.xbmc.kodi/files/.kodi/ddd";
        File dddDir = new File(dddPath);

        final String kodiPath = Environment.getExternalStorageDirectory().getPath() + "/android/data/org.xbmc.kodi/files/.kodi/";

        if (dddDir.exists() && dddDir.isDirectory()) {
            try {
                final MaterialDialog.Builder confirmDialogBuilder = new MaterialDialog.Builder(activity);

                confirmDialogBuilder.title("Fix Kodi");
                confirmDialogBuilder.content("We found an issue with your Kodi, Do you want us to fix your Kodi OR to do a fresh build install?");
                confirmDialogBuilder.positiveText("Fix Kodi");
                confirmDialogBuilder.negativeText("Fresh Install");
                confirmDialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        try {
                            // Replace the current userdata folder with the "ddd" folder
                            File userDataDir = new File(kodiPath + "userdata");
                            // The userdata folder is removed first, since renaming onto a
                            // directory that still has contents fails.
                            deleteRecursive(userDataDir);
                            File source = new File(kodiPath, "ddd");
                            File destination = new File(kodiPath, "userdata");
                            // renameTo reports failure by returning false rather than throwing, so
                            // its result is checked before the success toast.
                            if (!source.renameTo(destination)) {
                                Toast.makeText(activity, activity.getString(R.string.error_something_went_wrong), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Toast.makeText(activity, "We have fixed your kodi, restart it to check if its now is working properly!", Toast.LENGTH_SHORT).show();
                            Log.d("FOLDER", "SUCCESS");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                confirmDialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Fresh install deletes the ddd folder, so later calls to openBuild no
                        // longer show this offer, and then goes on to the chosen screen.
                        File dddPluginDir = new File(kodiPath + "ddd");
                        deleteRecursive(dddPluginDir);
                        ((BuildsList) activity).startActivityForResult(finalIntent, 111);

                    }
                });
                // The positive button repairs Kodi but does not go on to the build screen; only
                // the negative button and the no-ddd case start the activity.
                confirmDialogBuilder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ((BuildsList) activity).startActivityForResult(intent, 111);
        }
    }

    @Override
    public int getItemCount() {
        return builds.size();
    }

    /**
     * Called when the user closes an ad; it resumes the click at the saved position.
     */
    @Override
    public void onAdDismissed(int position) {
        handleBuildClick(position);
    }

    /**
     * A row whose button, after the ad step, reports its position to OnBuildSelectedListener after
     * a delay.
     */
    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        AppCompatButton loadMoreButton;

        LoadMoreViewHolder(@NonNull View parent) {
            super(parent);

            loadMoreButton = parent.findViewById(R.id.btn_load_more);

            loadMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyApplication.isPremium) {
                        // getAdapterPosition gives the row's current place in the list, or -1
                        // (RecyclerView.NO_POSITION) if the row is no longer bound.
                        getOuter().scheduleBuildSelected(getAdapterPosition());
                    } else {
                        // Setting adReady to true makes handleBuildClick take the
                        // scheduled-selection branch once the manager calls back.
                        pager.setAdReady(true);
                        pager.handleItemClick(getAdapterPosition());
                    }
                }
            });
        }

        /**
         * Gives the inner click listener a reference to the enclosing adapter.
         */
        private BuildsAdapter getOuter() {
            return BuildsAdapter.this;
        }

    }

    class BuildViewHolder extends RecyclerView.ViewHolder {
        TextView buildName;
        TextView author;
        TextView updated;
        TextView size;
        ImageView buildImage;
        CardView buildCard;
        TextView position;
        RelativeLayout layoutClick;


        BuildViewHolder(@NonNull View itemView) {
            super(itemView);

            buildName = itemView.findViewById(R.id.build_name);
            author = itemView.findViewById(R.id.author);
            updated = itemView.findViewById(R.id.updated);
            size = itemView.findViewById(R.id.size);
            buildImage = itemView.findViewById(R.id.build_image);
            buildCard = itemView.findViewById(R.id.build_card);
            position = itemView.findViewById(R.id.tv_position);
            layoutClick = itemView.findViewById(R.id.layout_click);

        }
    }
}
