/*
 * Shows image files (.jpg and .jpeg) as a three-column checkable grid and caches the scan in App
 * under key 2. loadData fills the adapter from the cache, or starts PhotoLoadTask on
 * App.threadPool when the cache is empty. The task's onPostExecute stores a non-empty result,
 * fills the adapter and sets the activity's select-all label. The adapter is created in the
 * constructor, so it already exists when onCreateView attaches it. Clicks on the activity-owned
 * select-all view run selectAll or deselectAll through onClick, and onRefresh empties the cache
 * and loads again.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.click.ItemClickListener;
import app.recycler.AdapterDataObserver;
import app.recycler.BaseAdapter2;
import app.recycler.BaseViewHolder;
import app.refresh.Refreshable;
import app.image.ImageLoader;
import app.media.FileInfo;
import app.media.MediaScanner;
import app.media.ThreeColumnTopOffsetDecoration;

import butterknife.ButterKnife;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.dalterel.lyhjhc.App;
import com.dalterel.lyhjhc.MainfragmentActivity;
import com.dalterel.lyhjhc.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PhotoFragment extends BaseFragment implements Refreshable, View.OnClickListener {


    public EasyRecyclerView recyclerView;

    /**
     * This view lives in the host activity's layout, and its text records which action the next
     * click performs.
     */
    public TextView selectAllView;

    /**
     * Used by this fragment's methods and by PhotoListCallback, which resumes its loading state on
     * retry.
     */
    public PhotoAdapter adapter;

    /**
     * Binds one FileInfo to a grid cell that shows a thumbnail of its file and a check box.
     */
    public class PhotoViewHolder extends BaseViewHolder {
        public ImageView thumbView;
        public LinearLayout itemLayout;
        public CheckBox checkBox;
        public final PhotoFragment fragment = PhotoFragment.this;

        public PhotoViewHolder(ViewGroup container) {
            super(container, R.layout.item_photo_2);

            thumbView = (ImageView) findView(R.id.thumb);
            itemLayout = (LinearLayout) findView(R.id.item_root_layout);
            checkBox = (CheckBox) findView(R.id.checkbox);
        }

        @Override
        public void setData(Object o) {
            FileInfo data = (FileInfo) o;

            // The thumbnail is loaded from data.filePath, so each rebind shows the image of the
            // item the recycled cell now holds.
            ImageLoader.loadImage(itemView.getContext(), data.filePath, thumbView);
            // The listener is set first and setChecked runs after it, so any change event from
            // setChecked reaches this item and not the one the recycled cell showed before.
            checkBox.setOnCheckedChangeListener(new CheckChangeListener(PhotoViewHolder.this, data));
            checkBox.setChecked(data.checked);
            itemView.setOnClickListener(new ItemClickListener(PhotoViewHolder.this));
        }
    }

    public class PhotoAdapter extends BaseAdapter2<FileInfo> {
        public PhotoAdapter(Context container) {
            super(container);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            final AdapterDataObserver dataObserver = new AdapterDataObserver(recyclerView);
            recyclerAdapter.registerObserver(dataObserver);

            // This check is true here because onCreateView installs a three-column
            // GridLayoutManager.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int spanSize = 1;
                        // The slot right after the data spans all 3 columns. With 12 photos,
                        // position 12 gets span 3 and positions 0 to 11 get 1 each.
                        if (position == getCount()) {
                            spanSize = 3;
                        }
                        return spanSize;
                    }
                };

                ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanSizeLookup(spanSizeLookup);
            }
        }

        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup container, int type) {
            return new PhotoViewHolder(container);
        }
    }

    /**
     * Runs the same scan as the music task, except that each branch keeps the list returned by
     * processFiles. This fragment starts it with type 2.
     */
    public class PhotoLoadTask extends AsyncTask {
        public Context context = null;
        public int type = -1;
        public List<FileInfo> items = null;

        public PhotoLoadTask(Context c, int id) {
            context = c;
            type = id;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params) {
            // Types -1, 2, 3 and 4 pick apk, jpeg, mp3 and mp4 files. Any other type returns null.
            if (type == -1) {
                items = MediaScanner.scanFiles(context, new String[]{".apk"});
                items = MediaScanner.processFiles(context, items, -1);
            } else if (type == 2) {
                items = MediaScanner.scanFiles(context, new String[]{".jpg", ".jpeg"});
                items = MediaScanner.processFiles(context, items, 2);
            } else if (type == 3) {
                items = MediaScanner.scanFiles(context, new String[]{".mp3"});
                items = MediaScanner.processFiles(context, items, 3);
            } else if (type == 4) {
                items = MediaScanner.scanFiles(context, new String[]{".mp4"});
                items = MediaScanner.processFiles(context, items, 4);
            }

            return items;
        }

        @Override
        public void onPostExecute(Object o) {
            // Runs on the main thread once the scan finishes.
            List<FileInfo> list = (List<FileInfo>) o;
            Log.d("TAG", "onPostExecute: 图片获取" + list);

            // A null or empty result is not cached, so the next loadData scans again.
            if (list != null && list.size() > 0) {
                App.addTypeFile(2, list);
                adapter.clear();
                adapter.addAll(list);
                Log.d("TAG", "galleryListAdapter.getAllData(): " + adapter.getAllData());
                // getActivity() is null if the fragment was detached during the scan. The label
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
                adapter.clear();
                adapter.addAll(new ArrayList<FileInfo>());
            }
        }
    }

    @Override
    public void loadData() {
        // App.getTypeFiles(2) must return a non-null list, since size() is called on it; an empty
        // list means there is no cached scan.
        List<FileInfo> list = App.getTypeFiles(2);
        if (list.size()==0) {
            // The result arrives later through onPostExecute, so the count logged next is still
            // that of the empty cached list.
            new PhotoLoadTask(getContext(), 2).executeOnExecutor(App.threadPool, new String[0]);
            Log.d("ruanjian", "tupian获取数量: " + list.size());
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

    public PhotoFragment() {
        new MainfragmentActivity();
        adapter = new PhotoAdapter(getActivity());
    }

    /**
     * Marks every loaded item checked and then notifies the adapter so each cell rebinds its check
     * box. With no loaded items, only the notification is sent.
     */
    public void selectAll() {
        Collection<FileInfo> allCheck = adapter.getAllData();
        Log.d("TAG", "allCheck: " + allCheck);
        for (FileInfo checkData : allCheck) {
            checkData.checked = true;
        }
        adapter.recyclerAdapter.notifyDataChanged();
    }

    /**
     * Mirrors selectAll by clearing every checked flag before the same notification.
     */
    public void deselectAll() {
        Collection<FileInfo> allCheck = adapter.getAllData();
        for (FileInfo checkData : allCheck) {
            checkData.checked = false;
        }
        adapter.recyclerAdapter.notifyDataChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_content_main, null, false);
        ButterKnife.bind(this, rootView);
        recyclerView = rootView.findViewById(R.id.recycleview);

        // The view comes from the activity's layout, and setting its click listener replaces any
        // listener set earlier.
        selectAllView = getActivity().findViewById(R.id.select_all);
        selectAllView.setOnClickListener(this);

        recyclerView.setRefreshingColorResources(R.color.main_green);

        // The 3 columns here match the span of 3 that PhotoAdapter gives to the trailing slot.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false));
        // setAdapterWithProgress keeps the progress view up until the adapter reports data.
        recyclerView.setAdapterWithProgress(adapter);

        adapter.setLoadingView(R.layout.layout_loading_view);
        // On an empty list, a click on the no-data view goes to PhotoListCallback, which resumes
        // loading and calls loadData.
        adapter.setNoDataView(R.layout.layout_no_data_view, new PhotoListCallback(this));

        ThreeColumnTopOffsetDecoration spaceDecoration = new ThreeColumnTopOffsetDecoration();
        // The decoration is added to the wrapped inner RecyclerView, mRecycler.
        recyclerView.mRecycler.addItemDecoration(spaceDecoration);

        return rootView;
    }

    @Override
    public void onRefresh() {
        // The App cache is cleared with the adapter, so loadData scans again.
        adapter.clear();
        App.addTypeFile(2, new ArrayList<FileInfo>());
        loadData();
    }

    @Override
    public void onClick(View v) {
        // The label decides the action: the select-all text selects every item, and any other text
        // deselects every item and restores the select-all text.
        if (selectAllView.getText().toString().equals(getResources().getString(R.string.select_all))) {
            Log.d("TAG", "zhaopian---------:   " + App.getTypeFiles(2).size());
            // Selecting is skipped while the photo cache is empty, so the label stays on
            // select-all.
            if (App.getTypeFiles(2).size() > 0) {
                selectAllView.setText(getResources().getString(R.string.deselect_all));
                selectAll();
            }
        } else {
            selectAllView.setText(getResources().getString(R.string.select_all));
            deselectAll();
        }
    }

}
