/*
 * Handles checkbox changes in the rows of five fragments, keeping each row's highlight, its
 * FileInfo.checked flag and the host activity's select-all label in step, and sending selection
 * broadcasts. The constructor overload matching the holder's type stores a kind code, and
 * onCheckedChanged switches on that code to cast holder back to its type. Checking sends an action
 * ending in Check while an activity is attached, and shows the deselect-all text when
 * isAllSelected holds for the fragment's adapter data. Unchecking shows the select-all text and
 * sends an action ending in Uncheck only when isNoneSelected holds.
 */
package app.filepick;

import android.content.Intent;
import android.graphics.Color;
import android.widget.CompoundButton;

import app.media.FileInfo;

import com.dalterel.lyhjhc.MainfragmentActivity;
import com.dalterel.lyhjhc.R;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Typed as Object so one class can serve every holder type; its real type must match kind,
     * because the switch casts by kind alone.
     */
    public final Object holder;
    public final FileInfo item;
    /**
     * Set by the constructors: 0 calendar, 1 app, 2 video, 3 music, 4 photo; any value not matched
     * as 0 to 3 falls to the default branch.
     */
    public final int kind;

    /**
     * The overload is chosen at compile time from the static type of the holder argument;
     * AppHolder.setData passes this, which selects kind 1.
     */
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

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // The cases differ in which view gets the highlight (itemView for calendar and music,
      // container for app and video, itemLayout for photo) and in the action names they broadcast.
      switch (kind){
          case 0:
              final CalendarFragment.CalendarHolder calendarHolder = (CalendarFragment.CalendarHolder) holder;
              if (isChecked) {
                  calendarHolder.itemView.setBackgroundResource(R.drawable.shape_item_bg);
                  // The flag is written before isAllSelected runs below, so that check already
                  // sees this row as checked.
                  item.checked = true;

                  if (calendarHolder.fragment.getActivity() != null) {
                      // The Intent carries only an action string and is sent through the
                      // fragment's activity, so no broadcast goes out while the fragment is
                      // detached.
                      calendarHolder.fragment.getActivity().sendBroadcast(new Intent().setAction("calendarCheck"));
                  }
                  if(calendarHolder.fragment.isAllSelected(calendarHolder.fragment.adapter.getAllData())){
                      MainfragmentActivity activity = (MainfragmentActivity) calendarHolder.fragment.getActivity();
                      if (activity != null) {
                          activity.showDeselectAllText();
                      }
                  }
              } else {
                  calendarHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                  item.checked = false;
                  // Clearing any one row shows the select-all text straight away, without calling
                  // isAllSelected, because at least this row is now unchecked.
                  MainfragmentActivity activity = (MainfragmentActivity) calendarHolder.fragment.getActivity();
                  if (activity != null) {
                      activity.showSelectAllText();
                  }
                  // calendarUncheck goes out only if isNoneSelected is true once this row's flag
                  // has been cleared; clearing one of several checked rows sends nothing.
                  if (calendarHolder.fragment.isNoneSelected(calendarHolder.fragment.adapter.getAllData())) {
                      if (calendarHolder.fragment.getActivity() != null) {
                          calendarHolder.fragment.getActivity().sendBroadcast(new Intent().setAction("calendarUncheck"));
                      }
                  }

              }
              break;
          case 1:
              AppFragment.AppHolder appHolder = (AppFragment.AppHolder) this.holder;
              // The activity is read once and null-checked at each use; a non-null host that is
              // not a MainfragmentActivity makes this cast throw ClassCastException.
              MainfragmentActivity appHost = (MainfragmentActivity) appHolder.fragment.getActivity();
              if (isChecked) {
                  // App rows highlight their inner container rather than the whole itemView.
                  appHolder.container.setBackgroundResource(R.drawable.shape_item_bg);
                  item.checked = true;
                  if (appHolder.fragment.getActivity() != null) {
                      appHolder.fragment.getActivity().sendBroadcast(new Intent().setAction("appCheck"));
                  }
                  if((appHolder.fragment.isAllSelected(appHolder.fragment.adapter.getAllData())) && appHost != null) {
                      appHost.showDeselectAllText();
                  }
              } else {
                  appHolder.container.setBackgroundColor(Color.TRANSPARENT);
                  item.checked = false;
                  if (appHost != null) {
                      appHost.showSelectAllText();
                  }
                  if (appHolder.fragment.isNoneSelected(appHolder.fragment.adapter.getAllData())) {
                      if (appHolder.fragment.getActivity() != null) {
                          appHolder.fragment.getActivity().sendBroadcast(new Intent().setAction("appUncheck"));
                      }
                  }

              }
              break;
          case 2:
              // Same steps as the app case, with videoCheck and videoUncheck and the highlight on
              // VideoHolder.container.
              VideoFragment.VideoHolder videoHolder = (VideoFragment.VideoHolder) this.holder;
              MainfragmentActivity videoHost = (MainfragmentActivity) videoHolder.fragment.getActivity();
              if (isChecked) {
                  videoHolder.container.setBackgroundResource(R.drawable.shape_item_bg);
                  item.checked = true;
                  if (videoHolder.fragment.getActivity() != null) {
                      videoHolder.fragment.getActivity().sendBroadcast(new Intent().setAction("videoCheck"));
                  }
                  if( (videoHolder.fragment.isAllSelected(videoHolder.fragment.adapter.getAllData())) && videoHost != null) {
                      videoHost.showDeselectAllText();
                  }
              } else {
                  videoHolder.container.setBackgroundColor(Color.TRANSPARENT);
                  item.checked = false;
                  if (videoHost != null) {
                      videoHost.showSelectAllText();
                  }
                  if (videoHolder.fragment.isNoneSelected(videoHolder.fragment.adapter.getAllData())) {
                      if (videoHolder.fragment.getActivity() != null) {
                          videoHolder.fragment.getActivity().sendBroadcast(new Intent().setAction("videoUncheck"));
                      }
                  }
              }
              break;
          case 3:
              MusicFragment.MusicViewHolder musicHolder = (MusicFragment.MusicViewHolder) this.holder;
              // Both broadcasts in this case go through musicHost, the activity read once here,
              // rather than through further getActivity() calls.
              MainfragmentActivity musicHost = (MainfragmentActivity) musicHolder.fragment.getActivity();
              if (isChecked) {
                  musicHolder.itemView.setBackgroundResource(R.drawable.shape_item_bg);
                  item.checked = true;

                  if (musicHost != null) {
                      musicHost.sendBroadcast(new Intent().setAction("musicCheck"));
                  }
                  if(musicHolder.fragment.isAllSelected(musicHolder.fragment.adapter.getAllData())){
                      if (musicHost != null) {
                          musicHost.showDeselectAllText();
                      }
                  }
              } else {
                  musicHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                  item.checked = false;
                  if (musicHost != null) {
                      musicHost.showSelectAllText();
                  }
                  if (musicHolder.fragment.isNoneSelected(musicHolder.fragment.adapter.getAllData())) {
                      if (musicHost != null) {
                          musicHost.sendBroadcast(new Intent().setAction("musicUncheck"));
                      }
                  }
              }

              break;
          default:
              // Kind 4 reaches this branch, as does any value not matched above, so holder is
              // always cast to PhotoViewHolder here.
              PhotoFragment.PhotoViewHolder photoHolder = (PhotoFragment.PhotoViewHolder) this.holder;
              MainfragmentActivity photoHost = (MainfragmentActivity) photoHolder.fragment.getActivity();
              if (isChecked) {
                  // Photo rows highlight itemLayout, and their actions use the pic prefix.
                  photoHolder.itemLayout.setBackgroundResource(R.drawable.shape_item_bg);
                  item.checked = true;
                  if (photoHolder.fragment.getActivity() != null) {
                      photoHolder.fragment.getActivity().sendBroadcast(new Intent().setAction("picCheck"));
                  }
                  if(photoHolder.fragment.isAllSelected(photoHolder.fragment.adapter.getAllData()) && photoHost != null) {
                      photoHost.showDeselectAllText();
                  }
              } else {
                  photoHolder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
                  item.checked = false;

                  if (photoHost != null) {
                      photoHost.showSelectAllText();
                  }
                  if (photoHolder.fragment.isNoneSelected(photoHolder.fragment.adapter.getAllData())) {
                      if (photoHolder.fragment.getActivity() != null) {
                          photoHolder.fragment.getActivity().sendBroadcast(new Intent().setAction("picUncheck"));
                      }
                  }

              }
              break;
      }
    }
}
