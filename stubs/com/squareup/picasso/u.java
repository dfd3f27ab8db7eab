// Stand-in for Picasso (com.squareup.picasso.u): c() = get (the application's instance), a(url) =
// load, giving a request whose a(d0) loads the bitmap on a background thread through the resource,
// asset and network (OkHttp) request handlers and answers the target on the main thread.
package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okio.Okio;

public class u {
    private static u singleton;
    private final List<z> handlers = new ArrayList<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public enum e {
        MEMORY, DISK, NETWORK
    }

    private u(Context context) {
        handlers.add(new a0(context));
        handlers.add(new b(context));
        handlers.add(new NetworkHandler());
    }

    public static synchronized u c() {
        if (singleton == null) {
            try {
                Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                singleton = new u(app);
            } catch (Exception ex) {
                throw new IllegalStateException("No application", ex);
            }
        }
        return singleton;
    }

    public RequestCreator a(String path) {
        return new RequestCreator(new x(Uri.parse(path)));
    }

    public class RequestCreator {
        private final x data;

        RequestCreator(x data) {
            this.data = data;
        }

        public void a(final d0 target) {
            target.a((Drawable) null);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    e from = null;
                    Exception error = null;
                    try {
                        z.a result = null;
                        for (z handler : handlers) {
                            if (handler.a(data)) {
                                result = handler.a(data, 0);
                                break;
                            }
                        }
                        if (result == null) throw new IOException("Unrecognized type of request: " + data.d);
                        bitmap = result.bitmap;
                        if (bitmap == null && result.source != null) {
                            InputStream in = Okio.buffer(result.source).inputStream();
                            try {
                                bitmap = BitmapFactory.decodeStream(in);
                            } finally {
                                in.close();
                            }
                        }
                        from = result.from;
                        if (bitmap == null) throw new IOException("Failed to decode " + data.d);
                    } catch (Exception ex) {
                        error = ex;
                    }
                    final Bitmap loaded = bitmap;
                    final e loadedFrom = from;
                    final Exception failure = error;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (failure == null) target.a(loaded, loadedFrom);
                            else target.a(failure, null);
                        }
                    });
                }
            });
        }
    }

    private static class NetworkHandler extends z {
        private final OkHttpClient client = new OkHttpClient();

        @Override
        public boolean a(x data) {
            String scheme = data.d.getScheme();
            return "http".equals(scheme) || "https".equals(scheme);
        }

        @Override
        public z.a a(x data, int networkPolicy) throws IOException {
            Response response = client.newCall(new okhttp3.Request.Builder().url(data.d.toString()).build()).execute();
            try {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + data.d);
                byte[] bytes = response.body().bytes();
                return new z.a(BitmapFactory.decodeByteArray(bytes, 0, bytes.length), e.NETWORK);
            } finally {
                response.close();
            }
        }
    }
}
