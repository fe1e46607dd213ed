/*
 * The same callback for VideoFragment's no-data view: a click calls the adapter's resumeLoading
 * and then loadData, and onShow has no body.
 */
package app.filepick;

import app.recycler.BaseAdapter2;

public class ReloadListenerForVideo implements BaseAdapter2.AdapterCallback {

    public final VideoFragment fragment;

    public ReloadListenerForVideo(VideoFragment fragment) {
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
