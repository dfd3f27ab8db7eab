// Stand-in for androidx.work's WorkManager, for the application context com.facebook.f.e() gives.
// enqueueUniquePeriodicWork: the worker runs on the main looper once every period, the first time
// one period after it is enqueued.
package androidx.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class WorkManager {
    private static WorkManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * In memory only, unlike the real one, which persists work across restarts.
     */
    private final HashMap<String, PeriodicWorkRequest> uniqueWork = new HashMap<>();

    private WorkManager(Context context) {
        this.context = context;
    }

    public static synchronized WorkManager getInstance() {
        Context context = com.facebook.f.e();
        if (instance == null || instance.context != context) instance = new WorkManager(context);
        return instance;
    }

    public synchronized void enqueueUniquePeriodicWork(String uniqueWorkName, ExistingPeriodicWorkPolicy policy, final PeriodicWorkRequest request) {
        if (policy == ExistingPeriodicWorkPolicy.KEEP && uniqueWork.containsKey(uniqueWorkName)) return;
        uniqueWork.put(uniqueWorkName, request);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs doWork on the main thread; the real WorkManager runs a Worker on a
                // background executor.
                runWorker(request);
                handler.postDelayed(this, request.periodMillis);
            }
        }, request.periodMillis);
    }

    private void runWorker(PeriodicWorkRequest request) {
        try {
            Worker worker = (Worker) request.workerClass.getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(context, new WorkerParameters(request.tags));
            worker.doWork();
        } catch (ReflectiveOperationException ex) {
            ex.printStackTrace();
        }
    }
}
