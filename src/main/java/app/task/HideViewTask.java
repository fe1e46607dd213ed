/*
 * Marks matching ad items as not visible and sends the task's JSON to each one's web view through
 * the JS bridge.
 */
package app.task;

import adsession.AdItem;
import adcore.AdManager;
import adcore.JsBridge;
import adinfo.AdInfo;

import java.util.HashSet;

import org.json.JSONObject;

public class HideViewTask extends ViewTask {

    public HideViewTask(Owner owner, HashSet<String> sessionIds, JSONObject json, long timestamp) {
        super(owner, sessionIds, json, timestamp);
    }

    @Override
    public Object doInBackground(Object[] params) {
        return json.toString();
    }

    @Override
    public void notifyResult(String result) {
        if (AdManager.instance != null) {
            for (AdItem i : AdManager.instance.getAdItems()) {
                // Only items in the task's sessions whose state time is no later than this task's
                // timestamp are changed. Items already not visible are skipped, so none receives
                // the hide call twice.
                if (sessionIds.contains(i.sessionId) && timestamp >= i.adInfo.stateTime && i.adInfo.state != AdInfo.AdState.AD_STATE_NOTVISIBLE) {
                   i.adInfo.state = AdInfo.AdState.AD_STATE_NOTVISIBLE;
                    JsBridge.instance.invoke(i.adInfo.getWebView(), "setNativeViewHierarchy", result);
                }
            }
        }
        if (listener != null) {
            TaskHost host = (TaskHost) listener;
            // Clearing currentTask before runNext lets the host start its next queued task.
            host.currentTask = null;
            host.runNext();
        }
    }

   @Override
    public void onPostExecute(Object result) {
        notifyResult((String)result);
    }
}
