// Stand-in for androidx.work's ExistingPeriodicWorkPolicy.
package androidx.work;

public enum ExistingPeriodicWorkPolicy {
    /** Unique work already enqueued under the name stays, and the new request is dropped. */
    KEEP
}
