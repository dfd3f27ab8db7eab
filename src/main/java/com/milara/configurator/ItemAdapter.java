/*
 * Binds each ItemModel to an inflated tile, setting its background, icon and title, and forwards
 * taps with the tile's intent to the TileClickListener given at construction; the adapter never
 * starts the intent itself.
 */
package com.milara.configurator;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The tile grid. A tap hands the tile's position and intent to the listener.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.TileHolder> {

    public interface TileClickListener {
        void onItemClick(int position, Intent intent);
    }

    /**
     * Held by reference, so changes to the caller's list show only after the caller notifies the
     * adapter.
     */
    private ArrayList<ItemModel> items;
    private TileClickListener listener;

    public ItemAdapter(Context context, ArrayList<ItemModel> items, TileClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tile, parent, false));
    }

    @Override
    public void onBindViewHolder(final TileHolder holder, int position) {
        final ItemModel item = items.get(position);
        holder.itemView.setBackground(item.getBackground());
        holder.icon.setImageResource(item.getIconRes());
        holder.title.setText(item.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time, so a tile that has moved reports its
                // current position, and -1 (NO_POSITION) if it is being removed.
                listener.onItemClick(holder.getAdapterPosition(), item.getIntent());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the icon and title views once per inflated tile so rebinding does not search the
     * layout again.
     */
    class TileHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        TileHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.tile_icon);
            title = itemView.findViewById(R.id.tile_title);
        }
    }
}
