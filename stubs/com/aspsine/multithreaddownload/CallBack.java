// Stand-in for multithreaddownload's CallBack: a download's steps, in order onStarted,
// onConnecting, onConnected, onProgress..., onCompleted; or onDownloadCanceled when cancelled,
// onFailed when failed. All on the main thread.
package com.aspsine.multithreaddownload;

public interface CallBack {
    /** Started. */
    void onStarted();

    /** Connecting to the server. */
    void onConnecting();

    /** Connected: the length the server announced (-1 when unknown), and whether it serves ranges. */
    void onConnected(long totalSize, boolean isRange);

    /** Bytes written, the total, and the percentage. */
    void onProgress(long finished, long totalSize, int progress);

    /** Completed. */
    void onCompleted();

    /** Paused. */
    void onDownloadPaused();

    /** Cancelled. */
    void onDownloadCanceled();

    /** Failed. */
    void onFailed(DownloadException exception);
}
