package app.filepick;

import android.content.Intent;
import android.graphics.Color;
import android.widget.CompoundButton;

import app.media.FileInfo;

import com.dalterel.lyhjhc.MainfragmentActivity;
import com.dalterel.lyhjhc.R;

/**
 * One listener for five row types. kind selects the cast of holder, the row view to recolour and
 * the action prefix of the broadcasts sent.
 */
public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final Object holder;
    public final FileInfo item;
    /**
     * The constructors set 0 for calendar, 1 for app, 2 for video, 3 for music and 4 for photo.
     * Any other value falls through to the photo branch, so a new holder type needs both a
     * constructor and a switch case.
     */
    public final int kind;

    public CheckChangeListener(AppFragment.AppHolder holder, FileInfo item) {
        this.kind = 1;
        this.holder = holder;
        this.item = item;
    }

    public CheckChangeListener(CalendarFragment.CalendarHolder holder, FileInfo item) {
        this.kind = 0;
        this.holder = holder;
        this.item = item;
    }


    public CheckChangeListener(VideoFragment.VideoHolder holder, FileInfo item) {
        this.kind = 2;
        this.holder = holder;
        this.item = item;
    }


    public CheckChangeListener(MusicFragment.MusicViewHolder holder, FileInfo item) {
        this.kind = 3;
        this.holder = holder;
        this.item = item;
    }


    public CheckChangeListener(PhotoFragment.PhotoViewHolder holder, FileInfo item) {
        this.kind = 4;
        this.holder = holder;
        this.item = item;
    }

    /**
     * On check the row is highlighted, item.checked becomes true, a "...Check" broadcast goes out,
     * and deselect-all text is shown once every adapter item is checked. On uncheck the row is
     * cleared, select-all text is always shown, and "...Uncheck" is sent only when no item is left
     * checked.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      switch (kind){
          case 0:
              final CalendarFragment.CalendarHolder holder1 = (CalendarFragment.CalendarHolder) holder;
              final FileInfo item1 = item;
              if (isChecked) {
                  holder1.itemView.setBackgroundResource(R.drawable.shape_item_bg);
                  // This must run before isAllSelected so the item just ticked is counted. With 3
                  // of 4 already checked, this makes 4 of 4 and the button switches to
                  // deselect-all.
                  item1.checked = true;

                  // getActivity() is null while the fragment is detached. The broadcast is then
                  // skipped but the item state still changes.
                  if (holder1.fragment.getActivity() != null) {
                      holder1.fragment.getActivity().sendBroadcast(new Intent().setAction("calendarCheck"));
                  }
                  if(holder1.fragment.isAllSelected(holder1.fragment.adapter.getAllData())){
                      // The host activity must be a MainfragmentActivity, or this cast throws.
                      MainfragmentActivity activity = (MainfragmentActivity) holder1.fragment.getActivity();
                      if (activity != null) {
                          activity.showDeselectAllText();
                      }
                  }
              } else {
                  holder1.itemView.setBackgroundColor(Color.TRANSPARENT);
                  // This must run before isNoneSelected below, or the item just cleared would
                  // still count as selected.
                  item1.checked = false;
                  // One unchecked item means not all are selected, so select-all text is shown
                  // unconditionally.
                  MainfragmentActivity activity = (MainfragmentActivity) holder1.fragment.getActivity();
                  if (activity != null) {
                      activity.showSelectAllText();
                  }
                  if (holder1.fragment.isNoneSelected(holder1.fragment.adapter.getAllData())) {
                      if (holder1.fragment.getActivity() != null) {
                          holder1.fragment.getActivity().sendBroadcast(new Intent().setAction("calendarUncheck"));
                      }
                  }

              }
              break;
          case 1:
              AppFragment.AppHolder holder00 = (AppFragment.AppHolder) this.holder;
              FileInfo item00 = item;
              // The activity is read once for both branches, so every use below shares one null
              // check.
              MainfragmentActivity activity00 = (MainfragmentActivity) holder00.fragment.getActivity();
              if (isChecked) {
                  holder00.container.setBackgroundResource(R.drawable.shape_item_bg);
                  item00.checked = true;
                  if (holder00.fragment.getActivity() != null) {
                      holder00.fragment.getActivity().sendBroadcast(new Intent().setAction("appCheck"));
                  }
                  if((holder00.fragment.isAllSelected(holder00.fragment.adapter.getAllData())) && activity00 != null) {
                      activity00.showDeselectAllText();
                  }
              } else {
                  holder00.container.setBackgroundColor(Color.TRANSPARENT);
                  item00.checked = false;
                  if (activity00 != null) {
                      activity00.showSelectAllText();
                  }
                  if (holder00.fragment.isNoneSelected(holder00.fragment.adapter.getAllData())) {
                      if (holder00.fragment.getActivity() != null) {
                          holder00.fragment.getActivity().sendBroadcast(new Intent().setAction("appUncheck"));
                      }
                  }

              }
              break;
          case 2:
              VideoFragment.VideoHolder holder01 = (VideoFragment.VideoHolder) this.holder;
              FileInfo item01 = item;
              MainfragmentActivity activity01 = (MainfragmentActivity) holder01.fragment.getActivity();
              if (isChecked) {
                  holder01.container.setBackgroundResource(R.drawable.shape_item_bg);
                  item01.checked = true;
                  if (holder01.fragment.getActivity() != null) {
                      holder01.fragment.getActivity().sendBroadcast(new Intent().setAction("videoCheck"));
                  }
                  if( (holder01.fragment.isAllSelected(holder01.fragment.adapter.getAllData())) && activity01 != null) {
                      activity01.showDeselectAllText();
                  }
              } else {
                  holder01.container.setBackgroundColor(Color.TRANSPARENT);
                  item01.checked = false;
                  if (activity01 != null) {
                      activity01.showSelectAllText();
                  }
                  if (holder01.fragment.isNoneSelected(holder01.fragment.adapter.getAllData())) {
                      if (holder01.fragment.getActivity() != null) {
                          holder01.fragment.getActivity().sendBroadcast(new Intent().setAction("videoUncheck"));
                      }
                  }
              }
              break;
          case 3:
              MusicFragment.MusicViewHolder holder02 = (MusicFragment.MusicViewHolder) this.holder;
              FileInfo item02 = item;
              MainfragmentActivity activity02 = (MainfragmentActivity) holder02.fragment.getActivity();
              if (isChecked) {
                  holder02.itemView.setBackgroundResource(R.drawable.shape_item_bg);
                  item02.checked = true;

                  // This branch broadcasts through the cached activity, with the same effect as
                  // calling getActivity() again.
                  if (activity02 != null) {
                      activity02.sendBroadcast(new Intent().setAction("musicCheck"));
                  }
                  if(holder02.fragment.isAllSelected(holder02.fragment.adapter.getAllData())){
                      if (activity02 != null) {
                          activity02.showDeselectAllText();
                      }
                  }
              } else {
                  holder02.itemView.setBackgroundColor(Color.TRANSPARENT);
                  item02.checked = false;
                  if (activity02 != null) {
                      activity02.showSelectAllText();
                  }
                  if (holder02.fragment.isNoneSelected(holder02.fragment.adapter.getAllData())) {
                      if (activity02 != null) {
                          activity02.sendBroadcast(new Intent().setAction("musicUncheck"));
                      }
                  }
              }

              break;
          default:
              PhotoFragment.PhotoViewHolder holder12 = (PhotoFragment.PhotoViewHolder) this.holder;
              FileInfo item11 = item;
              MainfragmentActivity activity11 = (MainfragmentActivity) holder12.fragment.getActivity();
              if (isChecked) {
                  holder12.itemLayout.setBackgroundResource(R.drawable.shape_item_bg);
                  item11.checked = true;
                  if (holder12.fragment.getActivity() != null) {
                      holder12.fragment.getActivity().sendBroadcast(new Intent().setAction("picCheck"));
                  }
                  if(holder12.fragment.isAllSelected(holder12.fragment.adapter.getAllData()) && activity11 != null) {
                      activity11.showDeselectAllText();
                  }
              } else {
                  holder12.itemLayout.setBackgroundColor(Color.TRANSPARENT);
                  item11.checked = false;

                  if (activity11 != null) {
                      activity11.showSelectAllText();
                  }
                  if (holder12.fragment.isNoneSelected(holder12.fragment.adapter.getAllData())) {
                      if (holder12.fragment.getActivity() != null) {
                          holder12.fragment.getActivity().sendBroadcast(new Intent().setAction("picUncheck"));
                      }
                  }

              }
              break;
      }
    }
}
