/*
 * Serial queue of ReportTask objects: at most one runs at a time, and it is tracked in
 * currentTask.
 */
package app.task;

import java.util.ArrayDeque;

/**
 * Runs the queued report tasks one at a time: each task, when done, clears currentTask and calls
 * runNext.
 */
public class TaskHost implements ReportTask.Listener {
    public final ArrayDeque<ReportTask> queue = new ArrayDeque<>();
    public ReportTask currentTask;

    /**
     * Queues the task; it starts at once when no other task is running.
     */
    public void submit(ReportTask task) {
        // Set before queuing so the task can report back to this host.
        task.listener = this;
        queue.add(task);
        if (currentTask == null) {
            runNext();
        }
    }

    public void runNext() {
        // An empty queue leaves currentTask null, so the next submit starts its task at once.
        currentTask = queue.poll();
        if (currentTask != null) {
            currentTask.execute();
        }
    }
}
