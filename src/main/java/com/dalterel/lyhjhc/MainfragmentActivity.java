/*
 * Opens one file-category list chosen by the "pos" intent extra. For each of the six tabs,
 * onCreate sets the title and shows either the select-all or the deselect label. The deselect
 * label appears only when every item in the matching App.getTypeFiles list is already checked. It
 * then puts the tab's fragment into the frameLayout container and starts a FileStatsThread bound
 * to this activity. sizeHandler turns the static selectedSize into a Gb or Mb label in sizeView.
 * onPause clears visible, and onResume uses that flag to start a fresh FileStatsThread only after
 * a pause.
 */
package com.dalterel.lyhjhc;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseCompatActivity;

import app.filepick.AppFragment;
import app.filepick.CalendarFragment;
import app.filepick.MusicFragment;
import app.filepick.PhotoFragment;
import app.filepick.ContactFragment;
import app.filepick.VideoFragment;

import app.media.FileInfo;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.ui.FileStatsThread;

public class MainfragmentActivity extends BaseCompatActivity implements View.OnClickListener{


    /**
     * Holds the fragment for tab 3, which reads the getTypeFiles(1) list. Like the other fragment
     * fields, it is created in onCreate only if still null, and reused otherwise.
     */
    public ContactFragment contactFragment;
    /**
     * Starts true so that the first onResume, which follows onCreate, does not start a second
     * FileStatsThread next to the one onCreate already started.
     */
    public Boolean visible = true;

    /**
     * Read from the "pos" extra, which defaults to 0 when missing. A value of 0 only logs, and any
     * value above 6 matches no case, so in both cases no fragment is placed.
     */
    public int tabPosition; //传来的标签界面
    /**
     * Static, so it is shared by every instance and outlives the activity. sizeHandler divides it
     * by 1000 and then by 1024 for each step up in unit.
     */
    public static long selectedSize;

    public TextView titleView, actionButton,sizeView;
    public ImageView backButton;


    public PhotoFragment photoFragment;
    public VideoFragment videoFragment;
    public MusicFragment musicFragment;
    public AppFragment appFragment;
    public CalendarFragment calendarFragment;

    public List<FileInfo> selectedItems= new ArrayList<>();


