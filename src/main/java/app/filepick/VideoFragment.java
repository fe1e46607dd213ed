/*
 * Shows files with the .mp4 extension in a three-column checkable grid, and keeps the host
 * activity's select-all label matching the items' checked flags. loadData returns the list cached
 * in App under key 4 when it has entries; otherwise it starts VideoLoadTask on App.threadPool,
 * which scans off the main thread and caches and displays the result in onPostExecute. onRefresh
 * clears key 4, so the loadData that follows must scan. Checked state is kept on each FileInfo:
 * onClick sets it for every item, CheckChangeListener sets it for one, and VideoHolder.setData
 * copies it back onto the checkbox at each bind.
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

import butterknife.ButterKnife;

import app.click.ItemClickListener;
import app.image.ImageLoader;
import app.media.FileInfo;
import app.media.MediaScanner;
import app.media.ThreeColumnTopOffsetDecoration;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.dalterel.lyhjhc.App;
import com.dalterel.lyhjhc.MainfragmentActivity;
import com.dalterel.lyhjhc.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.recycler.AdapterDataObserver;
import app.recycler.BaseAdapter2;
import app.recycler.BaseViewHolder;
import app.refresh.Refreshable;

public class VideoFragment extends BaseFragment implements Refreshable, View.OnClickListener {

    public VideoAdapter adapter;
    public EasyRecyclerView recyclerView;
    public TextView selectAllButton;

    public VideoFragment() {
        // The created activity is not kept.
        new MainfragmentActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.recyclerview, null, false);
        ButterKnife.bind(this, root);

            recyclerView = root.findViewById(R.id.recyclerview);
            // R.id.tv_next is in the activity's layout, and AppFragment registers on the same id;
            // the view keeps only its most recent click listener.
            selectAllButton = getActivity().findViewById(R.id.tv_next);
            selectAllButton.setOnClickListener(this);
            recyclerView.setRefreshingColorResources(R.color.white);


            // The 3 columns here must equal the 3 returned for the footer in VideoAdapter's span
            // lookup, or the footer would not fill a row.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3,RecyclerView.VERTICAL, false));

            adapter = new VideoAdapter(getActivity());
            recyclerView.setAdapterWithProgress(adapter);
            adapter.setLoadingView(R.layout.empty);
            // A tap on the no-data view goes to ReloadListenerForVideo, which resumes loading and
            // calls loadData.
            adapter.setNoDataView(R.layout.view_error, new ReloadListenerForVideo(this));
            // This local shadows the field and holds the inner RecyclerView, which is where the
            // decoration has to be added.
            RecyclerView recyclerView = this.recyclerView.getRecyclerView();
            recyclerView.addItemDecoration(new ThreeColumnTopOffsetDecoration());

        return  root;
    }

    @Override
    public void loadData() {
        // Key 4 is the slot written by VideoLoadTask.onPostExecute and emptied by onRefresh; an
        // empty list triggers a scan.
        List<FileInfo> fileInfo = App.getTypeFiles(4);
        if (fileInfo.size() == 0) {
            // getContext() is captured for the task, which runs on App.threadPool instead of
            // AsyncTask's default serial executor.
            new VideoLoadTask(getContext(), 4).executeOnExecutor(App.threadPool, new String[0]);
        } else {
            // Clearing first keeps repeated loadData calls from appending duplicate rows.
            adapter.clear();
            adapter.addAll(fileInfo);
            // The activity is null after detach, in which case the label is left as it is.
            MainfragmentActivity activity = (MainfragmentActivity) getActivity();
            if (activity != null) {
                if(isAllSelected(fileInfo))
                    activity.showDeselectAllText();
                else
                    activity.showSelectAllText();
            }
        }

    }

    @Override
    public void onRefresh() {
        // The cached list is dropped so that loadData scans again.
        App.addTypeFile(4, new ArrayList<FileInfo>());
        loadData();
    }

    @Override
    public void onClick(View v) {
        // The button's current text decides the direction: text equal to R.string.select_all means
        // check everything and switch to canal_select_all, and anything else means uncheck
        // everything and switch back.
        if(selectAllButton.getText().toString().equals(getResources().getString(R.string.select_all))){
            //设为取消全选
            Log.d("TAG", "onClick: 设为取消全选！");
            // While the key-4 cache is empty, a tap does nothing at all, so tapping before the
            // first scan returns leaves the flags and the label unchanged.
            if(App.getTypeFiles(4).size()>0) {
                Log.d("TAG", "onClick: 1！");
                selectAllButton.setText(getResources().getString(R.string.canal_select_all));
                Iterator<FileInfo> iterator = adapter.getAllData().iterator();
                while (iterator.hasNext()) {
                    FileInfo fileInfo = iterator.next();
                    fileInfo.checked = true;
                }
                adapter.recyclerAdapter.notifyDataChanged();
            }

        } else {
            Log.d("TAG", "onClick: 设为全选！");
            // With 4 videos shown, each of the 4 gets checked = false and the label reads
            // select_all again; this branch runs whatever the cache holds.
            selectAllButton.setText(getResources().getString(R.string.select_all));
            Iterator<FileInfo> iterator = adapter.getAllData().iterator();
            while (iterator.hasNext()) {
                FileInfo fileInfo = iterator.next();
                fileInfo.checked = false;
            }
            // Rows are rebound, and setData applies item.checked to each visible checkbox.
            adapter.recyclerAdapter.notifyDataChanged();

        }
    }


    /**
     * Supplies VideoHolder rows and, once attached to a grid, spans the footer across all three
     * columns.
     */
    public class VideoAdapter extends BaseAdapter2<FileInfo> {

        public VideoAdapter(Context context) {
            super(context);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // Every attachment registers another AdapterDataObserver built on the RecyclerView
            // being attached.
            AdapterDataObserver dataObserver = new AdapterDataObserver(recyclerView);
            recyclerAdapter.registerObserver(dataObserver);
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            // The span lookup is installed only under a GridLayoutManager; other managers get only
            // the observer.
            if (manager instanceof GridLayoutManager) {
                GridLayoutManager layoutManager = (GridLayoutManager) manager;
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // The footer takes all 3 columns; every other position takes one.
                        if (position == getFooterPosition())
                            return 3;

                        return 1;
                    }
                });
            }
        }

        @Override
        public BaseViewHolder<FileInfo> onCreateItemViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored, so every item row is a VideoHolder.
            return new VideoHolder(parent);
        }
    }



    /**
     * Row for one video, with a thumbnail and a checkbox but no name text, unlike AppHolder.
     */
    public class VideoHolder extends BaseViewHolder {
        /**
         * These initializers run only after super(parent, R.layout.item_file_image_type) has
         * returned, so findView works against the holder that constructor set up.
         */
        public ImageView icon = (ImageView) findView(R.id.app_icon);
        public LinearLayout container = (LinearLayout) findView(R.id.container);
        public CheckBox checkBox = (CheckBox) findView(R.id.select);
        // Owning fragment, read by CheckChangeListener.
        public final VideoFragment fragment = VideoFragment.this;

        public VideoHolder(ViewGroup parent) {
            super(parent, R.layout.item_file_image_type);
        }

        @Override
        public void setData(Object d) {

            FileInfo item = (FileInfo) d;
            // The thumbnail is loaded by ImageLoader from item.filePath rather than taken from a
            // drawable stored on the item.
            ImageLoader.loadImage(itemView.getContext(), item.filePath, icon);

            // Attached before setChecked, so a state change made by that call reaches the listener
            // for this row's item and not for the item bound earlier.
            checkBox.setOnCheckedChangeListener(new CheckChangeListener(this,item));

            checkBox.setChecked(item.checked);
            itemView.setOnClickListener(new ItemClickListener(this));
        }
    }

    /**
     * Unlike AppLoadTask, each branch keeps the list returned by processFiles, and onPostExecute
     * accepts a null result.
     */
    public class VideoLoadTask extends AsyncTask {

        public Context context = null;
        public int category = -1;
        public List<FileInfo> fileInfo = null;

        public VideoLoadTask(Context context, int category) {
            this.context = context;
            this.category = category;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Object doInBackground(Object[] params) {
            // loadData passes 4, so the .mp4 branch runs from this fragment; -1 scans .apk files,
            // 2 .jpg and .jpeg, 3 .mp3, and any other value leaves fileInfo null.
            if (category == -1) {
                fileInfo = MediaScanner.scanFiles(context, new String[]{".apk"});
                fileInfo = MediaScanner.processFiles(context, fileInfo, -1);


            } else if (category == 2) {
                fileInfo = MediaScanner.scanFiles(context, new String[]{".jpg", ".jpeg"});
                fileInfo = MediaScanner.processFiles(context, fileInfo, 2);

            } else if (category == 3) {
                fileInfo = MediaScanner.scanFiles(context, new String[]{".mp3"});
                fileInfo = MediaScanner.processFiles(context, fileInfo, 3);

            } else if (category == 4) {
                fileInfo = MediaScanner.scanFiles(context, new String[]{".mp4"});
                // The processed list replaces the scan result and is what onPostExecute receives.
                fileInfo = MediaScanner.processFiles(context, fileInfo, 4);
            }
            return fileInfo;
        }

        @Override
        public void onPostExecute(Object o) {
            fileInfo = (List<FileInfo>) o;
            // A null result is handled like an empty one: nothing is cached and the adapter is
            // emptied.
            if (fileInfo != null && fileInfo.size() > 0) {

                // Cached under 4 whatever the category, so the next loadData displays it without
                // scanning.
                App.addTypeFile(4, fileInfo);
                adapter.clear();
                adapter.addAll(fileInfo);
                MainfragmentActivity activity = (MainfragmentActivity) getActivity();
                if (activity != null) {
                    if(isAllSelected(fileInfo))
                        activity.showDeselectAllText();
                    else
                        activity.showSelectAllText();
                }

            } else {
                // With no cache write here, a later loadData or reload tap scans again.
                adapter.clear();
                adapter.addAll(new ArrayList<FileInfo>());
            }
        }
    }

}
