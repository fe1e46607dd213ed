/*
 * Shows a vertical, checkable list of audio files (.mp3 and .m4a) and keeps it in step with a
 * per-type file cache in App under key 3. loadData fills the adapter from that cache when it holds
 * entries. When the cache is empty, loadData starts MusicLoadTask on App.threadPool, which scans
 * storage off the main thread; its onPostExecute caches any result and fills the adapter. Both
 * paths then set the activity's select-all label from isAllSelected. onCreateView must run before
 * loadData, onClick or onRefresh, because it creates the adapter and binds the select-all view
 * that those methods use.
 */
package app.filepick;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.click.ItemClickListener;
import app.recycler.AdapterDataObserver;
import app.recycler.BaseAdapter2;
import app.recycler.BaseViewHolder;
import app.refresh.Refreshable;
import app.media.FileInfo;
import app.media.MediaScanner;

import butterknife.ButterKnife;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.dalterel.lyhjhc.App;
import com.dalterel.lyhjhc.MainfragmentActivity;
import com.dalterel.lyhjhc.R;

import java.util.ArrayList;
import java.util.List;

public class MusicFragment extends BaseFragment implements Refreshable, View.OnClickListener {
    public EasyRecyclerView recyclerView;

    /**
     * Created in onCreateView and also reached from MusicListCallback, which resumes its loading
     * state on retry.
     */
    public MusicAdapter adapter;

    /**
     * This view belongs to the host activity's layout, not this fragment's view, and its text is
     * the only record of whether the next click selects or deselects.
     */
    public TextView selectAllView;

    /**
     * Binds one FileInfo to a row that shows its title and a check box.
     */
    public class MusicViewHolder extends BaseViewHolder {
        public TextView titleView;
        public CheckBox checkBox;
        public final MusicFragment fragment = MusicFragment.this;

        public MusicViewHolder(ViewGroup container) {
            super(container, R.layout.item_music);

            titleView = (TextView) findView(R.id.title);
            checkBox = (CheckBox) findView(R.id.check_box);
        }

        @Override
        public void setData(Object o) {
            FileInfo data = (FileInfo) o;

            titleView.setText(data.title);
            // The new listener is attached before setChecked, so the change event that setChecked
            // may fire goes to this row's FileInfo rather than to the item the recycled holder
            // showed before.
            checkBox.setOnCheckedChangeListener(new CheckChangeListener(MusicViewHolder.this, data));
            checkBox.setChecked(data.checked);
            itemView.setOnClickListener(new ItemClickListener(MusicViewHolder.this));
        }
    }

    public class MusicAdapter extends BaseAdapter2<FileInfo> {

