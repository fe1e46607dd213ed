/*
 * Each picking tab's holder passes itself to one of the overloaded constructors, which keep only
 * its checkbox. A click anywhere on the row then flips that checkbox.
 */
package app.click;

import android.view.View;
import android.widget.CheckBox;

import app.filepick.AppFragment;
import app.filepick.CalendarFragment;
import app.filepick.MusicFragment;
import app.filepick.PhotoFragment;
import app.filepick.ContactFragment;
import app.filepick.VideoFragment;

/**
 * A tap on a row of a picking tab toggles the row's checkbox, whose listener then chooses or
 * clears the row's item.
 */
public class ItemClickListener implements View.OnClickListener {

    /**
     * Captured once at construction, so a holder's checkBox field must already be set when the
     * listener is made.
     */
    public final CheckBox checkBox;

    public ItemClickListener(AppFragment.AppHolder holder) {
        checkBox = holder.checkBox;
    }

    public ItemClickListener(VideoFragment.VideoHolder holder) {
        checkBox = holder.checkBox;
    }

    public ItemClickListener(MusicFragment.MusicViewHolder holder) {
        checkBox = holder.checkBox;
    }

    public ItemClickListener(PhotoFragment.PhotoViewHolder holder) {
        checkBox = holder.checkBox;
    }

    public ItemClickListener(ContactFragment.ContactHolder holder) {
        checkBox = holder.checkBox;
    }

    public ItemClickListener(CalendarFragment.CalendarHolder holder) {
        checkBox = holder.checkBox;
    }

    @Override
    public void onClick(View v) {
        // toggle() fires the checkbox's own change listener, so the row's item changes through
        // that listener, not here.
        checkBox.toggle();
    }
}
