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
        if (recyclerView.p != null) {
            recyclerView.p.onScrollStateChanged(view, scrollState);
        }

        for (RecyclerView.OnScrollListener onScrollListener : recyclerView.q) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        if (recyclerView.p != null) {
            recyclerView.p.onScrolled(view, dx, dy);
        }

        for (RecyclerView.OnScrollListener onScrollListener : recyclerView.q) {
            onScrollListener.onScrolled(view, dx, dy);
        }
    }
}
