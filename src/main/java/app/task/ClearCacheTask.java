/*
 * Clears the owner's cached JSON, so the next ShowViewTask pushes its layout even when it is
 * unchanged.
 */
package app.task;

import adcache.JsonCache;

public class ClearCacheTask extends ReportTask {

    public ClearCacheTask(Owner owner) {
        super(owner);
    }

    @Override
    public Object doInBackground(Object[] params) {
        ((JsonCache)owner).cachedJson = null;
        return null;
    }


}
