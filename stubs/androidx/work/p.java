// Stand-in for androidx.work's WorkManager under its short name p, for the application context
// com.facebook.f.e() gives. p.a() = getInstance, a(name, policy, request) =
// enqueueUniquePeriodicWork: the worker runs on the main looper once every period, the first time
// one period after it is enqueued.
package androidx.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class p {
    private static p instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, l> uniqueWork = new HashMap<>();

    private p(Context context) {
        this.context = context;
    }

    public static synchronized p a() {
        Context context = com.facebook.f.e();
        if (instance == null || instance.context != context) instance = new p(context);
        return instance;
    }

    public synchronized void a(String uniqueWorkName, f policy, final l request) {
        if (policy == f.KEEP && uniqueWork.containsKey(uniqueWorkName)) return;
        uniqueWork.put(uniqueWorkName, request);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runWorker(request);
                handler.postDelayed(this, request.periodMillis);
            }
        }, request.periodMillis);
    }

    private void runWorker(l request) {
        try {
            Worker worker = (Worker) request.workerClass.getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(context, new WorkerParameters(request.tags));
            worker.k();
        } catch (ReflectiveOperationException ex) {
            ex.printStackTrace();
        }
    }
}
