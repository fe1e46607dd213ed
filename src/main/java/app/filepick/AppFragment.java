/*
 * Shows the apps read through the device's PackageManager in a four-column checkable grid, and
 * keeps the host activity's select-all label in step with the items' checked flags. loadData
 * serves the list cached in App under key -1. When that list is empty, it starts AppLoadTask on
 * App.threadPool, and the task's onPostExecute fills the cache and the adapter on the main thread.
 * onRefresh empties the cache first, so the loadData that follows always goes to the task. Checked
 * state lives on each FileInfo: onClick sets it for every item, CheckChangeListener sets it for
 * one, and AppHolder.setData copies it back onto the checkbox at each bind.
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

import cpuProgress.AppListReader;
import app.click.ItemClickListener;
import app.media.FileInfo;
import app.media.MediaScanner;
import app.media.FourColumnTopOffsetDecoration;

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

public class AppFragment extends BaseFragment implements Refreshable, View.OnClickListener {

    public EasyRecyclerView recyclerView;
    public AppAdapter adapter;
    public TextView selectAllButton;

    public AppFragment() {
        // The created activity is not kept.
        new MainfragmentActivity();
    }

    @Override
    public void loadData() {
        // Key -1 is the slot that onRefresh empties and AppLoadTask.onPostExecute fills; a size of
        // 0 is taken to mean nothing is cached yet.
        List<FileInfo> fileInfo = App.getTypeFiles(-1);
        if(fileInfo.size() == 0){
            // The task runs on App.threadPool instead of AsyncTask's default serial executor, and
            // its rows appear later, in onPostExecute; getContext() is captured now.
            new AppLoadTask(getContext(), -1).executeOnExecutor(App.threadPool, new String[0]);
        }else {
            // clear before addAll keeps a second loadData from appending the same rows again.
            adapter.clear();
            adapter.addAll(fileInfo);
            // getActivity() returns null once the fragment is detached, so the label is only
            // touched while a host exists.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent and not attached, so the returned root is what the
        // fragment framework adds to the container.
        View root = inflater.inflate(R.layout.recyclerview, null, false);
        ButterKnife.bind(this, root);

            recyclerView = root.findViewById(R.id.recyclerview);
            // getActivity() must be non-null here, because the button belongs to the activity's
            // layout and not to root.
            selectAllButton = getActivity().findViewById(R.id.tv_next);
            // VideoFragment sets itself as listener on the same R.id.tv_next; a view keeps one
            // click listener, so the fragment whose onCreateView ran last receives the clicks.
            selectAllButton.setOnClickListener(this);
            recyclerView.setRefreshingColorResources(R.color.white);


            // The 4 columns here must equal the 4 that AppAdapter's span lookup returns for the
            // footer, so the footer fills exactly one row.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),4,RecyclerView.VERTICAL, false));

            adapter = new AppAdapter(getActivity());
            recyclerView.setAdapterWithProgress(adapter);
            adapter.setLoadingView(R.layout.empty);
            // A tap on the no-data view goes to ReloadListener, which resumes loading and calls
            // loadData again.
            adapter.setNoDataView(R.layout.view_error, new ReloadListener(this));
            // This local shadows the field; it is the inner RecyclerView held by EasyRecyclerView,
            // which is where the item decoration must go.
            RecyclerView recyclerView = this.recyclerView.getRecyclerView();
            recyclerView.addItemDecoration(new FourColumnTopOffsetDecoration());

        return  root;
    }

    @Override
    public void onRefresh() {
        // The cached list is dropped so that loadData scans again.
        App.addTypeFile(-1, new ArrayList<FileInfo>());
        loadData();
    }

    @Override
    public void onClick(View v) {
        // The label text is the only toggle state. When it equals R.string.select_all, every item
        // is checked and the label becomes R.string.canal_select_all; any other text unchecks
        // every item and restores select_all.
        if(selectAllButton.getText().toString().equals(getResources().getString(R.string.select_all))){
            //设为取消全选
            Log.d("TAG", "onClick: 设为取消全选！");
            // While the -1 cache is empty (for example before the first scan returns), a tap
            // changes neither the flags nor the label; the uncheck branch has no such condition.
            if(App.getTypeFiles(-1).size()>0) {
                Log.d("TAG", "onClick: 1！");
                selectAllButton.setText(getResources().getString(R.string.canal_select_all));
                Iterator<FileInfo> iterator = adapter.getAllData().iterator();
                while (iterator.hasNext()) {
                    FileInfo fileInfo = iterator.next();
                    fileInfo.checked = true;
                }
                // Rows are rebound, and setData applies item.checked to each visible checkbox.
                adapter.recyclerAdapter.notifyDataChanged();
            }

        } else {
            Log.d("TAG", "onClick: 设为全选！");
            // With 5 rows shown, all 5 get checked = false and the label reads select_all again.
            selectAllButton.setText(getResources().getString(R.string.select_all));
            Iterator<FileInfo> iterator = adapter.getAllData().iterator();
            while (iterator.hasNext()) {
                FileInfo fileInfo = iterator.next();
                fileInfo.checked = false;
            }
            adapter.recyclerAdapter.notifyDataChanged();

        }

    }

    /**
     * Supplies AppHolder rows and, once attached to a grid, gives the footer the full row width.
     */
    public class AppAdapter extends BaseAdapter2<FileInfo> {

        public AppAdapter(Context context) {
            super(context);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // Each attachment registers another AdapterDataObserver built on the RecyclerView
            // being attached.
            AdapterDataObserver dataObserver = new AdapterDataObserver(recyclerView);
            recyclerAdapter.registerObserver(dataObserver);
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            // Only a GridLayoutManager gets the span lookup; under any other manager, only the
            // observer is set up.
            if (manager instanceof GridLayoutManager) {
                GridLayoutManager layoutManager = (GridLayoutManager) manager;
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // The footer takes all 4 columns; every other position takes one.
                        if (position == getFooterPosition())
                            return 4;

                        return 1;
                    }
                });
            }
        }

        @Override
        public BaseViewHolder<FileInfo> onCreateItemViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored, so every item row is an AppHolder.
            return new AppHolder(parent);
        }
    }



    public class AppHolder extends BaseViewHolder {
        /**
         * Java runs these initializers right after super(parent, R.layout.item_file_app) returns,
         * so the lookups run against the holder as that constructor set it up.
         */
        public ImageView icon = (ImageView) findView(R.id.app_icon);
        public LinearLayout container = (LinearLayout) findView(R.id.container);
        public CheckBox checkBox = (CheckBox) findView(R.id.select);
        public TextView nameText = (TextView) findView(R.id.app_name);
        // Owning fragment, read by CheckChangeListener.
        public final AppFragment fragment = AppFragment.this;

        public AppHolder(ViewGroup parent) {
            super(parent, R.layout.item_file_app);
        }

        @Override
        public void setData(Object data) {
            FileInfo item = (FileInfo) data;
            // The icon comes from the drawable stored on the item, and the name text shows
            // item.extension.
            icon.setImageDrawable(item.icon);
            nameText.setText(item.extension);

            // A new listener per bind ties the recycled checkbox to this row's item. It is set
            // before setChecked, so a state change made by setChecked reaches the listener for the
            // current item, not the one bound earlier.
            checkBox.setOnCheckedChangeListener(new CheckChangeListener(this,item));

            checkBox.setChecked(item.checked);
            itemView.setOnClickListener(new ItemClickListener(this));
        }

    }

    /**
     * A raw AsyncTask: doInBackground runs on the executor given by loadData, and onPostExecute
     * runs on the main thread, where it writes the cache and the outer fragment's adapter.
     */
    public class AppLoadTask extends AsyncTask {

        public Context context = null;
        public int category = -1;
        public List<FileInfo> fileInfo = null;

        public AppLoadTask(Context context, int category) {
            this.context = context;
            this.category = category;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Object doInBackground(Object[] params) {
            // loadData passes -1, so this fragment takes the PackageManager branch; 2, 3 and 4
            // instead scan files with the listed extensions.
            if (category == -1) {
                // Uses the context given at start, so the fragment may detach while this runs.
                fileInfo = AppListReader.getInstalledApps(context.getPackageManager());
                Log.d("TAG", "doInBackground: sFileInfoList的app获取" + fileInfo);
                MediaScanner.processFiles(context, fileInfo, -1);
            } else if (category == 2) {
                fileInfo = MediaScanner.scanFiles(context, new String[]{".jpg", ".jpeg"});
                MediaScanner.processFiles(context, fileInfo, 2);

            } else if (category == 3) {
                fileInfo = MediaScanner.scanFiles(context, new String[]{".mp3"});
                MediaScanner.processFiles(context, fileInfo, 3);

            } else if (category == 4) {
                fileInfo = MediaScanner.scanFiles(context, new String[]{".mp4"});
                MediaScanner.processFiles(context, fileInfo, 4);
            }
            return fileInfo;
        }

        @Override
        public void onPostExecute(Object o) {
            // The list returned by doInBackground arrives here on the main thread.
            fileInfo = (List<FileInfo>) o;

            Log.d("TAG", "onPostExecute: 应用获取" + fileInfo.size());

            if (fileInfo.size() > 0) {
                // Results are cached under -1 whatever the task's category, so a later loadData
                // shows them without scanning.
                App.addTypeFile(-1,fileInfo);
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
                // Nothing is cached on an empty result, so the next loadData or reload tap starts
                // another scan; the adapter is still cleared so old rows disappear.
                adapter.clear();
                adapter.addAll(new ArrayList<>());
            }
        }
    }

}
