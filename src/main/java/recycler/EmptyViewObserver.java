/*
 * Keeps an EasyRecyclerView's empty view in step with its adapter: each data change recomputes the
 * visible count and shows either the empty view or the list. Inserts and removes inside the header
 * or footer range are ignored, so header and footer changes alone do not switch the state.
 */
package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;

import app.recycler.BaseAdapter2;

/**
 * 空数据观察者。
 */
public class EmptyViewObserver extends RecyclerView.AdapterDataObserver {

    public EasyRecyclerView recyclerView;
    /**
     * Captured once, in the constructor. If the view's adapter is not a BaseAdapter2 at that time,
     * this stays null and no position counts as header or footer.
     */
    public BaseAdapter2 adapter;

    public EmptyViewObserver(EasyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (recyclerView.getAdapter() instanceof BaseAdapter2)
            this.adapter = (BaseAdapter2) recyclerView.getAdapter();
    }

    @Override
    public void onChanged() {
        updateEmptyView();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        if(isHeaderOrFooter(positionStart))
            return;
        updateEmptyView();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        // The count has already dropped, so removing the last items also lands past it.
        if(isHeaderOrFooter(positionStart) && adapter.getCount() > 0)
            return;
        updateEmptyView();
    }

    /**
     * 是否是头和尾。
     *
     * @param position 当前添加的索引点。
     * @return true，是；false，否。
     */
    public final boolean isHeaderOrFooter(int position) {
        if (adapter != null) {
            // With 2 headers and 5 items, positions 0 and 1 are headers, 7 or more fall in the
            // footer range, and 2 to 6 are data.
            return position < adapter.getHeaderCount()
                    || position >= adapter.getHeaderCount() + adapter.getCount();
        }
        return false;
    }

    /**
     * 更新空状态。
     */
    public final void updateEmptyView() {
        int itemCount = 0;
        if (recyclerView.getAdapter() instanceof BaseAdapter2) {
            BaseAdapter2 adapter = (BaseAdapter2) recyclerView.getAdapter();
            // Sums headers, items and footers, minus one when eventDelegate is set; no headers, no
            // items, one footer and a delegate give 0, so the empty view can show.
            itemCount = adapter.getHeaderCount() + adapter.getCount() + adapter.footers.size() - (adapter.eventDelegate != null ? 1 : 0);
        } else {
            itemCount = recyclerView.getAdapter().getItemCount();
        }
        if (itemCount == 0) {
            // An empty view with no children is never shown; the list is shown instead.
            if (recyclerView.emptyView.getChildCount() > 0) {
                recyclerView.hideAll();
                recyclerView.emptyView.setVisibility(View.VISIBLE);
            } else
                recyclerView.showRecycler();
        } else
            recyclerView.showRecycler();
    }
}
