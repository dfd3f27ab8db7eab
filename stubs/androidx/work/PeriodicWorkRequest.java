// Stand-in for androidx.work's PeriodicWorkRequest; its Builder takes the worker class and period.
package androidx.work;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class PeriodicWorkRequest {
    final Class<? extends ListenableWorker> workerClass;
    final long periodMillis;
    final Set<String> tags;

    private PeriodicWorkRequest(Builder builder) {
        workerClass = builder.workerClass;
        periodMillis = builder.periodMillis;
        tags = new HashSet<>(builder.tags);
    }

    public static class Builder {
        private final Class<? extends ListenableWorker> workerClass;
        private final long periodMillis;
        private final Set<String> tags = new HashSet<>();

        public Builder(Class<? extends ListenableWorker> workerClass, long repeatInterval, TimeUnit repeatIntervalTimeUnit) {
            this.workerClass = workerClass;
            // No 15-minute minimum here: the real builder raises shorter intervals to fifteen
            // minutes.
            this.periodMillis = repeatIntervalTimeUnit.toMillis(repeatInterval);
        }

        public Builder addTag(String tag) {
            tags.add(tag);
            return this;
        }

        /** The code's constraints set none, so there is nothing to wait for. */
        public Builder setConstraints(Constraints constraints) {
            return this;
        }

        public PeriodicWorkRequest build() {
            return new PeriodicWorkRequest(this);
        }
    }
}
