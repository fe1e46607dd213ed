/*
 * Base for the queued view tasks. When a task finishes, notifyResult hands control back to the
 * listener, which must be a TaskHost, and that host runs its next task.
 */
package app.task;

import android.os.AsyncTask;

public abstract class ReportTask extends AsyncTask {
    public final Owner owner;
    public Listener listener;

    public abstract interface Owner{

    }

    public abstract interface Listener{

    }

    public void notifyResult(String result){
        if (listener != null) {
            TaskHost host = (TaskHost) listener;
            host.currentTask = null;
            host.runNext();
        }
    }

    @Override
    public void onPostExecute(Object result) {
        // The result is cast to String, so doInBackground in subclasses must return a String or
        // null.
        notifyResult((String)result);
    }

    public ReportTask(Owner owner){
        this.owner = owner;
    }

}
