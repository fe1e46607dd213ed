/*
 * Lists the devices found by NetThreadHelper, leaving out the one whose IP matches this device.
 * When a row is tapped, the device is stored as App.user and every checked FileInfo is gathered
 * into App's pending lists by type. Sending then starts for the first non-empty group, to the
 * device's host IP. The list stays disabled while sending and comes back when an "enable"
 * broadcast arrives, which also dismisses the static sending dialog. Handler messages 1, 2, 3 and
 * 32 rebuild the list from the helper's shared devices and peers.
 */
package com.dalterel.lyhjhc.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import peer.Device;
import peer.DeviceEvent;
import peer.PeerInfo;

import app.transfer.BaseActivity;
import transfer.BaseListActivity;

import app.netstats.NetThreadHelper;
import app.ui.MessageDialog;
import app.recycler.BaseViewHolder;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import permissionRequested.ItemClickListener;

import com.dalterel.lyhjhc.App;
import com.dalterel.lyhjhc.R;
import com.dalterel.lyhjhc.util.TextCodec;
import com.dalterel.lyhjhc.widget.SpreadView;

import app.media.FreeTrial;
import app.media.FileInfo;
import app.media.StatusBarUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;

public class DeviceListActivity extends BaseListActivity<Device> {
    private ProgressDialog progressDialog;
    public List<Device> mUserList = new ArrayList<>();
    public String TAG = "DeviceListActivity";
    private ImageView fan;
    /**
     * The sending dialog is static, so it outlives any one instance. It is dismissed by the
     * "enable" broadcast and cleared in onDestroy.
     */
    public static MessageDialog customDialog;
    public View cv_andnroid_code_rec;
    public SpreadView spread_view;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doEvent(DeviceEvent event) {
        Objects.requireNonNull(event);
        throw null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devicelist);
        fan = findViewById(R.id.back_button);
        spread_view = findViewById(R.id.spread_view);
        cv_andnroid_code_rec = findViewById(R.id.cv_andnroid_code_rec);
        // refreshUserList reads BaseActivity.netThreadHelper, so it must be set before getData
        // runs at the end of onCreate.
        if (BaseActivity.netThreadHelper == null) {
            BaseActivity.netThreadHelper = NetThreadHelper.getInstance();
        }
        NetThreadHelper.getInstance().start();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.device_list_bg), 0);
        // permitAll turns off StrictMode checks on the UI thread, where sendFile creates marker
        // files on disk.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        setTitleVisible(View.INVISIBLE);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        appBar.setBackgroundColor(getResources().getColor(R.color.device_list_bg));
        initBroad();
        getAdapter().itemClickListener = new ItemClickListener(this);
        Log.e("设备搜索", "getdata3-2");
        getData();
        initEmptyView();
    }

    /**
     * "enable" undoes what selectDevice did: it turns the list back on and dismisses the sending
     * dialog if one is showing.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                if ("enable".equals(intent.getAction())) {
                    easyRecyclerView.getRecyclerView().setEnabled(true);
                    if (customDialog != null) {
                        customDialog.dismiss();
                    }
                }
            }
        }
    };

    private void initBroad() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("enable");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void processMessage(Message msg) {
        // Message codes 1, 2, 3 and 32 all rebuild the list, and every other code is ignored.
        switch (msg.what) {
            case 2:
            case 1:
            case 3:
                Log.e("设备搜索", "1-2");
                refreshUserList();
                break;
            case 32:
                Log.e("设备搜索", "1-2");
                refreshUserList();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            // Paired with the registration in initBroad.
            unregisterReceiver(broadcastReceiver);
        }
        EventBus.getDefault().unregister(this);
        // Nulling the static field keeps a later instance from dismissing a dialog that belongs to
        // this one.
        if (customDialog != null) {
            customDialog.dismiss();
            customDialog = null;
        }
    }

    /**
     * Works on a copy of the helper's device map, so the loop iterates a fixed snapshot. It keeps
     * every device whose IP differs from BaseActivity.getLocalIpAddress(), so this phone never
     * lists itself. The adapter is cleared and refilled, so its whole content is replaced.
     */
    public void refreshUserList() {
        Log.e("设备搜索", "refreshUserList为什么调用你呢");
        mUserList.clear();
        Map<String, Device> devices = new HashMap<>(BaseActivity.netThreadHelper.devices);
        Map<String, Integer> ipPeer = new HashMap<>();
        Queue<PeerInfo> peers = BaseActivity.netThreadHelper.peers;
        Map<String, String> ipMapping = new HashMap<>();
        // Counts the peer entries for each IP, so three PeerInfo entries with the same IP give a
        // count of 3. For a repeated IP, the last name seen wins in ipMapping.
        for (PeerInfo info : peers) {
            String ip = info.ip;
            String name = info.name;
            Integer integer = ipPeer.get(ip);
            ipMapping.put(ip, name);
            if (integer == null) {
                ipPeer.put(ip, 1);
            } else {
                ipPeer.put(ip, ipPeer.get(ip) + 1);
            }
        }
        for (String key : devices.keySet()) {
            Device user = devices.get(key);
            if (ipMapping.get(user.getIp()) != null) {
                String userName = ipMapping.get(user.getIp());
            }
            if (ipPeer.get(user.getIp()) != null) {
                ipPeer.get(user.getIp()).intValue();
            }
            if (!user.getIp().equals(BaseActivity.getLocalIpAddress())) {
                mUserList.add(user);
            }
        }
        getAdapter().clear();
        getAdapter().addAll(mUserList);

    }

    @Override
    public void updateStatus(int status) {
        // Only when the queue holds at least two entries is its first entry told status 0.
        if (BaseActivity.queue.size() > 1) {
            BaseActivity.queue.get(0).updateStatus(0);
        }
    }

    private void initEmptyView() {
        // The listeners are attached only when both prompt and spread_view exist. Both the
        // code-receive card and the back button close this screen.
        if (prompt != null && spread_view != null) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.2F);
            alphaAnimation.setDuration(900L);
            alphaAnimation.setRepeatCount(Animation.INFINITE);
            alphaAnimation.setRepeatMode(Animation.REVERSE);
            prompt.setText(getResources().getString(R.string.much_easy_connect));
            cv_andnroid_code_rec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            fan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("TAG", "ddddd12ddddd");
                    finish();
                }
            });
        }
    }

    /**
     * Row view for one device, which shows only its name.
     */
    public static class DeviceHolder extends BaseViewHolder {
        public TextView nameView;

        public DeviceHolder(ViewGroup parent) {
            super(parent, R.layout.activity_asus_devicelist);
            nameView = (TextView) findView(R.id.tv_asus_itemdevice);
        }

        @Override
        public void setData(Object obj) {
            Device data = (Device) obj;
            Log.e("132", "setData:------------------data:" + data);
            Log.e("132", "----data:" + data.name);
            nameView.setText(data.name);
        }
    }

    @Override
    public void getData() {
        Log.e("设备搜索", "1-1");
        refreshUserList();

    }


    @Override
    public BaseViewHolder<Device> getViewHolder(ViewGroup parent) {
        return new DeviceHolder(parent);
    }

    /**
     * The list is disabled first so a second tap can't start another send. It comes back on
     * through the "enable" broadcast, or right away in sendFile when nothing is selected. The
     * position indexes the adapter's current data.
     */
    private void selectDevice(int position) {
        easyRecyclerView.getRecyclerView().setEnabled(false);
        Device user = getAdapter().getAllData().get(position);
        Log.e("ljs", "User用户数据：" + user);
        App.user = user;
        sendFile();
    }

    /**
     * Static entry point that lets other code trigger a selection without reaching the private
     * method.
     */
    public static void onDeviceClick(DeviceListActivity activity, int position) {
        activity.selectDevice(position);
    }

    /**
     * For each type id (2, 4, 1, 3, -1 and 5), collects the checked items, stamps their fileType
     * and stores them with App.putPendingFiles, each in a fresh list.
     */
    private void sendFile() {
        List<FileInfo> picInfos = App.getTypeFiles(2);
        List<FileInfo> animationInfos = App.getTypeFiles(4);
        List<FileInfo> contactInfos = App.getTypeFiles(1);
        List<FileInfo> mMusic = App.getTypeFiles(3);
        List<FileInfo> appInfos = App.getTypeFiles(-1);
        List<FileInfo> calendarInfos = App.getTypeFiles(5);
        List<FileInfo> select;
        select = new ArrayList<>();
        // The "chance" counter defaults to 0 and is decremented on every send, so a first send
        // stores -1. commit writes it at once.
        int count = App.prefs.getInt("chance", 0);
        Log.e(TAG, "showSendDialog: 次数为：" + count);
        App.prefsEditor.putInt("chance", --count);
        App.prefsEditor.commit();
        for (FileInfo info : picInfos) {
            if (info.checked) {
                select.add(info);
                info.fileType = 2;
            }
        }
        App.putPendingFiles(2, select);
        select = new ArrayList<>();
        for (FileInfo info : animationInfos) {
            if (info.checked) {
                select.add(info);
                info.fileType = 4;
            }
        }
        App.putPendingFiles(4, select);
        select = new ArrayList<>();
        for (FileInfo info : contactInfos) {
            if (info.checked) {
                // Contacts are sent as empty marker files whose names carry the data. For example,
                // title "Ann Lee" with sizeText "12 34" gives "AnnLee=1234.con". An old file is
                // deleted first so the file is always newly created.
                File file = new File(BaseActivity.contactPath, info.title.replace(" ", "") + "=" + info.sizeText.replace(" ", "") + ".con");
                try {
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    info.filePath = file.getAbsolutePath();
                    info.fileType = 1;
                    select.add(info);
                } catch (IOException e) {
                    e.printStackTrace(); // no marker file: this contact is left out
                }
            }
        }
        App.putPendingFiles(1, select);
        select = new ArrayList<>();
        for (FileInfo info : mMusic) {
            if (info.checked) {
                info.fileType = 3;
                select.add(info);
            }
        }
        App.putPendingFiles(3, select);

        select = new ArrayList<>();
        for (FileInfo info : appInfos) {
            if (info.checked) {
                info.fileType = -1;
                select.add(info);
            }
        }
        if (select.size() > 0) {
            Log.e("zzy", "app应用已经选取！");
        }
        App.putPendingFiles(-1, select);
        select = new ArrayList<>();
        for (FileInfo info : calendarInfos) {
            if (info.checked) {
                // Calendar events get a ".cal" marker file named from the TextCodec form of
                // dateText. filePath is set only once the file exists.
                File file = new File(BaseActivity.calendarPath, TextCodec.toFileName(info.dateText) + ".cal");
                try {
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    info.filePath = file.getAbsolutePath();
                    info.fileType = 5;
                    select.add(info);
                } catch (IOException e) {
                    e.printStackTrace(); // no marker file: this event is left out
                }
            }
        }
        App.putPendingFiles(5, select);
        Map<Integer, List<FileInfo>> allFile = App.typeFiles;
        Map<Integer, List<FileInfo>> select1 = App.pendingFiles;
        Log.e("ljs", "Map<Integer, List<FileInfo>> select: " + select1.size() + "select.entrySet()" + select1.entrySet());
        Log.e(TAG, "allFile: " + allFile);
        boolean chosen = false;
        // chosen ends up true if any pending list is non-empty.
        for (List<FileInfo> list : select1.values()) {
            chosen |= !list.isEmpty();
        }
        if (chosen) {
            customDialog = new MessageDialog(DeviceListActivity.this, getResources().getString(R.string.file_sending));
            customDialog.show();
        } else {
            Toast.makeText(DeviceListActivity.this, getResources().getString(R.string.no_file), Toast.LENGTH_SHORT).show();
            easyRecyclerView.getRecyclerView().setEnabled(true);
        }
        // Only the first non-empty group, in the map's iteration order, is sent, because of the
        // break. It goes out as joined paths with the device model as the sender name, the group
        // name, and the selected user's host IP.
        for (Map.Entry<Integer, List<FileInfo>> integerListEntry : select1.entrySet()) {
            Log.e("TAG", "integerListEntry:" + integerListEntry);
            if (integerListEntry.getValue().size() <= 0) {
                continue;
            }
            Log.e("filename", "," + integerListEntry.getValue().get(0).filePath);
            Log.e("filetype", "" + integerListEntry.getValue().get(0).fileType);
            Log.e("123", "User.ip:" + App.getSelectedUser().getHostIp());
            BaseActivity.sendFileByPaths(BaseActivity.arrayToString(integerListEntry.getValue()),Build.MODEL,App.getGroupName(), App.getSelectedUser().getHostIp());

            break;
        }
    }

    private void showDialog() {
        if (FreeTrial.getFreeCount() == 0) {
            FreeTrial.getPermanentPrefs().edit().putInt("freeCount", 0).commit();
        } else {
            FreeTrial.getPermanentPrefs().edit().putInt("freeCount", FreeTrial.getFreeCount()-1).commit();
        }
        progressDialog = new ProgressDialog(DeviceListActivity.this, R.style.DialogLoadingTheme);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getResources().getString(R.string.loading_sending));
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        progressDialog.show();
    }
}
