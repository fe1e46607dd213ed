/*
 * Callback for AppFragment's no-data view: a click calls the adapter's resumeLoading and then the
 * fragment's loadData; onShow does nothing.
 */
package app.filepick;

import app.recycler.BaseAdapter2;

public class ReloadListener implements BaseAdapter2.AdapterCallback {

    public final AppFragment fragment;

    public ReloadListener(AppFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick() {
        fragment.adapter.resumeLoading();
        fragment.loadData();
    }

    @Override
    public void onShow() {

    }
}
