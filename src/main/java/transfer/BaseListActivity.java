/*
 * Base screen that finds the list, prompt and app bar views when a subclass sets its layout. It
 * then creates one ListAdapter and attaches it with a vertical LinearLayoutManager. Subclasses
 * supply row holders through getViewHolder and load rows through getData. ListAdapter forwards row
 * taps to an optional OnItemClickListener.
 */
package transfer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalterel.lyhjhc.R;
import com.dalterel.lyhjhc.activity.BaseToolBarActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;

import app.recycler.BaseAdapter2;
import app.recycler.BaseViewHolder;

/**
 * A screen with an app bar, a prompt and one list of T. The subclass's layout holds app_bar, prompt
 * and recycler_view; they are looked up once it is set.
 */
public abstract class BaseListActivity<T> extends BaseToolBarActivity {
    public EasyRecyclerView easyRecyclerView;
    public TextView prompt;
    public View appBar;
    /**
     * Null until setContentView has run, so getAdapter returns null before then.
     */
    private ListAdapter adapter;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class ListAdapter extends BaseAdapter2<T> {
        public OnItemClickListener itemClickListener;

        public ListAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder<T> holder = getViewHolder(parent);
            // Wired once for each created holder, not on every bind.
            holder.itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    // The position is read at tap time, so it stays right after rows move; with no
                    // listener set, taps are ignored.
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            });
            return holder;
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Must come first, so the ids below can be found in the new layout.
        super.setContentView(layoutResID);
        easyRecyclerView = findViewById(R.id.recycler_view);
        prompt = findViewById(R.id.prompt);
        appBar = findViewById(R.id.app_bar);
        adapter = new ListAdapter(this);
        easyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        easyRecyclerView.setAdapterWithProgress(adapter);
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public abstract void getData();

    public abstract BaseViewHolder<T> getViewHolder(ViewGroup parent);
}
