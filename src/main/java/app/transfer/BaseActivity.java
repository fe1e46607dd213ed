/*
 * Shared base for the transfer screens. It keeps a static stack of live activities, prepares the
 * local cache folders, and runs one static Handler that turns transfer events into dialogs,
 * toasts, pending-file bookkeeping and socket replies. Outgoing sends start in handler case 789,
 * which gathers the checked items of each type into App's pending map and sends one group through
 * sendFileByPaths. Each group's completion, reported through case 255 and updatePro, removes that
 * group and sends the next, and an end file closes the chain. Incoming requests arrive as case
 * 2097184 and are accepted at once when AutoReceive is set, otherwise after a prompt, with
 * progress for both directions drawn in one shared progressDialog built on the last activity in
 * the queue.
 */
package app.transfer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.base.BaseCompatActivity;
import app.util.PinyinUtil;
import app.media.CalendarUtil;
import app.media.ContactUtil;
import app.media.FileInfo;
import app.media.MediaScanner;
import app.media.StatusBarUtil;
import app.netstats.FileReceiveThread;
import app.netstats.FileSendThread;
import app.netstats.NetThreadHelper;
import app.protocol.SocketMessage;

import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;

import com.dalterel.lyhjhc.App;
import com.dalterel.lyhjhc.R;
import com.dalterel.lyhjhc.activity.DeviceListActivity;
import com.dalterel.lyhjhc.bean.EventBean;
import com.dalterel.lyhjhc.util.TextCodec;
import com.dalterel.lyhjhc.widget.CustomCircleProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base that every transfer screen extends; subclasses supply processMessage for handler
 * codes this class does not handle itself.
 */
public abstract class BaseActivity extends BaseCompatActivity {

    private static final String VIDEO_BASE_URI = "content://media/external/video/media";

    /**
     * Shared sender used both for the transfer request in sendFileByPaths and for the rejection
     * reply, so it must be assigned before either runs with a resolved address.
     */
    public static NetThreadHelper netThreadHelper;

    /**
     * Per-activity disconnect dialog, built lazily once and then reused, so later calls only show
     * it again.
     */
    private AlertDialog alertDialog;
    /**
     * Static error dialog reused across calls; showErrorDialog rebuilds it whenever its owner is
     * not the current last activity.
     */
    private static AlertDialog errOrDialog;
    /**
     * Holds the latest receive prompt so the accept listener can dismiss it; each new prompt
     * overwrites the reference.
     */
    private static AlertDialog myAlertDialog;
    /**
     * Single progress dialog shared by sends and receives: showDialogs creates it, updatePro
     * advances it, and the end, error and reject paths dismiss it.
     */
    private static Dialog progressDialog;

    private static int progressIndex;

    private static Dialog sendDialog;

    /**
     * Output folders filled in onCreate; they stay null until an activity is created with the flag
     * preference set, and the contact and calendar cases build placeholder file names under them.
     */
    public static String picPath;
    public static String musicPath;
    public static String contactPath;
    public static String calendarPath;
    public static String appPath;

    private static final String TAG = "BaseActivity";
    /**
     * Read once when the class loads; the handler reads AutoReceive through it, while some
     * branches write the same key through App.getDefaultPrefs().
     */
    private static SharedPreferences pref = App.getDefaultPrefs();
    /**
     * Live activities in creation order, added in onCreate and removed in finish; the last element
     * is treated as the current screen by getCurrentActivity, the dialogs and the handler's
     * fallback.
     */
    public static LinkedList<BaseActivity> queue = new LinkedList<>();

    /**
     * Index 0 is the oldest registered activity; an index outside 0..size-1 throws
     * IllegalArgumentException instead of the list's own exception.
     */
    public static BaseActivity getActivity(int pos){
        if(pos<0 || pos>=queue.size())
            throw new IllegalArgumentException("out of queue");
        return queue.get(pos);
    }

    /**
     * Returns the most recently registered activity; on an empty queue LinkedList.getLast throws
     * NoSuchElementException, so callers rely on at least one screen being registered.
     */
    public static BaseActivity getCurrentActivity(){
        return queue.getLast();
    }

