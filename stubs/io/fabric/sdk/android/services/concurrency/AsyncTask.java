// Stand-in for Fabric's AsyncTask (io.fabric.sdk.android.services.concurrency.AsyncTask): used like
// android.os.AsyncTask, so it is that platform class (doInBackground on a background thread,
// onPostExecute on the main thread, execute(...)).
package io.fabric.sdk.android.services.concurrency;

@SuppressWarnings("deprecation")
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
