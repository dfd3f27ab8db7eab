/*
 * Binds build entries to cards showing an image, name, description, size, download count, rating
 * and date, and opens the next screen when one is tapped. The tapped item is stored in the static
 * AppPaths.currentBuild before the activity starts. Builds without a download URL go to
 * ChooseKodiVersionActivity and the others to WatchPreviewOrDownloadActivity.
 */
package com.milara.configurator;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class BuildListAdapter extends RecyclerView.Adapter<BuildListAdapter.BuildItemViewHolder> {
    private ArrayList<BuildItem> builds = new ArrayList<>();
    Activity activity;

    public BuildListAdapter(Activity activity, ArrayList<BuildItem> builds){
        this.activity = activity;
        // The caller's list is kept rather than copied, so changes to it show once the adapter is
        // notified.
        this.builds = builds;
    }

    @Override
    public void onBindViewHolder(@NonNull BuildItemViewHolder holder, int position) {

        final BuildItem item = builds.get(position);
        // Glide loads whatever getAuthor returns as the image source into the card's image view,
        // tied to the activity's lifecycle.
        Glide
                .with(activity)
                .load(item.getAuthor())
                .into(holder.buildImage);


        holder.buildName.setText(item.getName());
        // The view named author shows the item's description.
        holder.author.setText(item.getDescription());
        holder.size.setText(item.getFileSize()+" MB");
        // Concatenating with "" turns the number into text; an int passed to setText would be read
        // as a string resource ID.
        holder.downloads.setText(""+item.getDownloads());
        holder.stars.setText(""+item.getRating());
        holder.updated.setText(item.getDate());


        holder.buildCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the activity starts, so the next screen can read the chosen build.
                AppPaths.currentBuild = item;
                if(TextUtils.isEmpty(item.getDownloadUrl())){
                    activity.startActivity(new Intent(activity,ChooseKodiVersionActivity.class));
                }else{
                    activity.startActivity(new Intent(activity,WatchPreviewOrDownloadActivity.class));
                }
            }
        });
    }

    @NonNull
    @Override
    public BuildItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.build_layout,parent,false);
        return new BuildItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return builds.size();
    }

    class BuildItemViewHolder extends RecyclerView.ViewHolder{
        TextView buildName;
        TextView author;
        TextView stars;
        TextView downloads;
        TextView updated;
        TextView size;
        ImageView buildImage;
        CardView buildCard;



        BuildItemViewHolder(@NonNull View itemView) {
            super(itemView);

            buildName = itemView.findViewById(R.id.build_name);
            author = itemView.findViewById(R.id.author);
            stars = itemView.findViewById(R.id.star);
            downloads = itemView.findViewById(R.id.downloads);
            updated = itemView.findViewById(R.id.updated);
            size = itemView.findViewById(R.id.size);
            buildImage = itemView.findViewById(R.id.build_image);
            buildCard = itemView.findViewById(R.id.build_card);
        }
    }
}