    /**
     * Built with the no-argument Handler constructor while the activity is being constructed, so
     * it uses that thread's looper, which is what lets handleMessage touch sizeView.
     */
    public  Handler sizeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Log.d("TAG", "----handler ");
            super.handleMessage(msg);
            // Messages whose what is 7900 are ignored; every other code refreshes the size label.
            if (msg.what!=7900) {
                Log.e("TAG", "选中总size: " + selectedSize);
                // Integer division decides the unit. For selectedSize 2,000,000,000: /1000 gives
                // 2,000,000, then /1024 gives 1953, which is above 1024, so the Gb branch prints
                // 1.91 from 1.907.
                if (selectedSize / 1000/1024> 1024) {
                    sizeView.setText(getString(R.string.select_size) + new DecimalFormat("#.00").format(selectedSize / 1000f / 1024f / 1024f) + "Gb");
                } else {
                    // Rounds to two decimals through *100, Math.round and /100. For selectedSize
                    // 5,000,000: 5000/1024 is 4.8828, times 100 rounds to 488, so the label ends
                    // in 4.88Mb.
                    float size = Math.round(selectedSize / 1000f / 1024f * 100) / 100f;
                    sizeView.setText(getString(R.string.select_size) + size + "Mb");
                }
            }
        }
    };
    public void showSelectAllText(){
        actionButton.setText(getResources().getString(R.string.selectall));
    }

    public void showDeselectAllText(){
        actionButton.setText(getResources().getString(R.string.deselect));
    }


    /**
     * Returns true for an empty list, because the loop finds no unchecked item. onCreate tests
     * size()==0 first, so an empty category still gets the select-all label.
     */
    public boolean isAllCheccked(List<FileInfo> fileInfoList){
        for (FileInfo info:fileInfoList){
            if (!info.checked){
                return false;
            }
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.action_tv:
                // The button's current label, not a separate flag, decides whether this click
                // selects or deselects. That is why onCreate must set the label to match the real
                // checked state.
                String btn_txt= actionButton.getText().toString();
                Log.d("TAG", "按钮？---------: "+btn_txt);
                if (btn_txt.equals(getResources().getString(R.string.selectall))){ //全选
                    // Only tab 1 acts on select-all: on every other tab the label and the
                    // selection stay unchanged. An empty getTypeFiles(2) list also leaves the
                    // label as select-all.
                    if (tabPosition==1){
                        if (App.getTypeFiles(2).size()>0) {
                            actionButton.setText(getResources().getString(R.string.deselect)); //变成反选
                            photoFragment.selectAll();
                        }
                    }
                }else{ //现在变成全选
                    // On any tab the label returns to select-all here, but only tab 1 actually
                    // clears its checked items.
                    actionButton.setText(getResources().getString(R.string.selectall));
                    if (tabPosition==1){
                        photoFragment.deselectAll();
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //强制为竖屏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainfragment);
        Intent intent = getIntent();
        // The fragment choice below depends on this value, so it must be read before the switch.
        tabPosition = intent.getIntExtra("pos",0);
        sizeView= findViewById(R.id.size);
        FragmentContainerView frameLayout= findViewById(R.id.frameLayout);
        titleView= findViewById(R.id.title_tv);
        actionButton= findViewById(R.id.action_tv);
        backButton= findViewById(R.id.back);

        actionButton.setVisibility(View.VISIBLE);
        // A placeholder title: cases 1 to 6 replace it, and it stays only for 0 or an unmatched
        // position.
        titleView.setText("main屏");
        backButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        // Each case pairs a title, a getTypeFiles code and a fragment: 1 uses 2 with
        // photoFragment, 2 uses 4 with videoFragment, 3 uses 1 with contactFragment, 4 uses 3 with
        // musicFragment, 5 uses -1 with appFragment, and 6 uses 5 with calendarFragment.
        switch (tabPosition) {
            case 0:
                Log.d("TAG","POS数据传输出错！");
                break;
            case 1:
                titleView.setText(getString(R.string.tuan_photo));
                FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
                Log.d("TAG", "init1--------执行了 "+App.getTypeFiles(2).size());
                // An empty list and a partly checked list both show select-all. Only a non-empty,
                // fully checked list shows deselect, which keeps the label in step with onClick's
                // text check.
                if (App.getTypeFiles(2).size()==0){
                    Log.d("TAG", "onPageSelected: "+App.getTypeFiles(2).size());
                    showSelectAllText();
                }else{
                    Log.d("TAG", "onPageSelected: "+App.getTypeFiles(2).size());
                    if (!isAllCheccked(App.getTypeFiles(2))){
                        Log.d("TAG", "全选s否:"+isAllCheccked(App.getTypeFiles(2)));
                        showSelectAllText();
                    }else{
                        Log.d("TAG", "全选shi否:"+isAllCheccked(App.getTypeFiles(2)));
                        // 某个tab执行了全选动作,且已经全部选中
                        showDeselectAllText();
                    }
                }
                if (photoFragment == null) {
                    photoFragment = new PhotoFragment();
                }
                // replace removes whatever fragment the container held before adding this one.
                // commit schedules the change instead of running it at once.
                transaction1.replace(R.id.frameLayout, photoFragment);
                transaction1.commit();
                break;
            case 2:
                titleView.setText(getString(R.string.tuan_video));
                FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
                Log.d("TAG", "init2--------执行了 "+App.getTypeFiles(4).size());
                if (App.getTypeFiles(4).size()==0){
                    Log.d("TAG", "onPageSelected: "+App.getTypeFiles(4).size());
                    showSelectAllText();
                }else{
                    Log.d("TAG", "onPageSelected: "+App.getTypeFiles(4).size());
                    if (!isAllCheccked(App.getTypeFiles(4))){
                        Log.d("TAG", "全选s否:"+isAllCheccked(App.getTypeFiles(4)));
                        showSelectAllText();
                    }else{
                        Log.d("TAG", "全选shi否:"+isAllCheccked(App.getTypeFiles(4)));
                        // 某个tab执行了全选动作,且已经全部选中
                        showDeselectAllText();
                    }
                }
                if (videoFragment == null) {
                    videoFragment = new VideoFragment();
                }
                transaction2.replace(R.id.frameLayout, videoFragment);
                transaction2.commit();
                break;
            case 3:
                titleView.setText(getString(R.string.tuan_audio));
                Log.d("TAG", "init3--------执行了 "+App.getTypeFiles(1).size());
                FragmentTransaction transaction3 = getSupportFragmentManager().beginTransaction();
                if (App.getTypeFiles(1).size()==0){
                    Log.d("TAG", "onPageSelected: "+App.getTypeFiles(1).size());
                    showSelectAllText();
                }else{
                    Log.d("TAG", "onPageSelected: "+App.getTypeFiles(1).size());
                    if (!isAllCheccked(App.getTypeFiles(1))){
                        Log.d("TAG", "全选s否:"+isAllCheccked(App.getTypeFiles(1)));
                        showSelectAllText();
                    }else{
                        Log.d("TAG", "全选shi否:"+isAllCheccked(App.getTypeFiles(1)));
                        // 某个tab执行了全选动作,且已经全部选中
                        showDeselectAllText();
                    }
                }
                if (contactFragment == null) {
                    contactFragment= new ContactFragment();
                }
                transaction3.replace(R.id.frameLayout, contactFragment);
                transaction3.commit();
                break;
            case 4:
                titleView.setText(getString(R.string.tuan_music));
                FragmentTransaction transaction4 = getSupportFragmentManager().beginTransaction();
                if (App.getTypeFiles(3).size()==0){
                    Log.d("TAG", "onPageSelected: "+App.getTypeFiles(3).size());
                    showSelectAllText();
                }else{
                    Log.d("TAG", "onPageSelected: "+App.getTypeFiles(3).size());
                    if (!isAllCheccked(App.getTypeFiles(3))){
                        Log.d("TAG", "全选s否:"+isAllCheccked(App.getTypeFiles(3)));
                        showSelectAllText();
                    }else{
                        Log.d("TAG", "全选shi否:"+isAllCheccked(App.getTypeFiles(3)));
                        // 某个tab执行了全选动作,且已经全部选中
                        showDeselectAllText();
                    }
                }
                if (musicFragment == null) {
                    musicFragment = new MusicFragment();
                }
                transaction4.replace(R.id.frameLayout, musicFragment);
                transaction4.commit();
                break;
            case 5:
                titleView.setText(getString(R.string.tuan_app));
                FragmentTransaction transaction5 = getSupportFragmentManager().beginTransaction();
                if (App.getTypeFiles(-1).size()==0){
                    Log.d("TAG", "onPageSelected: "+App.getTypeFiles(-1).size());
                    showSelectAllText();
                }else{
                    Log.d("TAG", "onPageSelected: "+App.getTypeFiles(-1).size());
                    if (!isAllCheccked(App.getTypeFiles(-1))){
                        Log.d("TAG", "全选s否:"+isAllCheccked(App.getTypeFiles(-1)));
                        showSelectAllText();
                    }else{
                        Log.d("TAG", "全选shi否:"+isAllCheccked(App.getTypeFiles(-1)));
                        // 某个tab执行了全选动作,且已经全部选中
                        showDeselectAllText();
                    }
                }
                if (appFragment == null) {
                    appFragment = new AppFragment();
                }
                transaction5.replace(R.id.frameLayout, appFragment);
                transaction5.commit();
                break;
            case 6:
                titleView.setText(getString(R.string.tuan_zip));
                FragmentTransaction transaction6 = getSupportFragmentManager().beginTransaction();
                if (App.getTypeFiles(5).size()==0){
                    Log.d("TAG", "onPageSelected: "+App.getTypeFiles(5).size());
                    showSelectAllText();
                }else{
                    Log.d("TAG", "onPageSelected: "+App.getTypeFiles(5).size());
                    if (!isAllCheccked(App.getTypeFiles(5))){
                        Log.d("TAG", "全选s否:"+isAllCheccked(App.getTypeFiles(5)));
                        showSelectAllText();
                    }else{
                        Log.d("TAG", "全选shi否:"+isAllCheccked(App.getTypeFiles(5)));
                        // 某个tab执行了全选动作,且已经全部选中
                        showDeselectAllText();
                    }
                }
                if (calendarFragment == null) {
                    calendarFragment= new CalendarFragment();
                }
                transaction6.replace(R.id.frameLayout, calendarFragment);
                transaction6.commit();
                break;
        }




        // Started on every onCreate whatever tabPosition is, including 0, where no fragment is
        // placed.
        FileStatsThread fsThread = new FileStatsThread(MainfragmentActivity.this);
        fsThread.start();



    }


    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause, which ends the size thread; onResume starts a new one.
        visible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // True only after onPause has run, so the resume that follows onCreate is skipped and a
        // thread is started only on a real return.
        if (!visible) {
            visible = true;
            new FileStatsThread(this).start();
        }
    }


    @Override
    public void onDestroy() {
        // Unregisters from EventBus before the framework teardown in super.onDestroy.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
