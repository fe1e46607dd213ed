/*
 * Sends the owner's view JSON to matching ad web views and marks those items visible. Identical
 * JSON is sent only once.
 */
package app.task;

import adsession.AdItem;
import adcore.AdManager;
import adcore.JsBridge;
import adutil.JsonUtil;
import adinfo.AdInfo;
import adcache.JsonCache;

import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONObject;

public class ShowViewTask extends ViewTask {

    public ShowViewTask(Owner owner, HashSet<String> sessionIds,JSONObject json, long timestamp) {
        super(owner, sessionIds, json, timestamp);
    }

    @Override
    public Object doInBackground(Object[] params) {
        // If the JSON equals the cached JSON, this returns null. notifyResult then sends nothing
        // but still advances the host.
        if (JsonUtil.isEqual(json, ((JsonCache)owner).cachedJson)) {
            return null;
        }
        ((JsonCache)owner).cachedJson = json;
        return json.toString();
    }

    @Override
    public void notifyResult(String result) {
        if (!TextUtils.isEmpty(result) && AdManager.instance != null) {
            for (AdItem i : AdManager.instance.getAdItems()) {
                // Unlike the hide task, this does not check the current state, so items that are
                // already visible get the JSON again.
                if (sessionIds.contains(i.sessionId) &&  timestamp >= i.adInfo.stateTime) {
                    i.adInfo.state = AdInfo.AdState.AD_STATE_VISIBLE;
                    JsBridge.instance.invoke(i.adInfo.getWebView(),"setNativeViewHierarchy", result);
                }
            }

        }
        // The host advances even when nothing was sent, which keeps the task queue moving.
        if (listener != null) {
            TaskHost host = (TaskHost) listener;
            host.currentTask = null;
            host.runNext();
        }
    }

    @Override
    public void onPostExecute(Object result) {
         notifyResult((String)result);
    }
}
