/*
 * Shows a list of add-ons as numbered cards and installs the tapped one. A card tap goes through
 * handleInstallClick, which reads a stored install count and either installs at once or, on
 * multiples of three, first checks for the com.exodus.kodi package. If that package is missing, it
 * shows a dialog whose button hands off to the OnInstallPluginListener. Installing makes sure the
 * Kodi add-ons folder and a cache folder exist, then passes the item's URL and both folders to
 * BuildDownloader. The constructor holds the caller's list rather than a copy.
 */
package com.milara.configurator;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;

public class AddonsAdapter extends RecyclerView.Adapter<AddonsAdapter.AddonViewHolder> {
    ArrayList<AddOnItem> addons = new ArrayList<>();
    Context context;
    private OnInstallPluginListener pluginListener;


    /**
     * Lets the host react when the user asks to install the required plugin; the adapter only
     * signals the request.
     */
    interface OnInstallPluginListener {
        void onInstallPluginRequested();
    }

    public AddonsAdapter(Context context, ArrayList<AddOnItem> addons, OnInstallPluginListener pluginListener) {
        this.context = context;
        this.addons = addons;
        this.pluginListener = pluginListener;
    }

    private void showPluginRequiredDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("Plugin APP And Donation Required..");
        builder.content("In order to complete setup you need to install required plugin App and any clic 2 adz in app to donate $0.40(Exodus Live).");
        builder.positiveText("Install Plugin");
        // With auto-dismiss off, pressing the button leaves the dialog open until the callback
        // dismisses it itself.
        builder.autoDismiss(false);
        builder.cancelable(true);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
                // The listener is optional; with a null one the button only closes the dialog.
                if (pluginListener != null) {
                    pluginListener.onInstallPluginRequested();
                }
            }
        });
        builder.show();

    }


    private void installAddon(int position) {

        File kodiAddonsDirFile = new File(AppPaths.kodiAddonsDirectory);
        if (!kodiAddonsDirFile.exists()) {
            kodiAddonsDirFile.mkdirs();
        }
        // The cache folder sits under external storage; mkdirs also creates any missing parent
        // folders.
        String cacheDirPath = Environment.getExternalStorageDirectory() + "/configurator/files/temp/cache/";
        File cacheDir = new File(cacheDirPath);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File kodiAddonsDir = new File(AppPaths.kodiAddonsDirectory);
        if(!kodiAddonsDir.exists()){
            kodiAddonsDir.mkdirs();
        }
        // The position indexes the adapter's list directly, so it must lie in 0..size-1.
        new BuildDownloader(context).downloadBuild(addons.get(position).getUrl(), cacheDir, kodiAddonsDir);
    }

    /**
     * Picks the English suffix from the last digit, except that 11 to 13 in any hundred take "th":
     * 22 gives "22nd", 112 gives "112th" and 3 gives "3rd".
     */
    private String toOrdinal(int position) {
        if (position % 100 >= 11 && position % 100 <= 13) return position + "th";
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


    private void handleInstallClick(int position) {

        // A position of -1 stands for no item, so nothing is installed.
        if (position == -1) return;

        // A stored count of 0 installs at once without the plugin check.
        int modCount = AppUtils.getInt(context, "addon_install_count");
        if (modCount == 0) {
            installAddon(position);
            return;
        }

        // Every third install needs the plugin app
        int mod = modCount % 3;
        // With a count of 3 or 6 the plugin package must be present; with 1, 2, 4 or 5 the add-on
        // installs directly.
        if (mod == 0) {
            if (AppUtils.isPackageInstalled(context, "com.exodus.kodi")) {
                installAddon(position);
            } else {
                showPluginRequiredDialog();
            }
        } else {
            installAddon(position);
        }
    }

    @Override
    public AddonsAdapter.AddonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.link_layout_2, parent, false);
        return new AddonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AddonsAdapter.AddonViewHolder holder, int position) {
        holder.name.setText(addons.get(position).getName());
        // Positions start at 0, so one is added and the first card reads "1st".
        holder.position.setText(toOrdinal(position + 1));

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Uses the position captured when this row was bound.
                    handleInstallClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return addons.size();
    }


    class AddonViewHolder extends RecyclerView.ViewHolder{
        TextView name;
        CardView card;
        TextView position;


        AddonViewHolder(@NonNull View parent){
            super(parent);

            name = parent.findViewById(R.id.build_name);
            card = parent.findViewById(R.id.card);
            position = parent.findViewById(R.id.tv_position);
        }
    }

    /**
     * Replaces the contents and redraws every row; since the list is the one given to the
     * constructor, the caller's list changes as well.
     */
    public void setAddons(ArrayList<AddOnItem> items) {
        addons.clear();
        addons.addAll(items);
        notifyDataSetChanged();
    }
}
