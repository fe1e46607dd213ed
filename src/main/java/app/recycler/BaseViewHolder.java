/*
 * Row holder that inflates its layout with the parent's context and leaves binding to subclasses.
 */
package app.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One row of a BaseAdapter2 list, inflated from its parent: findView(int) looks up a view of the
 * row, setData(T) binds the row.
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(ViewGroup parent, int layout) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout parameters.
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    public View findView(int id) {
        return itemView.findViewById(id);
    }

    /**
     * Does nothing by default; subclasses override it to fill the row.
     */
    public void setData(T data) {
    }
}
