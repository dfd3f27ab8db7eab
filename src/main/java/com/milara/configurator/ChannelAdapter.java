/*
 * Feeds a RecyclerView with one card per ChannelItem. Each card shows the channel name in upper
 * case, followed on a second line by its update info when there is any, and an image that Glide
 * fetches from the item's URL. A tap on a card goes to the shared MenuAdapter.OnMenuClickListener
 * with the row position and a null second argument, so the receiver tells channels apart only by
 * their index in the same list.
 */
package com.milara.configurator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {

    Context context;
    ArrayList<ChannelItem> channels;
    /**
     * Public, so code outside the adapter can replace it; each click reads this field when the tap
     * happens.
     */
    public MenuAdapter.OnMenuClickListener listener;

    public ChannelAdapter(Context context, ArrayList<ChannelItem> channels, MenuAdapter.OnMenuClickListener listener) {
        this.context = context;
        this.channels = channels;
        this.listener = listener;
    }

    @Override
    public ChannelAdapter.ChannelViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.channel_layout, viewGroup, false);
        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ChannelAdapter.ChannelViewHolder holder, final int position) {
        // Example: name "news" with update info "Mon" shows "NEWS", a newline, then " Up: Mon"; a
        // null update info shows just "NEWS". The name must be non-null because toUpperCase is
        // called on it.
        if (channels.get(position).getUpdateInfo() != null) {
            holder.channelName.setText(channels.get(position).getName().toUpperCase()
                    + "\n Up: " + channels.get(position).getUpdateInfo());
        } else {
            holder.channelName.setText(channels.get(position).getName().toUpperCase());
        }

        // Glide ties the request to the adapter's context and loads into this card's image view,
        // replacing any image left over from a recycled row.
        Glide.with(context).load(channels.get(position).getImageUrl()).into(holder.channelImage);

        holder.channelCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound.
                listener.onItemClick(position, null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder {

        TextView channelName;
        ImageView channelImage;
        CardView channelCard;

        ChannelViewHolder(View channelView) {
            super(channelView);
            channelName = channelView.findViewById(R.id.channel_name);
            channelImage = channelView.findViewById(R.id.channel_image);
            channelCard = channelView.findViewById(R.id.channel_card);
        }
    }

}
