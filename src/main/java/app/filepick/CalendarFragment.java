package app.filepick;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.click.ItemClickListener;
import app.media.CalendarUtil;
import app.media.FileInfo;
import app.recycler.BaseAdapter2;
import app.recycler.BaseViewHolder;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.dalterel.lyhjhc.App;
import com.dalterel.lyhjhc.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Calendar tab: this year's events (CalendarUtil.getEventsThisYear), one FileInfo per event with
 * the event's JSON in dateText, cached in App under type 5.
 */
public class CalendarFragment extends BaseFragment implements View.OnClickListener {

    public EasyRecyclerView recyclerView;
    public CalendarAdapter adapter;
    public TextView selectAllView;

    public class CalendarHolder extends BaseViewHolder<FileInfo> {
        public TextView titleView = (TextView) findView(R.id.title);
        public CheckBox checkBox = (CheckBox) findView(R.id.check_box);
        // Owning fragment, read by CheckChangeListener.
        public final CalendarFragment fragment = CalendarFragment.this;

        public CalendarHolder(ViewGroup parent) {
            super(parent, R.layout.item_music);
        }

        @Override
        public void setData(FileInfo data) {
            try {
                JSONObject event = new JSONObject(data.dateText);
                titleView.setText(event.optString("eventTitle") + "  "
                        + DateFormat.getDateInstance().format(new Date(event.optLong("startTime"))));
            } catch (Exception e) {
                titleView.setText(data.dateText);
            }
            checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, data));
            checkBox.setChecked(data.checked);
            itemView.setOnClickListener(new ItemClickListener(this));
        }
    }

    public class CalendarAdapter extends BaseAdapter2<FileInfo> {
        public CalendarAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return new CalendarHolder(parent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_content_main, null, false);
        recyclerView = rootView.findViewById(R.id.recycleview);
        selectAllView = getActivity().findViewById(R.id.select_all);
        selectAllView.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CalendarAdapter(getActivity());
        recyclerView.setAdapterWithProgress(adapter);
        adapter.setLoadingView(R.layout.layout_loading_view);
        adapter.setNoDataView(R.layout.layout_no_data_view, null);
        return rootView;
    }

    @Override
    public void loadData() {
        List<FileInfo> cached = App.getTypeFiles(5);
        if (cached.size() > 0) {
            adapter.clear();
            adapter.addAll(cached);
            return;
        }
        Context context = getContext().getApplicationContext();
        App.threadPool.execute(() -> {
            JSONArray events = CalendarUtil.getEventsThisYear(context);
            List<FileInfo> list = new ArrayList<>();
            for (int i = 0; i < events.length(); i++) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.fileType = 5;
                fileInfo.dateText = events.optJSONObject(i).toString();
                list.add(fileInfo);
            }
            recyclerView.post(() -> {
                if (list.size() > 0) {
                    App.addTypeFile(5, list);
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
        if (select && adapter.getCount() == 0) {
            return;
        }
        selectAllView.setText(select ? R.string.deselect_all : R.string.select_all);
        for (FileInfo item : adapter.getAllData()) {
            item.checked = select;
        }
        adapter.recyclerAdapter.notifyDataChanged();
    }
}
