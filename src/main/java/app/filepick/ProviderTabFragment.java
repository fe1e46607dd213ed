/*
 * loadData serves the rows cached in App under type() when there are any. Otherwise read() runs on
 * the thread pool, and its rows are posted back to the main thread, cached only when non-empty,
 * and put into the adapter. Subclasses supply type, read and newHolder; the anonymous adapter
 * forwards holder creation to newHolder.
 */
package app.filepick;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.media.FileInfo;
import app.recycler.BaseAdapter2;
import app.recycler.BaseViewHolder;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.dalterel.lyhjhc.App;
import com.dalterel.lyhjhc.R;

import java.util.List;

/**
 * A picking tab whose rows come from a content provider (contacts, calendar): read() lists them on
 * App.threadPool, and they are cached in App under type(). The select-all label chooses or clears
 * them all.
 */
public abstract class ProviderTabFragment extends BaseFragment implements View.OnClickListener {

    public EasyRecyclerView recyclerView;
    public BaseAdapter2<FileInfo> adapter;
    public TextView selectAllView;

    public abstract int type();

    public abstract List<FileInfo> read(Context context);

    public abstract BaseViewHolder newHolder(ViewGroup parent);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_content_main, null, false);
        recyclerView = rootView.findViewById(R.id.recycleview);
        // The label lives in the activity's layout, so it must exist there first;
        // setOnClickListener replaces any earlier listener, so the label answers whichever
        // fragment set it last.
        selectAllView = getActivity().findViewById(R.id.select_all);
        selectAllView.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BaseAdapter2<FileInfo>(getActivity()) {
            @Override
            public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                return newHolder(parent);
            }
        };
        recyclerView.setAdapterWithProgress(adapter);
        adapter.setLoadingView(R.layout.layout_loading_view);
        adapter.setNoDataView(R.layout.layout_no_data_view, null);
        return rootView;
    }

    @Override
    public void loadData() {
        // A non-empty cache skips the read entirely, so provider changes made after the first load
        // are not seen.
        List<FileInfo> cached = App.getTypeFiles(type());
        if (cached.size() > 0) {
            adapter.clear();
            adapter.addAll(cached);
            return;
        }
        // Taken on the main thread before the worker starts; the worker then holds the application
        // context rather than the fragment.
        Context context = getContext().getApplicationContext();
        App.threadPool.execute(() -> {
            List<FileInfo> list = read(context);
            // Posting to recyclerView runs the cache write and the adapter update on the main
            // thread.
            recyclerView.post(() -> {
                if (list.size() > 0) {
                    // An empty result is not cached, so the next loadData asks the provider again.
                    App.addTypeFile(type(), list);
                }
                adapter.clear();
                adapter.addAll(list);
            });
        });
    }

    @Override
    public void onClick(View v) {
        // The label's text is the toggle state, as in the other tabs.
        boolean select = selectAllView.getText().toString().equals(getString(R.string.select_all));
        // With no rows, selecting all does nothing and the label keeps its text; clearing still
        // flips it.
        if (select && adapter.getCount() == 0) {
            return;
        }
        // Example: the label reads select_all, so select is true; the label becomes deselect_all
        // and every row is checked.
        selectAllView.setText(select ? R.string.deselect_all : R.string.select_all);
        for (FileInfo item : adapter.getAllData()) {
            item.checked = select;
        }
        adapter.recyclerAdapter.notifyDataChanged();
    }
}
