// Stand-in for androidx.work's WorkerParameters: the tags of the request the worker runs for.
package androidx.work;

import java.util.Set;

public class WorkerParameters {
    final Set<String> tags;

    public WorkerParameters(Set<String> tags) {
        this.tags = tags;
    }
}
