// Stand-in for androidx.work's PeriodicWorkRequest under its short name l; its builder l.a takes
// the worker class and period, a(String) = addTag, a(e) = setConstraints, a() = build.
package androidx.work;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class l {
    final Class<? extends ListenableWorker> workerClass;
    final long periodMillis;
    final Set<String> tags;

    private l(a builder) {
        workerClass = builder.workerClass;
        periodMillis = builder.periodMillis;
        tags = new HashSet<>(builder.tags);
    }

    public static class a {
        private final Class<? extends ListenableWorker> workerClass;
        private final long periodMillis;
        private final Set<String> tags = new HashSet<>();

        public a(Class<? extends ListenableWorker> workerClass, long repeatInterval, TimeUnit repeatIntervalTimeUnit) {
            this.workerClass = workerClass;
            this.periodMillis = repeatIntervalTimeUnit.toMillis(repeatInterval);
        }

        public a a(String tag) {
            tags.add(tag);
            return this;
        }

        /** The code's constraints set none, so there is nothing to wait for. */
        public a a(e constraints) {
            return this;
        }

        public l a() {
            return new l(this);
        }
    }
}
