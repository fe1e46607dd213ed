/*
 * Binds each FileTask of a list to one row view. getView reuses the recycled view when the list
 * hands one in, and otherwise inflates the layout id given at construction. It then copies the
 * task's four fields into the row's child views, which it finds by id.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.FileTask;

import com.dalterel.lyhjhc.R;

import java.util.List;

/**
 * Grid adapter of category rows, each bound to the row layout: icon, checkbox, label, size.
 */
public class ItemListAdapter<T extends FileTask> extends BaseAdapter {

    /**
     * Kept by reference, not copied, so later changes to the list show up the next time rows are
     * bound.
     */
    public final List<T> items;
    public final int layout;

    public ItemListAdapter(List<T> items, int layout) {
        this.items = items;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not stay with an item when the list changes
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is assumed to come from the same layout, since every child is looked up
        // again by the same ids.
        View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        T task = items.get(position);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(task.icon);
        ((CheckBox) view.findViewById(R.id.checkbox)).setChecked(task.checked);
        ((TextView) view.findViewById(R.id.label)).setText(task.category);
        ((TextView) view.findViewById(R.id.size)).setText(task.size);
        return view;
    }
}
