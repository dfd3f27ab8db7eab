/*
 * Shows TutorialItem cards in a RecyclerView, each with a thumbnail, title, view count, url and an
 * age derived from its created date. Taps pass the row position to one InterstitialManager per
 * adapter. Both of its callbacks then open that row's URL. ItemFilter narrows the rows by name.
 * Its first run snapshots items into filteredItems as the full list, and each publish swaps in the
 * filtered list as items, so later positions index the filtered rows.
 */
package com.milara.configurator;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Lists TutorialItem rows and sends each tap through InterstitialManager. The item's URL opens in
 * another app only when the manager calls back with that row's position.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable, InterstitialManager.Callback {
    private static int clickCount = 1;
    /**
     * Static, so the URL that openItem records outlives this adapter and is read by the
     * constructor of later adapters.
     */
    private static String lastUrl = "";
    Context context;
    ArrayList<TutorialItem> items;
    /**
     * Null until the first filter run, after which it holds the full list. It is typed Object so
     * the filter can keep entries that are not TutorialItem.
     */
    ArrayList<Object> filteredItems;
    private InterstitialManager adManager;

    public VideoAdapter(Context context, ArrayList<TutorialItem> items) {
        this.context = context;
        this.items = items;

        adManager = new InterstitialManager(context);
        adManager.setListener(this);
        // An unset int field starts at 0, which onAdLoaded would treat as a pending click. Setting
        // -1 first stops the load started next from showing an ad before any tap.
        adManager.setPendingPosition(-1);
        adManager.loadAd();

        if (!MyApplication.adsDisabled) {
            try {
                // If ads are not disabled, building an adapter launches a view of lastUrl. A
                // failure, such as no app handling it, is only logged.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(lastUrl)));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void openItem(int position) {
        try {
            TutorialItem item = items.get(position);
            // lastUrl is recorded before the launch, so it keeps the URL even when startActivity
            // throws. Any exception, including an index past the end of items, shows the toast.
            lastUrl = item.getUrl();
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl())));
        } catch (Exception ex) {
            Toast.makeText(context, "No apps which could handle this request!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns 0 for every position, so only the video branch runs.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.video_layout, parent, false);
            return new VideoViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_express_ad_container, parent, false);
            return new AdViewHolder(view);
        }
    }

    @Override
    public Filter getFilter() {
        return new ItemFilter();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onContinue(int position) {
        // -1 means no pending request. Both callbacks open the item, so a failed ad load still
        // lets the tap proceed.
        if (position != -1) {
            openItem(position);
        }
    }

    @Override
    public void onAdDismissed(int position) {
        if (position != -1) {
            openItem(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);
        if (viewType == 0) {
            TutorialItem item = items.get(position);
            VideoViewHolder videoHolder = ((VideoViewHolder) holder);
            Glide.with(context).load(item.getImageUrl()).into(videoHolder.thumbnail);
            videoHolder.titleView.setText(item.getName());
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date date = null;
            try {
                date = dateFormat.parse(item.getCreatedDate());
                // The difference is truncated to whole days. A created date 30 hours back gives
                // 108,000,000 ms, which converts to 1 and shows "1 days ago", while anything under
                // 24 hours shows "Today". On a ParseException, updatedView keeps the text from the
                // holder's previous binding.
                long diff = new Date(System.currentTimeMillis()).getTime() - date.getTime();
                long days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                if (days == 0)
                    videoHolder.updatedView.setText("Today");
                else
                    videoHolder.updatedView.setText(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) + " days ago");
            } catch (ParseException e) {
                e.printStackTrace();
            }

            videoHolder.viewsView.setText(item.getViews() + " Views");
            videoHolder.urlView.setText(item.getUrl());
            // The listener captures the bind-time position, and notifyDataSetChanged after
            // filtering rebinds rows with their new positions.
            videoHolder.clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickCount ++;
                    adManager.handleItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        AdViewHolder(final View itemView) {
            super(itemView);
        }
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView titleView, urlView, viewsView, updatedView;
        CardView cardView;
        RelativeLayout clickArea;

        VideoViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumb);
            titleView = view.findViewById(R.id.title);
            urlView = view.findViewById(R.id.url);
            viewsView = view.findViewById(R.id.views);
            updatedView = view.findViewById(R.id.updated);
            cardView = view.findViewById(R.id.card);
            clickArea = view.findViewById(R.id.layout_click);
        }
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            String filterString;
            FilterResults results = new FilterResults();
            // The snapshot is taken only once, under the items lock. Later runs keep filtering
            // from that full copy even though publishResults replaces items.
            if (filteredItems == null) {
                synchronized (items) {
                    filteredItems = new ArrayList<>(items);
                }
            }

            final int itemCount = filteredItems.size();
            final ArrayList<Object> nlist = new ArrayList<>();
            String filterableString;

            if (constraint != null && constraint.length() != 0) {
                filterString = constraint.toString().toLowerCase();
                for (int i = 0; i < itemCount; i++) {
                    // Entries of this class are kept whatever the query. Every other entry must be
                    // a TutorialItem, or the cast throws.
                    if (filteredItems.get(i) instanceof com.google.android.gms.ads.l) {
                        nlist.add(filteredItems.get(i));
                    } else {
                        TutorialItem filterableContact = (TutorialItem) filteredItems.get(i);
                        filterableString = filterableContact.getName();
                        // Both sides are lowercased, giving a case-insensitive substring match. A
                        // null name would throw here.
                        if (filterableString.toLowerCase().contains(filterString)) {
                            nlist.add(filteredItems.get(i));
                        }
                    }
                }
                results.values = nlist;
                results.count = nlist.size();
            } else {
                // An empty or null query returns a fresh copy of the full list, which undoes any
                // earlier filter.
                synchronized (items) {
                    final ArrayList<Object> list = new ArrayList<>(filteredItems);
                    results.values = list;
                    results.count = list.size();
                }
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter runs performFiltering off the main thread and this method on it, so the swap
            // and refresh happen on the UI thread. filteredItems keeps the full list for the next
            // query.
            items = (ArrayList<TutorialItem>) results.values;
            notifyDataSetChanged();
        }
    }
}
