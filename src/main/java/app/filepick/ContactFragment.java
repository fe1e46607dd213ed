/*
 * Gives ProviderTabFragment type 1, a holder factory and a reader over the phone-number rows of
 * the contacts provider. A contact with two numbers therefore gives two rows.
 */
package app.filepick;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import app.click.ItemClickListener;
import app.media.FileInfo;
import app.recycler.BaseViewHolder;

import com.dalterel.lyhjhc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts tab: one row per phone number of the contacts provider (title = name, sizeText =
 * number), cached in App under type 1.
 */
public class ContactFragment extends ProviderTabFragment {

    public class ContactHolder extends BaseViewHolder<FileInfo> {
        public TextView titleView = (TextView) findView(R.id.title);
        public CheckBox checkBox = (CheckBox) findView(R.id.check_box);

        public ContactHolder(ViewGroup parent) {
            // Reuses the music row layout, which has the title and check_box ids.
            super(parent, R.layout.item_music);
        }

        @Override
        public void setData(FileInfo data) {
            titleView.setText(data.title + "  " + data.sizeText);
            // The listener is replaced before setChecked, so a recycled checkbox writes to this
            // row's data and not to the row it showed before.
            checkBox.setOnCheckedChangeListener((box, checked) -> data.checked = checked);
            checkBox.setChecked(data.checked);
            itemView.setOnClickListener(new ItemClickListener(this));
        }
    }

    @Override
    public int type() {
        return 1;
    }

    @Override
    public BaseViewHolder newHolder(ViewGroup parent) {
        return new ContactHolder(parent);
    }

    @Override
    public List<FileInfo> read(Context context) {
        List<FileInfo> list = new ArrayList<>();
        // Only the number and display name are fetched, with no filter or sort order, so rows come
        // in the provider's default order.
        Cursor phone = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.NUMBER, Phone.DISPLAY_NAME}, null, null, null);
        // A null cursor counts as empty, giving an empty list.
        while (phone != null && phone.moveToNext()) {
            FileInfo fileInfo = new FileInfo();
            fileInfo.fileType = 1;
            // Both columns are in the projection, so getColumnIndex finds them.
            fileInfo.title = phone.getString(phone.getColumnIndex(Phone.DISPLAY_NAME));
            fileInfo.sizeText = phone.getString(phone.getColumnIndex(Phone.NUMBER));
            list.add(fileInfo);
        }
        // The cursor is closed once all rows are read.
        if (phone != null) {
            phone.close();
        }
        return list;
    }
}
