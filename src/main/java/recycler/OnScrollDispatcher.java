/*
 * Forwards every scroll callback from the RecyclerView to the EasyRecyclerView's listeners: first
 * the single scrollListener, if set, then each entry of scrollListeners in list order. Both fields
 * are read on every call, so listeners added or removed later are picked up without registering
 * this dispatcher again.
 */
package recycler;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;

public class OnScrollDispatcher extends RecyclerView.OnScrollListener {

    public final EasyRecyclerView recyclerView;

    public OnScrollDispatcher(EasyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int scrollState) {
        if (recyclerView.scrollListener != null) {
            recyclerView.scrollListener.onScrollStateChanged(view, scrollState);
        }

        for (RecyclerView.OnScrollListener onScrollListener : recyclerView.scrollListeners) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        if (recyclerView.scrollListener != null) {
            recyclerView.scrollListener.onScrolled(view, dx, dy);
        }

        for (RecyclerView.OnScrollListener onScrollListener : recyclerView.scrollListeners) {
            onScrollListener.onScrolled(view, dx, dy);
        }
    }
}