        public MusicAdapter(Context container) {
            super(container);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // Each attach registers a fresh AdapterDataObserver on the inner recycler adapter.
            final AdapterDataObserver dataObserver = new AdapterDataObserver(recyclerView);
            recyclerAdapter.registerObserver(dataObserver);

            // This fragment installs a LinearLayoutManager, so the span lookup below takes effect
            // only if a grid manager is set instead.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int spanSize = 1;
                        // Position getCount() is the slot after the last data item. With 10 files
                        // it is position 10, which spans 2 columns, while each file takes 1.
                        if (position == getCount()) {
                            spanSize = 2;
                        }
                        return spanSize;
                    }
                };

                ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanSizeLookup(spanSizeLookup);
            }
        }

        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup container, int type) {
            return new MusicViewHolder(container);
        }
    }

    /**
     * Runs one media scan in which type picks both the extensions and the processing mode; this
     * fragment starts it with 3.
     */
    public class MusicLoadTask extends AsyncTask {
        public Context context = null;
        public int type = -1;
        public List<FileInfo> items = null;

        public MusicLoadTask(Context c, int id) {
            context = c;
            type = id;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params) {
            // Types -1, 2, 3 and 4 select apk, jpeg, audio and mp4 scans. Any other type leaves
            // items null, which onPostExecute handles like an empty result.
            if (type == -1) {
                items = MediaScanner.scanFiles(context, new String[]{".apk"});
                MediaScanner.processFiles(context, items, -1);
            } else if (type == 2) {
                items = MediaScanner.scanFiles(context, new String[]{".jpg", ".jpeg"});
                MediaScanner.processFiles(context, items, 2);
            } else if (type == 3) {
                items = MediaScanner.scanFiles(context, new String[]{".mp3", ".m4a"});
                Log.e("TAG", "yinyue: " + items);
                MediaScanner.processFiles(context, items, 3);
            } else if (type == 4) {
                items = MediaScanner.scanFiles(context, new String[]{".mp4"});
                MediaScanner.processFiles(context, items, 4);
            }

            return items;
        }

        @Override
        public void onPostExecute(Object o) {
            // Runs on the main thread after the scan, which is why the adapter can be changed
            // here.
            List<FileInfo> list = (List<FileInfo>) o;

            // Only a non-empty result is cached under key 3, so after a null or empty scan the
            // next loadData scans again.
            if (list != null && list.size() > 0) {
                App.addTypeFile(3, list);
                adapter.clear();
                adapter.addAll(list);

                // getActivity() is null if the fragment was detached while the scan ran. The label
                // update is then skipped, but the adapter is still filled.
                MainfragmentActivity activity = (MainfragmentActivity) getActivity();
                if (activity != null) {
                    if (isAllSelected(list)) {
                        activity.showDeselectAllText();
                    } else {
                        activity.showSelectAllText();
                    }
                }
            } else {
                // A null or empty scan leaves the adapter empty and the cache untouched.
                adapter.clear();
                adapter.addAll(new ArrayList<FileInfo>());
            }
        }
    }

    @Override
    public void loadData() {
        // The list from App.getTypeFiles(3) must not be null, since size() is called on it; an
        // empty list means there is no cached scan yet.
        List<FileInfo> list = App.getTypeFiles(3);
        if (list.size()==0) {
            // The scan result reaches the adapter later through onPostExecute. The empty String
            // array is only the params argument, which doInBackground does not read.
            new MusicLoadTask(getContext(), 3).executeOnExecutor(App.threadPool, new String[0]);
        } else {
            adapter.clear();
            adapter.addAll(list);

            MainfragmentActivity activity = (MainfragmentActivity) getActivity();
            if (activity != null) {
                if (isAllSelected(list)) {
                    activity.showDeselectAllText();
                } else {
                    activity.showSelectAllText();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout parameters from the container are applied to the
        // root.
        View rootView = inflater.inflate(R.layout.layout_content_main, null, false);

        ButterKnife.bind(this, rootView);

        recyclerView = rootView.findViewById(R.id.recycleview);
        // The view comes from the activity, so its layout must already contain R.id.select_all.
        // Setting a click listener replaces any earlier one, so the fragment that ran onCreateView
        // last receives the clicks.
        selectAllView = getActivity().findViewById(R.id.select_all);
        selectAllView.setOnClickListener(this);

        recyclerView.setRefreshingColorResources(R.color.main_green);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new MusicAdapter(getActivity());
        // setAdapterWithProgress shows the progress view until the adapter reports data.
        recyclerView.setAdapterWithProgress(adapter);

        adapter.setLoadingView(R.layout.layout_loading_view);
        // When the list has no data, a click on that view goes to MusicListCallback, which resumes
        // loading and calls loadData again.
        adapter.setNoDataView(R.layout.layout_no_data_view, new MusicListCallback(this));

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The current label decides the action. If it equals the select-all string, the click
        // checks every item; otherwise it unchecks every item and restores that label.
        if (selectAllView.getText().toString().equals(getResources().getString(R.string.select_all))) {
            Log.d("TAG", "Yinyue---------:   " + App.getTypeFiles(3).size());
            // Selecting is skipped while the music cache is empty, so the label stays on
            // select-all. Deselecting has no such check.
            if (App.getTypeFiles(3).size() > 0) {
                selectAllView.setText(getResources().getString(R.string.deselect_all));
                for (FileInfo item : adapter.getAllData()) {
                    item.checked = true;
                }
                // Only the FileInfo flags changed, so the adapter must be notified before the rows
                // rebind and redraw their check boxes.
                adapter.recyclerAdapter.notifyDataChanged();
            }
        } else {
            selectAllView.setText(getResources().getString(R.string.select_all));
            for (FileInfo item : adapter.getAllData()) {
                item.checked = false;
            }

            adapter.recyclerAdapter.notifyDataChanged();
        }
    }


    @Override
    public void onRefresh() {
        // The App cache is cleared with the adapter, so loadData scans again.
        adapter.clear();
        App.addTypeFile(3, new ArrayList<FileInfo>());
        loadData();
    }
}
