// Stand-in for PRDownloader's request builder and DownloadRequest: a real HTTP GET written to
// dir/file on a background thread, with start, progress and end reported on the main thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {
    private static final AtomicInteger IDS = new AtomicInteger();

    private final String url;
    private final File file;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener startListener;
    private OnProgressListener progressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.file = new File(dirPath, fileName);
    }

    public DownloadRequest setPriority(Priority priority) {
        // The priority is ignored here; PRDownloader uses it to order downloads waiting in its
        // queue.
        return this;
    }

    public DownloadRequest build() {
        return this;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        startListener = listener;
        return this;
    }

    /** Nothing here pauses or cancels a download, so these two listeners are never called. */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
        return this;
    }

    /** Starts the download; returns its id. */
    public int start(final OnDownloadListener listener) {
        // Each call gets its own thread with no queue, and bytes go straight into the target file;
        // PRDownloader runs requests on shared executors and writes a temporary file first, from
        // which it can resume.
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (startListener != null) startListener.onStartOrResume();
                    }
                });
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    int code = connection.getResponseCode();
                    if (code < 200 || code > 299) throw new java.io.IOException("Response " + code + " for " + url);
                    final long total = connection.getContentLengthLong();
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) dir.mkdirs();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int read;
                    int lastPercent = -1;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        int percent = total > 0 ? (int) (done * 100 / total) : -1;
                        if (total > 0 && percent != lastPercent) {
                            lastPercent = percent;
                            final Progress progress = new Progress(done, total);
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressListener != null) progressListener.onProgress(progress);
                                }
                            });
                        }
                    }
                    out.close();
                    in.close();
                    connection.disconnect();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadComplete();
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new Error(String.valueOf(e)));
                        }
                    });
                }
            }
        }).start();
        // The id comes from a counter, so starting the same url, directory and file twice gives
        // two ids here, unlike PRDownloader, which derives the id from those three values.
        return IDS.incrementAndGet();
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }
}
