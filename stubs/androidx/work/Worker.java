// Stand-in for androidx.work's Worker: k() = doWork, which WorkManager (p) calls when the work is due.
package androidx.work;

import android.content.Context;

public abstract class Worker extends ListenableWorker {
    public Worker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public abstract ListenableWorker.a k();
}
