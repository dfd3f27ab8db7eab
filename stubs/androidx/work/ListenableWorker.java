// Stand-in for androidx.work's ListenableWorker: a() = getApplicationContext; its Result is
// ListenableWorker.a, with c() = success.
package androidx.work;

import android.content.Context;

public abstract class ListenableWorker {
    private final Context context;
    private final WorkerParameters workerParams;

    public ListenableWorker(Context context, WorkerParameters workerParams) {
        this.context = context.getApplicationContext();
        this.workerParams = workerParams;
    }

    public final Context a() {
        return context;
    }

    public static final class a {
        private a() {
        }

        public static a c() {
            return new a();
        }
    }
}
