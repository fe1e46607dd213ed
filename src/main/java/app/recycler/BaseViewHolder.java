package app.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One row of a BaseAdapter2 list, inflated from its parent. The one name for a view lookup is
 * findView(int) (formerly also $(int)); the one name for binding a row is setData(T) (formerly
 * also bindData(Object)).
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(ViewGroup parent, int layout) {
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    public View findView(int id) {
        return itemView.findViewById(id);
    }

    public void setData(T data) {
    }
}
