// Stand-in for PRDownloader's OnDownloadListener: the download's end, on the main thread.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
