// Stand-in for multithreaddownload's CallBack (com.aspsine.multithreaddownload.a): a download's
// steps, in order d, c, a(total, isRange), a(finished, total, percent)..., e; or a() when
// cancelled, a(DownloadException) when failed. All on the main thread.
package com.aspsine.multithreaddownload;

public interface a {
    /** Started. */
    void d();

    /** Connecting to the server. */
    void c();

    /** Connected: the length the server announced (-1 when unknown), and whether it serves ranges. */
    void a(long totalSize, boolean isRange);

    /** Bytes written, the total, and the percentage. */
    void a(long finished, long totalSize, int progress);

    /** Completed. */
    void e();

    /** Paused. */
    void b();

    /** Cancelled. */
    void a();

    /** Failed. */
    void a(DownloadException exception);
}
