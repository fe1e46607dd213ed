/*
 * Observer whose constructor ignores the RecyclerView and which overrides nothing, so every change
 * notice is ignored.
 */
package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Observer that a list adapter registers when attached to its RecyclerView; it needs no action.
 */
public class AdapterDataObserver extends RecyclerView.AdapterDataObserver {

    public AdapterDataObserver(RecyclerView recyclerView) {
    }
}
