/*
 * Gives ProviderTabFragment type 5, a holder factory and a reader. read turns each JSON event into
 * a FileInfo whose dateText carries the whole event as text. The holder parses that text back to
 * show the title and the start date.
 */
package app.filepick;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import app.click.ItemClickListener;
import app.media.CalendarUtil;
import app.media.FileInfo;
import app.recycler.BaseViewHolder;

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
public class CalendarFragment extends ProviderTabFragment {

    public class CalendarHolder extends BaseViewHolder<FileInfo> {
        public TextView titleView = (TextView) findView(R.id.title);
        public CheckBox checkBox = (CheckBox) findView(R.id.check_box);
        // Owning fragment, read by CheckChangeListener.
        public final CalendarFragment fragment = CalendarFragment.this;

        public CalendarHolder(ViewGroup parent) {
            // Reuses the music row layout, which has the title and check_box ids looked up above.
            super(parent, R.layout.item_music);
        }

        @Override
        public void setData(FileInfo data) {
            try {
                // optString and optLong give an empty title and a start time of 0 (the epoch date)
                // when a key is missing, instead of throwing.
                JSONObject event = new JSONObject(data.dateText);
                titleView.setText(event.optString("eventTitle") + "  "
                        + DateFormat.getDateInstance().format(new Date(event.optLong("startTime"))));
            } catch (Exception e) {
                // Text that is not valid JSON is shown as it is instead of failing the bind.
                titleView.setText(data.dateText);
            }
            // The new listener, bound to this row's data, is attached before setChecked, so a
            // recycled box switching state updates this item and not the row it showed before.
            checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, data));
            checkBox.setChecked(data.checked);
            itemView.setOnClickListener(new ItemClickListener(this));
        }
    }

    @Override
    public int type() {
        return 5;
    }

    @Override
    public BaseViewHolder newHolder(ViewGroup parent) {
        return new CalendarHolder(parent);
    }

    @Override
    public List<FileInfo> read(Context context) {
        JSONArray events = CalendarUtil.getEventsThisYear(context);
        List<FileInfo> list = new ArrayList<>();
        for (int i = 0; i < events.length(); i++) {
            FileInfo fileInfo = new FileInfo();
            fileInfo.fileType = 5;
            // The whole event object is stored as text so the holder can read any of its keys
            // later.
            fileInfo.dateText = events.optJSONObject(i).toString();
            list.add(fileInfo);
        }
        return list;
    }
}
