// Stand-in for multithreaddownload's DownloadManager: download(request, tag, callback) fetches over
// HTTP on a background thread into the request's folder, cancel(tag) stops it. Callbacks are posted to the main thread.
package com.aspsine.multithreaddownload;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadManager {
    private static DownloadManager instance;

    private final Map<String, AtomicBoolean> cancelled = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized DownloadManager getInstance() {
        if (instance == null) instance = new DownloadManager();
        return instance;
    }

    public void download(final DownloadRequest request, final String tag, final CallBack callback) {
        final AtomicBoolean cancel = new AtomicBoolean();
        cancelled.put(tag, cancel);
        // One thread reads the whole body through a single request, where the library splits a
        // range-capable download across several threads; nothing here pauses a download, so
        // onDownloadPaused is never called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(request, cancel, callback);
                } catch (final Exception ex) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(new DownloadException("Download failed: " + request.uri, ex));
                        }
                    });
                } finally {
                    cancelled.remove(tag, cancel);
                }
            }
        }).start();
    }

    /** Cancels the download started under tag. */
    public void cancel(String tag) {
        AtomicBoolean cancel = cancelled.get(tag);
        if (cancel != null) cancel.set(true);
    }

    private void fetch(DownloadRequest request, AtomicBoolean cancel, final CallBack callback) throws IOException {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onStarted();
                callback.onConnecting();
            }
        });
        HttpURLConnection connection = (HttpURLConnection) new URL(request.uri).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        int code = connection.getResponseCode();
        if (code < 200 || code > 299) throw new IOException("Response " + code + " for " + request.uri);
        final long total = connection.getContentLengthLong();
        final boolean isRange = "bytes".equalsIgnoreCase(connection.getHeaderField("Accept-Ranges"));
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onConnected(total, isRange);
            }
        });
        if (!request.folder.exists()) request.folder.mkdirs();
        InputStream in = connection.getInputStream();
        OutputStream out = new FileOutputStream(new File(request.folder, request.name));
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int read;
            int lastPercent = -1;
            while ((read = in.read(buffer)) != -1) {
                if (cancel.get()) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloadCanceled();
                        }
                    });
                    return;
                }
                out.write(buffer, 0, read);
                done += read;
                final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    final long finished = done;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(finished, total, percent);
                        }
                    });
                }
            }
        } finally {
            out.close();
            in.close();
            connection.disconnect();
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted();
            }
        });
    }
}
