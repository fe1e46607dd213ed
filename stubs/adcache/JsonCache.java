package adcache;

import app.task.ReportTask;

import org.json.JSONObject;

/**
 * Stand-in for the ad service's cache of the last view-hierarchy JSON sent to the ads.
 */
public class JsonCache implements ReportTask.Owner {
    public JSONObject cachedJson;
}
