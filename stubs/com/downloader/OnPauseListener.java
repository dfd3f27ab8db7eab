// Stand-in for PRDownloader's OnPauseListener: called when the download pauses.
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
