/*
 * Retries the photo list from its no-data view: onClick resumes the adapter's loading state and
 * calls loadData again, while onShow does nothing.
 */
package app.filepick;

import app.recycler.BaseAdapter2;

public class PhotoListCallback implements BaseAdapter2.AdapterCallback {
    public final PhotoFragment fragment;

    public PhotoListCallback(PhotoFragment f) {
        fragment = f;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onClick() {
        fragment.adapter.resumeLoading();
        fragment.loadData();
    }
}
