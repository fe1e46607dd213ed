package app.filepick;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.click.ItemClickListener;
import app.media.FileInfo;
import app.recycler.BaseAdapter2;
import app.recycler.BaseViewHolder;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.dalterel.lyhjhc.App;
import com.dalterel.lyhjhc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts tab: one row per phone number of the contacts provider (title = name, sizeText =
 * number), cached in App under type 1.
 */
public class TabFragmentThree extends BaseFragment implements View.OnClickListener {

    public EasyRecyclerView recyclerView;
    public ContactAdapter adapter;
    public TextView selectAllView;

    public class ContactHolder extends BaseViewHolder<FileInfo> {
        public TextView titleView = (TextView) findView(R.id.title);
        public CheckBox checkBox = (CheckBox) findView(R.id.check_box);

        public ContactHolder(ViewGroup parent) {
            super(parent, R.layout.item_music);
        }

        @Override
        public void setData(FileInfo data) {
            titleView.setText(data.title + "  " + data.sizeText);
            checkBox.setOnCheckedChangeListener((box, checked) -> data.checked = checked);
            checkBox.setChecked(data.checked);
            itemView.setOnClickListener(new ItemClickListener(this));
        }
    }

    public class ContactAdapter extends BaseAdapter2<FileInfo> {
        public ContactAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return new ContactHolder(parent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_content_main, null, false);
        recyclerView = rootView.findViewById(R.id.recycleview);
        selectAllView = getActivity().findViewById(R.id.select_all);
        selectAllView.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ContactAdapter(getActivity());
        recyclerView.setAdapterWithProgress(adapter);
        adapter.setLoadingView(R.layout.layout_loading_view);
        adapter.setNoDataView(R.layout.layout_no_data_view, null);
        return rootView;
    }

    @Override
    public void loadData() {
        List<FileInfo> cached = App.getTypeFiles(1);
        if (cached.size() > 0) {
            adapter.clear();
            adapter.addAll(cached);
            return;
        }
        Context context = getContext().getApplicationContext();
        App.threadPool.execute(() -> {
            List<FileInfo> list = new ArrayList<>();
            Cursor phone = context.getContentResolver().query(Phone.CONTENT_URI,
                    new String[]{Phone.NUMBER, Phone.DISPLAY_NAME}, null, null, null);
            while (phone != null && phone.moveToNext()) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.fileType = 1;
                fileInfo.title = phone.getString(phone.getColumnIndex(Phone.DISPLAY_NAME));
                fileInfo.sizeText = phone.getString(phone.getColumnIndex(Phone.NUMBER));
                list.add(fileInfo);
            }
            if (phone != null) {
                phone.close();
            }
            recyclerView.post(() -> {
                if (list.size() > 0) {
                    App.addTypeFile(1, list);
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
