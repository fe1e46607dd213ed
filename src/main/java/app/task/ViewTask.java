/*
 * Abstract ReportTask that carries a set of session ids, a JSON object and a timestamp, all fixed
 * at construction.
 */
package app.task;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * A report about the ads of some sessions: the view-hierarchy JSON and the time it was taken.
 */
public abstract class ViewTask extends ReportTask {
    public final HashSet<String> sessionIds;
    public final JSONObject json;
    public final long timestamp;

    public ViewTask(Owner owner, HashSet<String> sessionIds, JSONObject json, long timestamp) {
        super(owner);
        this.sessionIds = sessionIds;
        this.json = json;
        this.timestamp = timestamp;
    }
}