    /**
     * Finishes screens from newest to oldest; the loop ends only because finish removes each
     * activity from the queue, so every subclass override of finish must still reach this class's
     * finish.
     */
    public void exit(){
        while(queue.size()>0){
            queue.getLast().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup, including registration in queue, runs only once the flag preference is true;
        // an activity created before that is never added, so getCurrentActivity and the handler's
        // dialogs never see it.
        if(App.prefs.getBoolean("flag", false)){
        Log.e(TAG, "onCreate: \u540c\u610f\u540e=================================================");
        // Pictures and music go under DCIM inside the app's external cache; the contact and
        // calendar folders hold the empty placeholder files whose names carry the data during a
        // transfer.
        picPath = getExternalCacheDir().getAbsolutePath() + "/DCIM" + "/medias";
        musicPath = getExternalCacheDir().getAbsolutePath() + "/DCIM" + "/music";
        contactPath = getExternalCacheDir().getAbsolutePath() + "/contact";
        calendarPath = getExternalCacheDir().getAbsolutePath() + "/calendar";

        // Up to API 29 the APK folder lives in shared external storage; from API 30 it moves into
        // the app's external cache like the other folders.
        if (Build.VERSION.SDK_INT <= 29){
            appPath = Environment.getExternalStorageDirectory() + "/DCIM" + "/APK";}
        else {
            appPath = App.appContext.getExternalCacheDir().getAbsolutePath() + "/DCIM" + "/APK";
        }

        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary), 0);
        // Keeps the screen from sleeping while this window is in front.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getSharedPreferences("sp_demo", MODE_PRIVATE);

        // Each folder is created only when missing; mkdirs also creates the intermediate DCIM
        // level.
        File contactDir = new File(contactPath);
        if (!contactDir.exists()) {
            contactDir.mkdirs();
        }

        File calendarDir = new File(calendarPath);
        if (!calendarDir.exists()) {
            calendarDir.mkdirs();
        }

        File picDir = new File(picPath);
        if (!picDir.exists()) {
            picDir.mkdirs();
        }
        File musicDir = new File(musicPath);
        if (!musicDir.exists()) {
            musicDir.mkdirs();
        }
        File filesDir = new File(appPath);
        if (!filesDir.exists()) {
            filesDir.mkdirs();
        }
        // Guards against registering the same instance twice, which would leave a stale entry
        // after finish removes only one occurrence.
        if (!queue.contains(this)){
            Log.e("asmith", "aaa" );
            queue.add(this);
        }
        }
    }

    /**
     * Rejects a click within 600 ms of the last accepted one, measured with uptimeMillis so
     * wall-clock changes do not matter. lastClickTime moves only on accepted clicks: accepted at
     * 1000, a click at 1500 returns true, and one at 1700 returns false because 700 ms have passed
     * since 1000.
     */
    public static boolean isFastDoubleClick() {
        long time = SystemClock.uptimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 600) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Starts at class-load time, so a click within 600 ms of the class being loaded is also
     * treated as a double click.
     */
    private static long lastClickTime = SystemClock.uptimeMillis();

    @Override
    public void onDestroy() {
        // Unregisters this screen from the default EventBus before the activity is torn down.
        stopSendAndReceivedThread();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * super.finish runs first, then the activity leaves the queue; removal is by identity, so the
     * other screens keep their order.
     */
    @Override
    public void finish() {
        super.finish();
        Log.e(TAG, "finish: sssssssssssssssssssssssssssss" );

        if(queue.isEmpty())
            return ;
        queue.remove(this);
    }

    /**
     * No-op hook; the handler calls it with 1 on the last activity when a receive ends, so a
     * subclass can override it to refresh its screen.
     */
    public void updateStatus(int status){

    }

    /**
     * Receives every handler message whose what matches no case in the handler, delivered only to
     * the last activity in the queue.
     */
    public abstract void processMessage(Message msg);

    private void checkFile() {

    }

    /**
     * Closes the server socket that FileSendThread keeps in a static field; it is called when the
     * peer rejects, a null socket is skipped and close errors are only logged.
     */
    private static void closeSendThread() {
        ServerSocket serverSocket = FileSendThread.serverSocket;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void disMissSendDialog() {
        if (sendDialog != null) {
            sendDialog.dismiss();
        }
    }

    private void stopSendAndReceivedThread() {
    }

    private void showDisconnectDialog() {
        stopSendAndReceivedThread();
        disMissSendDialog();
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity());
            builder.setTitle(R.string.disconnect_title);
            builder.setMessage(R.string.disconnect_message);
            builder.setPositiveButton(R.string.disconnect_ok, null);
            alertDialog = builder.create();
        }
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * Announces a batch to receiverIp and then starts a FileSendThread for the same paths. The
     * request is a SocketMessage with what 2097184, the same code the handler switches on for an
     * incoming request, and a body listing each file.
     */
    public static void sendFileByPaths(String[] filePathArray, String senderName, String senderGroup, String receiverIp) {
        Log.e(TAG, "filePathArray:"+filePathArray+"  senderName:"+senderName+"  senderGroup:"+senderGroup+" receiverIp:"+receiverIp);
        SocketMessage sendMsg = new SocketMessage();
        sendMsg.version = "1";
        sendMsg.what = 2097184;
        sendMsg.sender = senderName;
        sendMsg.group = senderGroup;
        String additionInfo = "";

        StringBuilder sb = new StringBuilder();
        for (String path : filePathArray) {
            if (path == null)
                continue;
            Log.e("TAG", "\u9009\u4e2d\u6587\u4ef6\u8def\u5f84: "+path );
            File file = new File(path);
            // Each non-null path adds a colon-separated entry with size and modification time in
            // lowercase hex: a 1024-byte file a.jpg modified at 255000 gives
            // "0:a.jpg:400:3e418:1:" followed by the separator byte.
            sb.append("0:");
            sb.append(file.getName() + ":");
            sb.append(Long.toHexString(file.length()) + ":");
            sb.append(Long.toHexString(file.lastModified()) + ":");
            sb.append("1:");
            // 0x07 separates the file entries
            byte[] splitByte = {7};
            String splitStr = new String(splitByte);
            Log.e("splitStr", splitStr);
            sb.append(splitStr);
        }
        Log.e("sendAddition", sb.toString());
        additionInfo = sb.toString();
        // The whole entry list is framed by a NUL character on each side.
        sendMsg.body = '\0' + additionInfo + '\0';

        InetAddress ia = null;
        try {
            // An unresolved host broadcasts enable and leaves ia null, so no request goes out; the
            // send thread below still starts with the same array.
            ia = InetAddress.getByName(receiverIp);
        } catch (UnknownHostException e) {
            Log.e("ChatActivity", "\u53d1\u9001\u5730\u5740\u6709\u8bef");
            App.instance.sendBroadcast(new Intent("enable"));
        }
        Log.e("ChatActivity", "netTcpFileSendThread");
        if (ia != null) {
            netThreadHelper.sendData(sendMsg.toBytes(), ia,
                    2425);
        }

        // Started on every call, after the request when one was sent, with the original array.
        FileSendThread sendThread = new FileSendThread(filePathArray);
        new Thread(sendThread).start();
    }

    /**
     * The three send helpers post onto the static handler, so handleMessage runs on that handler's
     * looper rather than on the caller's thread.
     */
    public static void sendEmptyMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    public static void sendMessage(Message message) {
        handler.sendMessage(message);
    }

    public static void sendMessage(int what, Object obj) {
        Message message = new Message();
        message.obj = obj;
        message.what = what;
        sendMessage(message);
    }

    /**
     * 获取本地IPv4地址
     */
    public static String getLocalIpAddress()
    {
        try
        {
            for(Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
            {
                NetworkInterface intf = en.nextElement();
                for(Enumeration<InetAddress> enumIpAddress = intf.getInetAddresses(); enumIpAddress.hasMoreElements();)
                {
                    InetAddress inetAddress = enumIpAddress.nextElement();
                    // Returns the first non-loopback IPv4 address in the order the system lists
                    // interfaces and their addresses, so with several interfaces up the choice
                    // follows that order; IPv6 addresses are skipped, and null comes back when
                    // none is found or listing fails.
                    if(!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address)
                    {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        }
        catch(SocketException ex)
        {
            Log.e("Utils", "\u83b7\u53d6\u672c\u5730IP\u5730\u5740\u5931\u8d25");
        }
        return null;
    }

    private static int getType(String path) {
        String suffix = path.substring(path.lastIndexOf(".")).toLowerCase();
        switch (suffix) {
            case ".apk":
                return -7;
            case ".cal":
                return 5;
            case ".con":
                return 1;
            case ".doc":
                return -1;
            case ".m4a":
            case ".mp3":
                return 3;
            case ".mp4":
                return 4;
            case ".pdf":
                return -9;
            case ".ppt":
                return -3;
            case ".txt":
                return -8;
            case ".xls":
                return -5;
            case ".docx":
                return -2;
            case ".pptx":
                return -4;
            case ".xlsx":
                return -6;
            default:
                return 2;
        }
    }

    /**
     * Collects the paths in list order and, as a side effect, resets the static totalSize to the
     * sum of the entries' sizes; an empty list yields an empty array and a total of 0.
     */
    public static String[] arrayToString(List<FileInfo> list) {
        String[] paths = new String[list.size()];
        totalSize = 0;

        for (int i = 0; i < list.size(); i++) {
            FileInfo fileInfo = list.get(i);
            paths[i] = fileInfo.filePath;
            totalSize += fileInfo.size;

        }
        return paths;
    }

    /**
     * Recomputed by every arrayToString call, so it only reflects the last list converted.
     */
    private static long totalSize;

    /**
     * 发送与接收时弹出进度条
     *
     * @param flag 0:发送，1:接收
     */
    public static void showDialogs(int flag, int type) {

        // When a progress dialog is already showing, only its bar goes back to 0 and its title
        // stays; a dialog that exists but is hidden is replaced by a new one built on the last
        // activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            Log.e("jdoe", "showDialogs: ===============================0"+type );
            if (!progressDialog.isShowing()){
                if (!getCurrentActivity().isFinishing()) {
                }
            }
            ((CustomCircleProgressBar) progressDialog.findViewById(R.id.progress)).setProgress(0);
        } else {
            progressDialog = new Dialog(queue.getLast());
            progressDialog.setContentView(R.layout.progress_dialog_layout);
            CustomCircleProgressBar pb = progressDialog.findViewById(R.id.progress);
            TextView title = progressDialog.findViewById(R.id.title);
            pb.setProgress(0);
            progressDialog.show();
            Log.e("progressDialog", "show()flag:"+flag+" type:"+type);
            // Not cancelable, so back cannot close it; only the end, error and reject paths
            // dismiss it.
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

            Log.e("jdoe", "\u9996\u53d1\u8fdb\u5ea6\u6761\u5f39\u6846type\u503c\u4e3a\uff1a"+type);
            // Types 1, 2 and 4 get the plain send or receive label, -1, 3 and 5 the same label
            // with a trailing space, and any other type the downloading text; for example flag 1
            // with type 4 shows the receive label.
            switch (type) {
                case -1:
                    title.setText((flag == 0 ? App.instance.getString(R.string.string_send) : App.instance.getResources().getString(R.string.string_receive)) +" ");
                    break;
                case 2:
                    title.setText(flag == 0 ? App.instance.getString(R.string.string_send) : App.instance.getResources().getString(R.string.string_receive));
                    break;
                case 3:
                    title.setText((flag == 0 ? App.instance.getString(R.string.string_send) : App.instance.getResources().getString(R.string.string_receive)) +" ");
                    break;
                case 4:
                    title.setText(flag == 0 ? App.instance.getString(R.string.string_send) : App.instance.getResources().getString(R.string.string_receive));
                    break;
                case 5:
                    title.setText((flag == 0 ? App.instance.getString(R.string.string_send) : App.instance.getResources().getString(R.string.string_receive)) +" ");
                    break;
                case 1:
                    title.setText(flag == 0 ? App.instance.getString(R.string.string_send) : App.instance.getResources().getString(R.string.string_receive));
                    break;
                default:
                    title.setText(getCurrentActivity().getString(R.string.string_downloading));
                    break;
            }
        }

    }

    private static void showSendDialog(boolean send, int progress) {
        Log.e("TAG", "showSendDialog->send: " + send + "  progress:" + progress);
        queue.getLast().runOnUiThread(() -> {
            if (sendDialog == null) {
                sendDialog = new Dialog(queue.getLast());
                sendDialog.setContentView(R.layout.progress_dialog_layout);
                sendDialog.show();
                sendDialog.setCancelable(false);
                sendDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
            }
            if (progress >= 0) {
                ((TextView) sendDialog.findViewById(R.id.title)).setText(send ? R.string.string_send : R.string.receive_title);
                ((CustomCircleProgressBar) sendDialog.findViewById(R.id.progress)).setProgress(progress);
            } else {
                Log.e("TAG", "progress\u503c\u4e3a: " + progress);
            }
            if (!sendDialog.isShowing()) {
                sendDialog.show();
            }
            if (progress == 100) {
                sendDialog.dismiss();
                sendDialog = null;
                PinyinUtil.showToast(getCurrentActivity().getString(send ? R.string.send_complete : R.string.receive_complete));
            }
        });
    }

    /**
     * Central dispatcher for transfer events posted through sendEmptyMessage and sendMessage;
     * codes it does not recognise fall through to the current activity's processMessage. It is
     * static and keeps no activity reference, and the lint warning about handler leaks is
     * suppressed.
     */
    @SuppressLint("HandlerLeak")
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e(TAG, "\u7ebf\u7a0b\u6267\u884c: "+pref.getBoolean("tk",false) );
            // storage permissions are required once the user has agreed (below API 33, where they can be granted)
            if (App.prefs.getBoolean("flag", false) && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                    && (ContextCompat.checkSelfPermission(App.appContext, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(App.appContext, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
                Log.e(TAG, "handleMessage: wei\u83b7\u53d6");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    ContextCompat.checkSelfPermission(App.appContext, "android.permission.MANAGE_EXTERNAL_STORAGE");
                }
                // Returning here drops the message; it is not queued for later, so events that
                // arrive while the permissions are missing are lost.
                return;
            }
                Log.e("jdoe", "handleMessage.msg.what:"+msg.what);
                Log.e("jdoe", "handleMessage.msg.obj\u957f\u5ea6,\u63a5\u6536\u6216\u53d1\u9001,\u6570\u636e\u7c7b\u578b:"+msg.obj);
                // Codes are switched on as plain numbers; 97 and 2097184 are also the what values
                // this class puts on the wire in the reject reply and in sendFileByPaths.
                switch (msg.what) {
                    // Reached when a receiver rejects: progress state is cleared, the sending
                    // server socket closed, AutoReceive turned off so the next request prompts
                    // again, and enable broadcast.
                    case 97:
                        PinyinUtil.showToast(BaseActivity.getCurrentActivity().getResources().getString(R.string.string_reject_receive));
                        Log.e("asmith", "\u5bf9\u65b9\u62d2\u7edd\u63a5\u53d7\u6587\u4ef6");
                        progressIndex = 0;
                        if (DeviceListActivity.customDialog != null)
                            DeviceListActivity.customDialog.dismiss();
                        closeSendThread();
                        App.getDefaultPrefs().edit().putBoolean("AutoReceive", false).apply();
                        App.instance.sendBroadcast(new Intent("enable"));
                        break;

                    // Builds the send queue from the checked items of each type key 2, 4, 1, 3, -1
                    // and 5, storing each list with App.putPendingFiles even when it is empty,
                    // then sends one group.
                    case 789: {
                        Log.e(TAG, "handleMessage:789 ");
                        List<FileInfo> imageList = App.getTypeFiles(2);
                        List<FileInfo> videoList = App.getTypeFiles(4);
                        List<FileInfo> contactList = App.getTypeFiles(1);
                        List<FileInfo> musicList = App.getTypeFiles(3);
                        List<FileInfo> fileList = App.getTypeFiles(-1);
                        List<FileInfo> calendarList = App.getTypeFiles(5);

                        ArrayList<FileInfo> sendImageList = new ArrayList<>();
                        ArrayList<FileInfo> sendVideoList = new ArrayList<>();
                        ArrayList<FileInfo> sendContactList = new ArrayList<>();
                        ArrayList<FileInfo> sendMusicList = new ArrayList<>();
                        ArrayList<FileInfo> sendOtherList = new ArrayList<>();
                        ArrayList<FileInfo> sendCalendarList = new ArrayList<>();
                        for (FileInfo fileInfo : imageList) {
                            if (fileInfo.checked) {
                                sendImageList.add(fileInfo);
                            }
                        }
                        App.putPendingFiles(2, sendImageList);

                        for (FileInfo fileInfo : videoList) {
                            if (fileInfo.checked) {
                                sendVideoList.add(fileInfo);
                            }
                        }
                        App.putPendingFiles(4, sendVideoList);

                        // Contacts travel as empty placeholder files whose name carries the data:
                        // title "A B" with sizeText "123 456" becomes AB=123456.con under
                        // contactPath. An existing file of that name is replaced, and the
                        // receiver's case 253 splits the name on = to insert the contact.
                        for (FileInfo fileInfo : contactList) {
                            if (fileInfo.checked) {
                                File file = new File(contactPath,
                                        fileInfo.title.replace(" ", "") + "=" + fileInfo.sizeText.replace(" ", "") + ".con");
                                try {
                                    if (file.exists())
                                        file.delete();
                                    file.createNewFile();
                                    fileInfo.filePath = file.getAbsolutePath();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // The item is queued even when the file could not be created; its
                                // filePath then keeps whatever value it held before.
                                sendContactList.add(fileInfo);
                            }
                        }
                        App.putPendingFiles(1, sendContactList);

                        for (FileInfo fileInfo : musicList) {
                            if (fileInfo.checked) {
                                sendMusicList.add(fileInfo);
                            }
                        }
                        App.putPendingFiles(3, sendMusicList);

                        for (FileInfo fileInfo : fileList) {
                            if (fileInfo.checked) {
                                sendOtherList.add(fileInfo);
                            }
                        }
                        App.putPendingFiles(-1, sendOtherList);

                        // Calendar entries are encoded with TextCodec and sent the same way as
                        // empty .cal files; here the encoded text is used as it is, while case 790
                        // also replaces slashes with dashes.
                        for (FileInfo fileInfo : calendarList) {
                            if (fileInfo.checked) {
                                File file = new File(calendarPath, TextCodec.encode(fileInfo.dateText) + ".cal");
                                try {
                                    if (file.exists())
                                        file.delete();
                                    file.createNewFile();
                                    fileInfo.filePath = file.getAbsolutePath();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                sendCalendarList.add(fileInfo);
                            }
                        }
                        App.putPendingFiles(5, sendCalendarList);

                        // send the first non-empty group of pending files
                        for (Map.Entry<Integer, List<FileInfo>> entry : App.pendingFiles.entrySet()) {
                            // Only one group leaves here, with the device model as sender name;
                            // when its last file is reported through case 255, updatePro removes
                            // that key and sends the next non-empty group.
                            if (entry.getValue().size() > 0) {
                                sendFileByPaths(arrayToString(entry.getValue()), Build.MODEL, App.getGroupName(), App.getSelectedUser().getIp());
                                break;
                            }
                        }
                        break;
                    }

                    // Gathers the checked items exactly like 789, but instead of sending it copies
                    // the first non-empty group into the app's external files folders and then
                    // posts EventBean 7900.
                    case 790: {
                        List<FileInfo> imageList = App.getTypeFiles(2);
                        List<FileInfo> videoList = App.getTypeFiles(4);
                        List<FileInfo> contactList = App.getTypeFiles(1);
                        List<FileInfo> musicList = App.getTypeFiles(3);
                        List<FileInfo> fileList = App.getTypeFiles(-1);
                        List<FileInfo> calendarList = App.getTypeFiles(5);

                        ArrayList<FileInfo> sendImageList = new ArrayList<>();
                        ArrayList<FileInfo> sendVideoList = new ArrayList<>();
                        ArrayList<FileInfo> sendContactList = new ArrayList<>();
                        ArrayList<FileInfo> sendMusicList = new ArrayList<>();
                        ArrayList<FileInfo> sendOtherList = new ArrayList<>();
                        ArrayList<FileInfo>sendCalendarList = new ArrayList<>();
                        for (FileInfo fileInfo : imageList) {
                            if (fileInfo.checked) {
                                sendImageList.add(fileInfo);
                            }
                        }
                        App.putPendingFiles(2, sendImageList);

                        for (FileInfo fileInfo : videoList) {
                            if (fileInfo.checked) {
                                sendVideoList.add(fileInfo);
                            }
                        }
                        App.putPendingFiles(4, sendVideoList);

                        for (FileInfo fileInfo : contactList) {
                            if (fileInfo.checked) {
                                final String recordFileFullName = contactPath
                                        + "/" + fileInfo.title.replace(" ", "") + "=" + fileInfo.sizeText.replace(" ", "") + ".con";
                                File file = new File(recordFileFullName);
                                Log.e("contactfile",file.getAbsolutePath());
                                try {
                                    if (file.exists())
                                        file.delete();
                                    file.createNewFile();
                                    fileInfo.filePath = file.getAbsolutePath();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                sendContactList.add(fileInfo);
                            }
                        }
                        App.putPendingFiles(1, sendContactList);

                        for (FileInfo fileInfo : musicList) {
                            if (fileInfo.checked) {
                                sendMusicList.add(fileInfo);
                            }
                        }
                        App.putPendingFiles(3, sendMusicList);

                        for (FileInfo fileInfo : fileList) {
                            if (fileInfo.checked) {
                                sendOtherList.add(fileInfo);
                            }
                        }
                        App.putPendingFiles(-1, sendOtherList);

                        for (FileInfo fileInfo : calendarList) {
                            if (fileInfo.checked) {

                                final String recordFileFullName = calendarPath
                                        + "/" + TextCodec.encode(fileInfo.dateText).replace("/","-") + ".cal";
                                File file = new File(recordFileFullName);
                                try {
                                    if (file.exists())
                                        file.delete();
                                    Log.e("calederPath",file.getAbsolutePath());
                                    file.createNewFile();
                                    fileInfo.filePath = file.getAbsolutePath();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // fileType is forced to 5 so the copy below picks the calendar
                                // folder for these entries.
                                fileInfo.fileType = 5;
                                sendCalendarList.add(fileInfo);
                            }
                        }
                        App.putPendingFiles(5, sendCalendarList);

                        // copy the first non-empty group of pending files into the app's external files dirs
                        for (Map.Entry<Integer, List<FileInfo>> entry : App.pendingFiles.entrySet()
                        ) {
                            // Paths come from arrayToString in list order, so index i matches
                            // entry.getValue().get(i) when choosing the target folder.
                            if (entry.getValue().size() > 0) {
                                String[] stringArray = arrayToString(entry.getValue());
                                for (int i = 0; i < stringArray.length; i++) {
                                    // Types not listed below keep the pictures folder; type -1
                                    // uses the MEDIA_MOUNTED string as its folder name.
                                    String type = Environment.DIRECTORY_PICTURES;
                                    switch (entry.getValue().get(i).fileType) {
                                        case -1:
                                            type = Environment.MEDIA_MOUNTED;
                                            break;
                                        case 1:
                                            type = Environment.DIRECTORY_PODCASTS;
                                            break;
                                        case 2:
                                            type = Environment.DIRECTORY_PICTURES;
                                            break;
                                        case 3:
                                            type = Environment.DIRECTORY_MUSIC;
                                            break;
                                        case 4:
                                            type = Environment.DIRECTORY_MOVIES;
                                            break;
                                        case 5:
                                            type = Environment.DIRECTORY_NOTIFICATIONS;

                                    }
                                    Log.e("type", type);
                                    String  fromPath = stringArray[i];
                                    // The copy keeps the source file name; an existing file of
                                    // that name in the target folder is overwritten.
                                    String  toPath = getCurrentActivity().getExternalFilesDir(type).getAbsolutePath() + "/" + MediaScanner.getFileName(stringArray[i]);
                                    try {
                                        File oldFile = new File(fromPath);
                                        // Missing, non-regular or unreadable sources are only
                                        // logged, and any copy error is caught per file, so one
                                        // failure does not stop the rest of the group.
                                        if (!oldFile.exists()) {
                                            Log.e("--Method--", "copyFile:  oldFile not exist.");
                                        } else if (!oldFile.isFile()) {
                                            Log.e("--Method--", "copyFile:  oldFile not file.");
                                        } else if (!oldFile.canRead()) {
                                            Log.e("--Method--", "copyFile:  oldFile cannot read.");
                                        } else {
                                            try (FileInputStream fileInputStream = new FileInputStream(fromPath);
                                                 FileOutputStream fileOutputStream = new FileOutputStream(toPath)) {
                                                // Copies in 1444-byte chunks until read returns -1;
                                                // try-with-resources closes both streams even when a
                                                // write fails.
                                                byte[] buffer = new byte[1444];
                                                int byteRead;
                                                while ((byteRead = fileInputStream.read(buffer)) != -1) {
                                                    fileOutputStream.write(buffer, 0, byteRead);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The event depends only on the index, so 7900 is posted after
                                    // the last path even when some copies failed; an empty group
                                    // never reaches here because only non-empty entries are
                                    // processed.
                                    if (i == stringArray.length - 1) {
                                        EventBean eventBean = new EventBean();
                                        eventBean.type = 7900;
                                        EventBus.getDefault().post(eventBean);
                                        Log.e("postEvent","7900");
                                    }
                                }
                                break;
                            }
                        }


                        break;
                    }

                    // An incoming transfer request. msg.obj is a String array: index 0 is the
                    // sender address, 1 the file list, 2 the sender name shown in the prompt, and
                    // 3 a value passed to FileReceiveThread and echoed back in a rejection.
                    case 2097184: {
                        String[] info = (String[]) msg.obj;
                        Log.d("receive file....", "receive file from :" + info[2] + "(" + info[0] + ")");
                        Log.d("receive file....", "receive file info:" + info[1]);
                        // 0x07 separates the file entries
                        byte[] splitByte = {7};
                        String splitStr = new String(splitByte);
                        // Splitting on the separator gives one element per announced file; the
                        // separator after the last entry leaves no empty element, because
                        // String.split drops trailing empty strings.
                        String[] files = info[1].split(splitStr);
                        Log.d("feige", "\u6536\u5230\u4f20\u8f93\u8bf7\u6c42,\u5171\u6709" + files.length + "\u4e2a\u6587\u4ef6");
                        String ip = info[0];
                        String uid = info[1].split(":")[1];
                        String senderName = info[2];
                        Log.e( TAG,"handleMessage: \u5f3a\u5236\u6267\u884c\u524dpref\u7684\u503c:"+pref.getBoolean("AutoReceive",false));
                        Log.e(TAG, "handleMessage: \u5f3a\u5236\u6267\u884c\u540epref\u7684\u503c:"+pref.getBoolean("AutoReceive",false) );
                        // With AutoReceive on, the files are received at once without a prompt; it
                        // stays on until a rejection, an error (224 or 227) or the end of a
                        // receive turns it off.
                        if (pref.getBoolean("AutoReceive", false)) {
                            Log.e("pref1","autoreceive \u5df2\u7ecf\u6267\u884c: ");
                            FileReceiveThread receiveThread = new FileReceiveThread(info[3], info[0], files);

                            new Thread(receiveThread).start();
                        } else {
                            Log.e("pref1","autoreceive \u672a\u6267\u884c\u6267\u884c:\u7b2c\u4e00\u6b21\u6267\u884c! "+pref.getBoolean("AutoReceive",false));
                            if (queue.size() > 0)
                                Log.e("asmith", "hello");
                            // The prompt is built only on a live last activity; with none
                            // available the request is neither accepted nor rejected.
                            Activity activity = queue.isEmpty() ? null : queue.getLast();
                            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(queue.getLast());
                                builder.setTitle(App.instance.getString(R.string.string_info));
                                builder.setMessage(App.instance.getResources().getString(R.string.string_ask_receive, info[2]));
                                builder.setCancelable(true);
                                builder.setPositiveButton(App.instance.getResources().getString(R.string.string_accept), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Log.e("asmith", "jdoe=====================: " + progressDialog);
                                        // Accepting turns AutoReceive on, so further requests skip
                                        // the prompt, then starts the receive thread with the same
                                        // arguments as the automatic path.
                                        pref.edit().putBoolean("AutoReceive", true).apply();
                                        Log.e("pref1","pref:"+pref.getBoolean("AutoReceive",false));
                                        FileReceiveThread receiveThread = new FileReceiveThread(info[3], info[0], files);
                                        new Thread(receiveThread).start();
                                        myAlertDialog.dismiss();
                                    }
                                });
                                builder.setNegativeButton(App.instance.getResources().getString(R.string.string_reject), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Rejecting answers the sender with code 97, the code case
                                        // 97 handles on the sending side, carrying info[3]
                                        // followed by NUL.
                                        SocketMessage sendMsg = new SocketMessage();
                                        sendMsg.version = "1";
                                        sendMsg.what = 97;
                                        sendMsg.sender = Build.MODEL;
                                        sendMsg.group = "127.0.0.1";
                                        sendMsg.body = info[3] + '\0';
                                        InetAddress ia = null;
                                        try {
                                            ia = InetAddress.getByName(info[0]);
                                        } catch (UnknownHostException e) {
                                            e.printStackTrace();
                                        }
                                        InetAddress finalIa = ia;
                                        // The reply goes out on a new thread because click
                                        // listeners run on the main thread, where Android does not
                                        // allow network I/O.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                netThreadHelper.sendData(sendMsg.toBytes(), finalIa,
                                                        2425);
                                            }
                                        }).start();
                                    }
                                });
                                // Stored in the static field so the accept listener can dismiss
                                // it; a second request before this one is answered replaces the
                                // reference.
                                myAlertDialog = builder.create();
                                myAlertDialog.show();
                                Log.e(TAG, "jdoe=====================: OOOOOOOOOOOOOOOOOOOOOOOO" );
                            }
                        }
                        break;
                    }

                    // Transfer error: AutoReceive is turned off, the progress dialog closed and
                    // the shared error dialog shown.
                    case 224: {

                        App.getDefaultPrefs().edit().putBoolean("AutoReceive", false).apply();
                        progressIndex=0;
                        if (progressDialog!=null) {
                            progressDialog.dismiss();
                        }
                        showErrorDialog();
                    }
                    break;
                    // Forwards the event to EventBus subscribers as EventBean 225 and broadcasts
                    // enable.
                    case 225:
                        EventBus.getDefault().post(new EventBean(225));
                        App.instance.sendBroadcast(new Intent("enable"));
                        break;
                    // A send starting: msg.obj holds the type as an Integer, and type 6 opens no
                    // dialog, matching cases 253 and 255, which treat type 6 as the end of the
                    // transfer.
                    case 226: {
                        int type = (Integer) msg.obj;
                        Log.e(TAG, "handleMessage:\u53d1\u9001\u4fe1\u606f " + msg + " " + type);
                        if (type != 6) {
                            showDialogs(0, type);
                        }
                        break;
                    }
                    // Same reset as 224, in a different order: progress index and AutoReceive
                    // first, then the dialog and the error prompt.
                    case 227: {
                        progressIndex=0;
                        App.getDefaultPrefs().edit().putBoolean("AutoReceive",false).apply();
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        showErrorDialog();
                        break;
                    }
                    // A received file. msg.obj is no:length:type:name, for example
                    // 2:3:1:AB=123456.con; types other than 6 update the progress and, for
                    // contacts and calendars, rebuild the data from the file name and then delete
                    // the empty placeholder.
                    case 253: {
                        String info = (String) msg.obj;
                        Log.e("jdoe", "\u63a5\u6536\u6210\u529finfo: " + info);
                        if (info != null) {
                            String[] infos = info.split(":");
                            int type = Integer.valueOf(infos[2]);
                            if (type != 6) {
                                updatePro(1, infos);//接收:1
                                if (type == 1) {
                                    // Stripping .con leaves AB=123456, which insertContact splits
                                    // on = into its two parts.
                                    insertContact(infos[3].replace(".con", ""));
                                    File recordFile = new File(contactPath, infos[3]);
                                    // The delete runs only when the name resolves inside
                                    // contactPath, so a name such as ../x.con does not remove a
                                    // file elsewhere.
                                    if (isInsideDir(contactPath, recordFile) && recordFile.exists()) {
                                        recordFile.delete();
                                    }
                                }if (type == 5) {
                                    // Calendar names are decoded back with TextCodec into the JSON
                                    // text insertCalendar reads; a decoding error skips the
                                    // insert, but the placeholder is still deleted.
                                    String resultStr;
                                    try {
                                        resultStr = TextCodec.decode(infos[3].replace(".cal",""));
                                        insertCalendar(resultStr);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    File recordFile = new File(calendarPath, infos[3]);
                                    if (isInsideDir(calendarPath, recordFile) && recordFile.exists()) {
                                        recordFile.delete();
                                    }
                                }
                            } else {
                                // Type 6 ends the receive: AutoReceive goes off so the next
                                // request prompts again, the dialog closes, a success toast
                                // appears and updateStatus(1) runs on the last activity.
                                Log.e("pref1", "\u4e0d\u7b49\u4e8eTYPE_END!\u6539\u53d8\u4e86pref\u7684\u503c\u4e3afalse:"+pref.getBoolean("AutoReceive",false));
                                pref.edit().putBoolean("AutoReceive", false).apply();
                                progressIndex=0;
                                if (progressDialog!=null) {
                                    Log.e("TAG", "\u5f39\u6846\u5173\u95ed\u672a\u6267\u884c: "+progressDialog);
                                    progressDialog.dismiss();
                                }
                                Log.e("TAG", "\u5f39\u6846\u4e3a: "+progressDialog);
                                PinyinUtil.showToast(App.instance.getResources().getString(R.string.string_receive_success));
                                queue.getLast().updateStatus(1);
                            }
                        }
                        break;
                    }
                    // A receive starting for one type opens or resets the progress dialog in
                    // receive mode; type 6 only logs.
                    case 254: {
                        int type = (Integer) msg.obj;
                        Log.e("TAG", "handleMessage:\u63a5\u6536\u4fe1\u606f " + msg + " " + type);
                        if (type != 6) {
                            Log.e("TAG", "handleMessage:\u63a5\u6536\u4fe1\u606f " + msg + " " + type);
                            showDialogs(1, type);
                            break;
                        }
                        Log.e("pref1", "\u5728\u63a5\u53d7\u4fe1\u606f\u65f6 \u4e0d\u7b49\u4e8eTYPE_END!\u6539\u4e3afalse" + pref.getBoolean("AutoReceive", false));
                        break;
                    }
                    // Send progress in the same no:length:type format as 253; normal types go to
                    // updatePro, which also sends the next group, while type 6 or a null obj just
                    // closes the progress dialog on the UI thread.
                    case 255: {
                        String info = (String) msg.obj;
                        Log.e("jdoe", "\u53d1\u9001\u6210\u529f----info\u5355\u4e2a\u7c7b\u578b\u9009\u4e2d\u603b\u4e2a\u6570,\u6b63\u5728\u4f20\u8f93\u7b2c\u51e0\u4e2a,\u7c7b\u578b: " + info);
                        if (info != null) {
                            String[] infos = info.split(":");
                            Log.e("jdoe", "infos[2]: " + infos[2]);
                            int type = Integer.valueOf(infos[2]);
                            if (type != 6) {
                                updatePro(0, infos);//发送:0
                            } else {
                                getCurrentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressDialog!=null) {
                                            progressDialog.dismiss();
                                            Log.e("progressDialog1","dismiss()");
                                        }
                                    }
                                });
                            }
                        } else {
                            getCurrentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog!=null) {
                                        progressDialog.dismiss();
                                        Log.e("progressDialog2","dismiss()");
                                    }
                                }
                            });
                        }
                        break;
                    }
                    // Unmatched codes go to the last activity's processMessage; with an empty
                    // queue they are dropped.
                    default:
                        Log.e(TAG, "handleMessage: \u5176\u4ed6\u72b6\u6001:"+msg.what );
                        if (queue.size() > 0){
                            Log.e("\u8bbe\u5907\u641c\u7d22", "2-0");
                            queue.getLast().processMessage(msg);
                            }
                        break;
                }

        }

    };
    /**
     * True when file lies under dir once both are made canonical, so .. segments and links are
     * resolved first. The separator appended to the base stops a sibling such as /x/contact2 from
     * matching /x/contact, and any IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, File file) {
        try {
            String base = new File(dir == null ? "" : dir).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * doc is the placeholder name without its extension; it is inserted only when it splits into
     * exactly two parts, so a title or text containing another = is ignored.
     */
    public static void insertContact(String doc) {
        String [] pair = doc.split("=");
        if (pair.length==2){
            ContactUtil.insertContact(App.instance,pair[0],pair[1]);

        }
    }
    /**
     * Reads eventTitle, description, startTime and endTime with the opt getters, so missing keys
     * become an empty string or 0 rather than errors; text that is not JSON is only logged.
     */
    public static void insertCalendar(String doc) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(doc);
            CalendarUtil.insertEvent(App.instance, jsonObject.optString("eventTitle"), jsonObject.optString("description"), jsonObject.optLong("startTime"), jsonObject.optLong("endTime"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Shows the transfer-error dialog on the last activity. When the cached dialog belongs to
     * another screen, a new one is built and shown at once, which restarts the 10 second window.
     */
    private static void showErrorDialog() {
        long currentTimeMillis = System.currentTimeMillis();
        // a dialog is bound to the window of the screen that built it: build it again on the current screen
        if (errOrDialog==null || errOrDialog.getOwnerActivity() != queue.getLast()) {
            AlertDialog.Builder errBuilder = new AlertDialog.Builder(queue.getLast());
            errBuilder.setTitle(App.instance.getResources().getString(R.string.string_info));
            errBuilder.setMessage(App.instance.getResources().getString(R.string.string_transform_data_error_info));
            errBuilder.setCancelable(false);
            errBuilder.setPositiveButton(App.instance.getResources().getString(R.string.string_determine),null);
            errOrDialog = errBuilder.show();
            errOrDialog.setOwnerActivity(queue.getLast());
            BaseActivity.currentTimeMillis = System.currentTimeMillis();
        }
        // show again at most once every 10 seconds
        if (!errOrDialog.isShowing()&&(currentTimeMillis-BaseActivity.currentTimeMillis)>10000) {
            errOrDialog.show();
            BaseActivity.currentTimeMillis = System.currentTimeMillis();
        }
    }
    /**
     * Time of the last error-dialog show; showErrorDialog qualifies it with the class name because
     * a local variable there shares the name.
     */
    private static long currentTimeMillis;

    /**
     * 更新进行中的进度条
     *
     * @param flag  0：发送，1：接收
     */
    private static void updatePro(int flag, String[] infos) {

        // infos holds no, length and type as its first three colon fields; a non-numeric field
        // throws NumberFormatException out of the handler.
        Integer type = Integer.valueOf(infos[2]);
        Integer no = Integer.valueOf(infos[0]);
        Integer length = Integer.valueOf(infos[1]);

        Log.e("jdoe", "updatePro:flag: "+flag + " infos" +infos[0]+","+infos[1]+","+infos[2]+",");
        // The bar shows no * 100 / length in integer arithmetic, so 1 of 4 gives 25 and 3 of 4
        // gives 75; it is only updated while the dialog is showing, and a length of 0 throws
        // ArithmeticException here.
        if (progressDialog != null && progressDialog.isShowing()) {
            Log.e("BaseActivity", "updatePro\u4e2dprogressDialog\u4e0d\u4e3a\u7a7a/\u5c55\u793a!");
            ((CustomCircleProgressBar) progressDialog.findViewById(R.id.progress)).setProgress(no * 100 / length);
            // A group counts as done when no is one past length, for example 5:4:2. For sends, the
            // finished type is removed from pendingFiles and the next non-empty group is sent;
            // when none is left, the end file from endTrans goes out last.
            if (no == length + 1) {

                    progressDialog.dismiss();
                    Log.e("\u5355\u4e2a\u7c7b\u578b\u7684\u6700\u540e\u4e00\u4e2a\u6570\u636e\u8fdb\u5ea6\u5f39\u6846\u4efb\u7136\u5b58\u5728:","dismiss()");
                    if (flag == 0) {
                        App.pendingFiles.remove(type);
                        Log.e("BaseActivity", "flag=0\u4e3a\u53d1\u9001: flag=="+flag);
                        Iterator<Map.Entry<Integer, List<FileInfo>>> it = App.pendingFiles.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<Integer, List<FileInfo>> entry = it.next();
                            if (entry.getValue().size() > 0) {
                                sendFileByPaths(arrayToString(entry.getValue()), Build.MODEL,App.getGroupName(),App.getSelectedUser().getIp());
                                return;
                            }
                        }
                        // Reached only when every remaining group is empty; clearing the map also
                        // drops those empty lists.
                        App.pendingFiles.clear();
                        sendFileByPaths(arrayToString(endTrans()),Build.MODEL,App.getGroupName(),App.getSelectedUser().getIp());
                    }

            }
        } else {

            // The same completion chain runs when the dialog is already closed, so closing the
            // dialog does not stop the remaining groups from being sent; receives only log.
            if (no == length + 1) {
                    Log.e("\u5355\u4e2a\u7c7b\u578b\u7684\u6700\u540e\u4e00\u4e2a\u6570\u636e\u8fdb\u5ea6\u5f39\u6846\u5df2\u5173\u95ed:", "dismiss()");
                    if (flag == 0) {
                        Log.e("BaseActivity", "updatePro: flag==0");
                        App.pendingFiles.remove(type);
                        Iterator<Map.Entry<Integer, List<FileInfo>>> it = App.pendingFiles.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<Integer, List<FileInfo>> entry = it.next();
                            if (entry.getValue().size() > 0) {
                                Log.e("BaseActivity", "updatePro: 2\u4e2d\u8fd8\u6709\u6570\u636e\u5b58\u5728"+entry);
                                Log.e("BaseActivity", "updatePro: 2\u4e2d\u8fd8\u6709\u6570\u636e\u5b58\u5728"+entry.getValue());
                                sendFileByPaths(arrayToString(entry.getValue()), Build.MODEL,App.getGroupName(),App.getSelectedUser().getIp());
                                return;
                            }
                        }
                        App.pendingFiles.clear();
                        sendFileByPaths(arrayToString(endTrans()),Build.MODEL,App.getGroupName(),App.getSelectedUser().getIp());
                    } else {
                        Log.e("BaseActivity", "flag==1 ");
                    }
            } else {
                Log.e("BaseActivity", "updatePro: length!=no+1");
            }
        }
    }

    /**
     * Builds the one-item list sent after all groups: an empty end.com in the external storage
     * root, whose FileInfo carries only the path. createNewFile leaves an existing file in place
     * and a failure is only logged, so the path is returned either way.
     */
    public static List<FileInfo> endTrans() {
        List<FileInfo> files = new ArrayList<>();
            File endFile = new File(Environment.getExternalStorageDirectory(),
                    "end.com");
            try {
                endFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileInfo fileInfo = new FileInfo();
            fileInfo.filePath = endFile.getAbsolutePath();
            files.add(fileInfo);
        return files;
    }

    /**
     * True when no item is checked; an empty list counts as none checked.
     */
    public boolean isNoCheccked(List<FileInfo> list) {
        for (FileInfo file : list) {
            if (file.checked) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when every item is checked; an empty list also returns true, so it is both all and none
     * checked.
     */
    public boolean isAllCheccked(List<FileInfo> list) {
        for (FileInfo file : list) {
            if (!file.checked) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }
}
