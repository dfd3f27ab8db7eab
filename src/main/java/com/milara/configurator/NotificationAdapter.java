/*
 * Binds a list of notification JSON objects to cards that show each object's "title" and "body".
 * The adapter keeps the caller's list itself. A tap on a card reads the object at the holder's
 * current position. If "update" is true, it opens Splash in this app and passes the update flag
 * and the "deep_link" value as extras. Otherwise it fires a view intent on that deep link. Any
 * failure on a tap, such as a missing key or no app able to open the link, is printed and nothing
 * opens.
 */
package com.milara.configurator;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
    private Activity activity;

    private ArrayList<JSONObject> items;

    public NotificationAdapter(Activity activity, ArrayList<JSONObject> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder notificationViewHolder, int i) {
        try {
            // getString throws when a key is missing. Then the card keeps the text from whatever
            // item it last showed, and a failed title also skips the body.
            notificationViewHolder.titleView.setText(items.get(i).getString("title"));
            notificationViewHolder.contentView.setText(items.get(i).getString("body"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.notification_layout, viewGroup, false);

        return new NotificationViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView contentView;
        CardView cardView;
        RelativeLayout rootLayout;


        NotificationViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
            contentView = view.findViewById(R.id.content);
            cardView = view.findViewById(R.id.card);
            rootLayout = view.findViewById(R.id.root_layout);
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives -1 while an item is being removed. items.get then
                    // throws, and the catch below absorbs the exception.
                    int position = getAdapterPosition();
                    try {
                        // getBoolean throws when "update" is absent, so such an item opens
                        // nothing.
                        if (items.get(position).getBoolean("update")) {
                            activity.startActivity(new Intent(activity, Splash.class)
                                    .putExtra("update", true)
                                    .putExtra("link", items.get(position).getString("deep_link")));
                        } else {
                            // If no installed app can view the link, the start fails and the
                            // generic catch absorbs it.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(position).getString("deep_link")))
                                    .putExtra("update", false)
                                    .putExtra("link", items.get(position).getString("deep_link")));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
