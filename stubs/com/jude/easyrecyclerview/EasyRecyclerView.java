package com.jude.easyrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import recycler.EmptyViewObserver;
import recycler.OnScrollDispatcher;

/**
 * Stand-in for the EasyRecyclerView library view (no registry serves it): a FrameLayout holding a
 * RecyclerView, a progress view shown from setAdapterWithProgress until the adapter first changes,
 * and an empty view (the children given in XML) shown by recycler.EmptyViewObserver while the
 * adapter holds no items. Scroll events reach the listeners through recycler.OnScrollDispatcher.
 */
public class EasyRecyclerView extends FrameLayout {

    public final RecyclerView mRecycler;
    public final ProgressBar progressView;
    public final FrameLayout emptyView;
    public RecyclerView.OnScrollListener scrollListener;
    public final List<RecyclerView.OnScrollListener> scrollListeners = new ArrayList<>();

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecycler = new RecyclerView(context);
        progressView = new ProgressBar(context);
        emptyView = new FrameLayout(context);
        addView(mRecycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRecycler.addOnScrollListener(new OnScrollDispatcher(this));
        showRecycler();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        while (getChildCount() > 3) {
            View child = getChildAt(3);
            removeViewAt(3);
            emptyView.addView(child);
        }
    }

    public RecyclerView getRecyclerView() {
        return mRecycler;
    }

    public RecyclerView.Adapter getAdapter() {
        return mRecycler.getAdapter();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecycler.setLayoutManager(layoutManager);
    }

    /**
     * The library shows the progress view only while the adapter is empty and the list otherwise;
     * this stub always shows progress, even for a filled adapter, until its data next changes.
     */
    public void setAdapterWithProgress(RecyclerView.Adapter adapter) {
        mRecycler.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new EmptyViewObserver(this));
        hideAll();
        progressView.setVisibility(VISIBLE);
    }

    /** Colours of a pull-to-refresh spinner; this view has no pull-to-refresh. */
    public void setRefreshingColorResources(int... colors) {
    }

    public void hideAll() {
        mRecycler.setVisibility(GONE);
        progressView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
    }

    public void showRecycler() {
        hideAll();
        mRecycler.setVisibility(VISIBLE);
    }
}
