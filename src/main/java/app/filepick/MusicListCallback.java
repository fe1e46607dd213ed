/*
 * Retries the music list from its no-data view: onClick resumes the adapter's loading state and
 * calls loadData again, while onShow does nothing.
 */
package app.filepick;

import app.recycler.BaseAdapter2;

public class MusicListCallback implements BaseAdapter2.AdapterCallback {

    public final MusicFragment fragment;

    public MusicListCallback(MusicFragment f) {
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
