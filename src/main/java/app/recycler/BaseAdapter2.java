/*
 * Keeps the item list plus at most one footer row, whose layout depends on two things: whether any
 * items exist, and the loaded flag. clear and resumeLoading drop loaded so the loading layout
 * shows. addAll raises it, so an empty result shows the no-data layout. Every change calls
 * notifyDataSetChanged, so RecyclerView asks getItemCount and getItemViewType again. Item rows
 * have view type 0, and the footer's view type is its own layout id, which onCreateViewHolder
 * inflates directly.
 */
package app.recycler;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter of a list of T. After the items comes one footer, the eventDelegate: the
 * loading view until items are added, then the no-data view (with its callback) while the list
 * stays empty. Rows inflate from their parent, so the context may be null.
 */
public abstract class BaseAdapter2<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /** onShow when the no-data view is bound, onClick when it is tapped. */
    public interface AdapterCallback {
        void onShow();

        void onClick();
    }

    public static class EventDelegate {
        /**
         * Layout resource ids; 0 means unset, and a 0 layout makes footerLayout report no footer
         * at all.
         */
        public int loadingLayout, noDataLayout;
        public AdapterCallback callback;
    }

    public final List<T> data = new ArrayList<>();
    public final List<EventDelegate> footers = new ArrayList<>();
    public EventDelegate eventDelegate;
    public boolean loaded;
    public final Observable recyclerAdapter = new Observable();

    public BaseAdapter2(Context context) {
    }

    /** The adapter's observers: registerObserver adds one, notifyDataChanged rebinds all rows. */
    public class Observable {
        public void registerObserver(RecyclerView.AdapterDataObserver observer) {
            registerAdapterDataObserver(observer);
        }

        public void notifyDataChanged() {
            notifyDataSetChanged();
        }
    }

    public abstract BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public void clear() {
        data.clear();
        loaded = false;
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> items) {
        data.addAll(items);
        // Set even when items is empty, so an empty result switches the footer from the loading
        // view to the no-data view.
        loaded = true;
        notifyDataSetChanged();
    }

    public List<T> getAllData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public int getCount() {
        return data.size();
    }

    public int getHeaderCount() {
        return 0;
    }

    public int getFooterPosition() {
        return getHeaderCount() + getCount();
    }

    public EventDelegate delegate() {
        if (eventDelegate == null) {
            eventDelegate = new EventDelegate();
            // Created once and registered in footers; later calls return the same delegate.
            footers.add(eventDelegate);
        }
        return eventDelegate;
    }

    public void setLoadingView(int layout) {
        delegate().loadingLayout = layout;
        notifyDataSetChanged();
    }

    public void setNoDataView(int layout, AdapterCallback callback) {
        delegate().noDataLayout = layout;
        // eventDelegate is non-null here because delegate() on the line before created it if
        // needed.
        eventDelegate.callback = callback;
        notifyDataSetChanged();
    }

    /** Shows the loading view again (a retry from the no-data view). */
    public void resumeLoading() {
        loaded = false;
        notifyDataSetChanged();
    }

    /** Layout of the footer now shown, 0 for none. */
    public int footerLayout() {
        // Example: no items, loaded false and loadingLayout set give the loading layout; after
        // addAll of an empty list the same call gives noDataLayout.
        if (eventDelegate == null || !data.isEmpty()) return 0;
        return loaded ? eventDelegate.noDataLayout : eventDelegate.loadingLayout;
    }

    @Override
    public int getItemCount() {
        // One extra row only while a footer layout is in effect: 3 items give 3 rows, 0 items
        // while loading give 1 row.
        return data.size() + (footerLayout() != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Android layout ids are never 0, so 0 marks item rows and any other value is the footer's
        // layout.
        return position < data.size() ? 0 : footerLayout();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 0 ? onCreateItemViewHolder(parent, viewType) : new BaseViewHolder<T>(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position < data.size()) {
            holder.setData(data.get(position));
        } else if (loaded && eventDelegate.callback != null) {
            AdapterCallback callback = eventDelegate.callback;
            holder.itemView.setOnClickListener(v -> callback.onClick());
            callback.onShow();
        }
    }
}
