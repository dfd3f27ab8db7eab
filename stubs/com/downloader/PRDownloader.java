// Stand-in for PRDownloader: download(url, dir, file) gives a DownloadRequest that really fetches
// the url into dir/file on a background thread.
package com.downloader;

public final class PRDownloader {

    private PRDownloader() {
    }

    public static DownloadRequest download(String url, String dirPath, String fileName) {
        return new DownloadRequest(url, dirPath, fileName);
    }

    /** Clears records of downloads older than the given days; this stand-in keeps none. */
    public static void cleanUp(int days) {
    }
}
