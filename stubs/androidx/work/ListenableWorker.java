// Stand-in for androidx.work's ListenableWorker and its Result.
package androidx.work;

import android.content.Context;

public abstract class ListenableWorker {
    private final Context context;
    private final WorkerParameters workerParams;

    public ListenableWorker(Context context, WorkerParameters workerParams) {
        this.context = context.getApplicationContext();
        this.workerParams = workerParams;
    }

    public final Context getApplicationContext() {
        return context;
    }

    public static final class Result {
        private Result() {
        }

        /**
         * The real Result also has failure and retry; here only success.
         */
        public static Result success() {
            return new Result();
        }
    }
}
