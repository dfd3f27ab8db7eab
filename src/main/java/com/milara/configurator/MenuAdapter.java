package com.milara.configurator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Binds a list of ThemeItem entries to card tiles inflated from menu_layout. Each card takes the
 * item's color string, its label parsed as HTML and its icon resource. A click reports the bound
 * position and the item's Intent to the listener.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    public interface OnMenuClickListener {
        void onItemClick(int pos, Intent intent);
    }

    private ArrayList<ThemeItem> items;
    public OnMenuClickListener listener;

    public MenuAdapter(Context context, ArrayList<ThemeItem> items, OnMenuClickListener listener) {

        this.items = items;
        this.listener = listener;

    }


    @Override
    public void onBindViewHolder(MenuViewHolder holder, final int position) {

        // Color.parseColor throws IllegalArgumentException for an unknown or malformed color
        // string, so each item's color must be one it can read.
        holder.card.setCardBackgroundColor(Color.parseColor(items.get(position).getColor()));
        holder.label.setText(Html.fromHtml(items.get(position).getLabel()));
        holder.icon.setImageResource(items.get(position).getIcon());
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is fixed when the row is bound, and the click reads the item at that
                // index.
                listener.onItemClick(position, items.get(position).getIntent());

            }
        });
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_layout, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    class MenuViewHolder extends RecyclerView.ViewHolder {

        CardView card;
        TextView label;
        ImageView icon;

        MenuViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.menu_card);
            label = itemView.findViewById(R.id.menu_label);
            icon = itemView.findViewById(R.id.menu_icon);


        }

    }
}
