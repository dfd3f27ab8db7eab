// Stand-in for androidx.work's ExistingPeriodicWorkPolicy under its short name f.
package androidx.work;

public enum f {
    /** Unique work already enqueued under the name stays, and the new request is dropped. */
    KEEP
}
