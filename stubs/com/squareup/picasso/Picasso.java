// Stand-in for Picasso: get() is the application's instance, load(url) gives a request whose
// into(target) loads the bitmap on a background thread through the resource,
// asset and network (OkHttp) request handlers and answers the target on the main thread.
package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class Picasso {
    private static Picasso singleton;
    private final List<RequestHandler> handlers = new ArrayList<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public enum LoadedFrom {
        MEMORY, DISK, NETWORK
    }

    private Picasso(Context context) {
        // Only these three handlers exist, so file and content uris fail with "Unrecognized type
        // of request", though Picasso can load them.
        handlers.add(new ResourceRequestHandler(context));
        handlers.add(new AssetRequestHandler(context));
        handlers.add(new NetworkHandler());
    }

    public static synchronized Picasso get() {
        if (singleton == null) {
            try {
                Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                singleton = new Picasso(app);
            } catch (Exception ex) {
                throw new IllegalStateException("No application", ex);
            }
        }
        return singleton;
    }

    public RequestCreator load(String path) {
        // A null path makes Uri.parse throw here; Picasso takes a null path as no image and throws
        // only for a blank one.
        return new RequestCreator(new Request(Uri.parse(path)));
    }

    public class RequestCreator {
        private final Request data;

        RequestCreator(Request data) {
            this.data = data;
        }

        /**
         * Every call loads again because nothing is cached, so MEMORY is never reported and the
         * answer always comes later on the main thread. The target is held strongly until then,
         * whereas Picasso keeps only a weak reference and answers a memory-cache hit at once.
         */
        public void into(final Target target) {
            target.onPrepareLoad(null);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    LoadedFrom from = null;
                    Exception error = null;
                    try {
                        RequestHandler.Result result = null;
                        for (RequestHandler handler : handlers) {
                            if (handler.canHandleRequest(data)) {
                                result = handler.load(data, 0);
                                break;
                            }
                        }
                        if (result == null) throw new IOException("Unrecognized type of request: " + data.uri);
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
                        if (bitmap == null) throw new IOException("Failed to decode " + data.uri);
                    } catch (Exception ex) {
                        error = ex;
                    }
                    final Bitmap loaded = bitmap;
                    final LoadedFrom loadedFrom = from;
                    final Exception failure = error;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (failure == null) target.onBitmapLoaded(loaded, loadedFrom);
                            else target.onBitmapFailed(failure, null);
                        }
                    });
                }
            });
        }
    }

    private static class NetworkHandler extends RequestHandler {
        private final OkHttpClient client = new OkHttpClient();

        @Override
        public boolean canHandleRequest(Request data) {
            String scheme = data.uri.getScheme();
            return "http".equals(scheme) || "https".equals(scheme);
        }

        @Override
        public RequestHandler.Result load(Request data, int networkPolicy) throws IOException {
            Response response = client.newCall(new okhttp3.Request.Builder().url(data.uri.toString()).build()).execute();
            try {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + data.uri);
                byte[] bytes = response.body().bytes();
                return new RequestHandler.Result(BitmapFactory.decodeByteArray(bytes, 0, bytes.length), LoadedFrom.NETWORK);
            } finally {
                response.close();
            }
        }
    }
}
