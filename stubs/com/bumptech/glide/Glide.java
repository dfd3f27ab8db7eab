// Stand-in for Glide (com.bumptech.glide): with(context), load(model), into(view).
// Web images are fetched on a background thread, files and content Uris decoded there too, and the
// bitmap is set on the main thread unless the view has since been given another image.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Glide {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Map<ImageView, Object> PENDING = new WeakHashMap<>();

    private final Context context;
    private String model;

    private Glide(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Glide with(Context context) {
        return new Glide(context);
    }

    public Glide load(String model) {
        this.model = model;
        return this;
    }

    public void into(final ImageView view) {
        final Object ticket = new Object();
        PENDING.put(view, ticket);
        if (model == null || model.isEmpty()) {
            view.setImageDrawable(null);
            return;
        }
        final String source = model;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // Every load fetches and decodes the full image again: unlike Glide, this stub
                    // keeps no memory or disk cache and does not scale the bitmap to the view.
                    bitmap = decode(source);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (PENDING.get(view) != ticket) return;
                        PENDING.remove(view);
                        if (result != null) view.setImageBitmap(result);
                    }
                });
            }
        });
    }

    private Bitmap decode(String source) throws Exception {
        String scheme = Uri.parse(source).getScheme();
        InputStream in;
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            in = connection.getInputStream();
        } else if (scheme != null) {
            in = context.getContentResolver().openInputStream(Uri.parse(source));
        } else {
            return BitmapFactory.decodeFile(source);
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
}
