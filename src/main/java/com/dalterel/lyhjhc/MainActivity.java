/*
 * Shows a home screen whose feature tiles open only after a stored user-agreement flag is set, and
 * routes each tap to a transfer, scan, device, network or screen activity. Before either transfer
 * screen opens, QuanXian has EasyPermissions check six storage, contact and calendar permissions,
 * while startScan asks for camera and storage one at a time and is called again from
 * onRequestPermissionsResult. onCreate binds UDP port 2425 through a NetThreadHelper, which finish
 * later uses to broadcast a departure message and stop listening. onCreate also fills memory, disk
 * and CPU gauges from /proc/meminfo, StatFs and sysfs, sets up ads unless an MMKV flag turns them
 * off, and fetches a review-prompt probability in the background.
 */
package com.dalterel.lyhjhc;

import app.transfer.BaseActivity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import butterknife.ButterKnife;

import com.google.zxing.activity.CaptureActivity;
import com.dalterel.lyhjhc.activity.CodeActivity;
import com.dalterel.lyhjhc.activity.CpsAdWebActivity;
import com.dalterel.lyhjhc.activity.PingmuActivity;
import com.dalterel.lyhjhc.widget.CustomCircleProgressBar;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.tencent.mmkv.MMKV;

import app.netstats.NetThreadHelper;
import app.media.DataPrefs;
import app.billing.InterstitialAdManager;
import app.ui.AgreementListener;
import app.ui.BannerAdLogger;
import app.ui.HideViewsClickListener;
import app.ui.MainCallbackStub;
import app.ui.NetThreadRunnable;
import app.ui.ShowCallbackStub;

import app.protocol.SocketMessage;
import app.exit.ExitAdDialog;
import app.consent.ConsentDialog;
import app.review.ReviewDialog;
import app.util.PinyinUtil;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.RationaleCallbacks, EasyPermissions.PermissionCallbacks {
    public static final int DEFAULT_TYPE = 0;
    public CardView codeCard, sendCard;
    public ImageView adImage, closeImage;
    public ImageView scanIcon;
    /**
     * Each group of panels is shown or hidden as a unit: the agreed panels show once the "flag"
     * preference is true, and the pending panels show otherwise. checkAgreed and onCreate both
     * switch them.
     */
    public LinearLayout agreedPanelA, agreedPanelB, agreedPanelC;
    public LinearLayout pendingPanelA, pendingPanelB, pendingPanelC;
    /**
     * QuanXian resets this to false on every call where permissions are missing. It becomes true
     * only when some permission in the list no longer offers a rationale after an earlier request.
     */
    public boolean permanentlyDenied;
    public CardView privacyCard;
    public TextView titleView;
    /**
     * Created on every onCreate, but it is loaded and shown only when the "v" flag in kvStore is
     * false.
     */
    public InterstitialAdManager adManager;
    //广告栏
    public MBBannerView bannerView;
    public CustomCircleProgressBar cpuProgress;
    public CustomCircleProgressBar memoryProgress;
    public CustomCircleProgressBar diskProgress;
    /**
     * Opened with ID "VV". Its boolean "v" decides whether the ad views are hidden: onCreate reads
     * it once, and onResume reads it again each time the activity returns.
     */
    public MMKV kvStore;
    // 记录是否已经请求过权限
    public boolean permissionRequested = false;

    /**
     * The same code is passed to both requestPermissions calls and to the annotation below, so
     * EasyPermissions can match a result to this request.
     */
    private static final int REQUEST_PERMISSIONS_ALL = 101;

    /**
     * The annotation links this method to request code 101 in EasyPermissions. The type argument
     * chooses the destination: 0 opens CodeActivity and any other value opens FasongActivity.
     */
    @AfterPermissionGranted(REQUEST_PERMISSIONS_ALL)
    public void QuanXian(int type) {

        // The array holds six permissions: two for storage, two for contacts and two for calendar.
        // hasPermissions is true only when all six are granted, so one missing permission sends
        // the flow down the request path.
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR,
        };
        // Above Q, permissionRequested is set right before the dialog request. Below or at Q, the
        // loop in the else branch sets it instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            Log.e("0", "VERSION_CODES: ture");
            if (EasyPermissions.hasPermissions(MainActivity.this, PERMISSIONS_STORAGE)) {
                // Type 0 passes the local IP address as the "code" extra to CodeActivity. Any
                // other type opens FasongActivity with pos 0.
                if (type == 0) {
                    Intent mintent = new Intent(App.appContext, CodeActivity.class).putExtra("code", getLocalIpAddress());
                    startActivity(mintent);
                } else {
                    Log.e("0-1", "QuanXian: " + PERMISSIONS_STORAGE);
                    Intent mintent = new Intent(App.appContext, FasongActivity.class).putExtra("pos", 0);
                    startActivity(mintent);
                }
            } else {
                Log.e("132", "禁用权限!" + shouldShowRequestPermissionRationale(String.valueOf(PERMISSIONS_STORAGE)));
                //判断是否勾选禁止通知授权
                permanentlyDenied = false;
                // The rationale check runs only after one request has been made in this instance.
                // Android also reports no rationale for permissions that were never requested, and
                // this guard keeps that case from being read as a permanent denial.
                if (permissionRequested) {
                    for (String permission : PERMISSIONS_STORAGE) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, permission)) {
                            Log.e("132", "QuanXian: 赋值了");
                            permanentlyDenied = true;
                            break;
                        }
                    }
                }
                // Here permanentlyDenied true means at least one permission can no longer be
                // requested by dialog, so the user is sent to the settings screen instead.
                if (permanentlyDenied){
                    // The rationale text is shown as a toast, and then the app details screen
                    // opens, because a new dialog request would no longer be shown for that
                    // permission.
                    PinyinUtil.showToast(getResources().getString(R.string.text_permission_rationale));
                    openAppSettings(getBaseContext());
                }else {
                    // Setting this before the request means that the next call, if permissions are
                    // still missing, runs the rationale loop above.
                    permissionRequested = true;
                    EasyPermissions.requestPermissions(
                        this, getResources().getString(R.string.text_rationale_external_storage),
                        REQUEST_PERMISSIONS_ALL, PERMISSIONS_STORAGE);
                }
            }
        } else {
            Log.e("132", "低版本");
            if (!EasyPermissions.hasPermissions(MainActivity.this, PERMISSIONS_STORAGE)) {
                Log.e("132", "QuanXian: " + "qwe");
                permanentlyDenied = false;
                for (String permission : PERMISSIONS_STORAGE) {

                    // On the first call this only marks that a request is about to be made, and
                    // exits the loop with permanentlyDenied still false, so the dialog branch
                    // runs. permissionRequested is an instance field, so a recreated activity
                    // starts over.
                    if (!permissionRequested) {
                        permissionRequested = true;
                        break;
                    }
                    // This check is reached only on calls after the first one. The first
                    // permission that no longer offers a rationale marks the whole set as
                    // permanently denied.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, permission)) {
                        Log.e("132", "QuanXian: 赋值了");
                        permanentlyDenied = true;
                        break;
                    }
                }
                if (permanentlyDenied) {
                    //如果用户勾选了对话框中的"Don’t ask again"的消选框并禁用权限,尝试从
                    // 跳转到应用设置或系统设置中以引导自行启用权限, 如果再次申请直接无对话框以及不响应
                    //跳转提示开启权限
                    openAppSettings(getBaseContext());
                } else {
                    //第一次请求权限时，用户如果拒绝，下一次再请求权限时会显示权限请求对话框：
                    // 如果用户选择了"Don’t ask again",应用将不能再向用户请求权限
                    EasyPermissions.requestPermissions(
                        this,
                        getResources().getString(R.string.text_rationale_external_storage),
                        REQUEST_PERMISSIONS_ALL, PERMISSIONS_STORAGE);
                }
            } else {
                Log.e("32", "权限为:" + EasyPermissions.hasPermissions(MainActivity.this, PERMISSIONS_STORAGE));
                // Same routing as the branch above Q, except that this activity is used as the
                // Intent context instead of App.appContext.
                if (type == 0) {
                    Log.e("1", "type----------------: " + 0);
                    Intent mintent = new Intent(this, CodeActivity.class).putExtra("code", getLocalIpAddress());
                    startActivity(mintent);
                } else {
                    Log.e("1", "type----------------: " + 1);
                    Intent mintent = new Intent(this, FasongActivity.class).putExtra("pos", 0);
                    startActivity(mintent);
                }
            }
        }
    }

    /**
     * 获取CPU 最大频率（单位KHZ）
     */
    public static String getMaxCpuFreq() {
        String result = "";
        ProcessBuilder cmd;
        try {

            // Only cpu0's maximum frequency is read, through a cat subprocess. The value is in
            // kHz.
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            InputStream in = process.getInputStream();
            // Each pass converts the whole 24-byte buffer, so a short read leaves zero bytes in
            // the text. For example, "2000000\n" plus 16 zeros comes back as "2000000" after the
            // trim at the return.
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                result = result + new String(re);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            // Callers that parse this as a number have to handle "N/A", which Integer.valueOf
            // rejects.
            result = "N/A";
        }
        return result.trim();
    }

    // rationale callbacks
    @Override
    public void onRationaleAccepted(int requestCode) {
        // Both rationale callbacks only log. Neither one changes permission state or starts any
        // screen.
        Log.e("132", "弹出获取权限对话框onRationaleAccepted");
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Log.e("132", "弹出获取权限对话框onRationaleDenied");
    }

    // permission callbacks

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * Both result callbacks are empty. A denial shows its effect only on the next QuanXian call,
     * which then takes the rationale or settings path.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    /**
     * Opens the system app-details screen for ctx's package. FLAG_ACTIVITY_NEW_TASK is needed
     * because callers pass a base context rather than an activity, and starting an activity from a
     * non-activity context requires a new task.
     */
    public static void openAppSettings(Context ctx) {
        Intent intent = new Intent();
        intent.addFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts( "package", ctx.getPackageName(), null);
        intent.setData(uri);
        ctx.startActivity(intent);
    }
    @Override
    public void finish() {
        // The activity finishes first, and then the departure message goes out on the
        // netThreadHelper that onCreate assigned.
        super.finish();
        //发送断开连接广播
        SocketMessage message = new SocketMessage();
        message.version = String.valueOf(1);
        message.senderName = netThreadHelper.userName;
        message.senderHost = netThreadHelper.hostName;
        // Command number 2 is sent with the sender's user name and host name, joined by a NUL
        // character in the additional section.
        message.commandNo = 2;
        message.additionalSection = netThreadHelper.userName + "\0" + netThreadHelper.hostName;
        try {
            // The broadcast target comes from the "BroadcastAddress" default preference and falls
            // back to the limited broadcast address. If the host cannot be resolved, the message
            // is skipped but listening is still stopped below.
            InetAddress broadcastAddress = InetAddress.getByName(App.getDefaultPrefs().getString("BroadcastAddress", "255.255.255.255"));
            // A NUL terminator follows the protocol string. Port 2425 is the same port onCreate
            // binds for listening.
            netThreadHelper.sendUdpData(message.toProtocolString() + "\0", broadcastAddress, 2425);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            Log.e("NetThreadHelper", "noticeOnline()....广播地址有误");
        }
        // 停止监听
        netThreadHelper.listening = false;
        // The listening flag is cleared before the interrupt, so the listener thread sees that it
        // should stop even if the interrupt alone does not end its loop.
        Thread listenThread = netThreadHelper.listenThread;
        if (listenThread != null) {
            listenThread.interrupt();
        }
        Log.i("NetThreadHelper", "停止监听UDP数据");
    }

    /**
     * Reads the "flag" preference from App.prefs, which onCreate assigns, so this must not run
     * before onCreate. On false it shows the pending panels and builds a new ConsentDialog with an
     * AgreementListener on every blocked call. It returns whether the user has agreed.
     */
    public final boolean checkAgreed() {
        if (!App.prefs.getBoolean("flag", false)) {
            pendingPanelA.setVisibility(View.VISIBLE);
            pendingPanelB.setVisibility(View.VISIBLE);
            pendingPanelC.setVisibility(View.VISIBLE);
            agreedPanelA.setVisibility(View.GONE);
            agreedPanelB.setVisibility(View.GONE);
            agreedPanelC.setVisibility(View.GONE);
            Log.e("agreeTrace", "y121212" + ":" + 23 + " " + 11);
            ConsentDialog consentDialog = new ConsentDialog(this);
            consentDialog.listener = new AgreementListener(this);
            return false;
        } else {
            Log.e("agreeTrace", "f213123" + ":" + 23 + " " + 11);
            pendingPanelA.setVisibility(View.GONE);
            pendingPanelB.setVisibility(View.GONE);
            pendingPanelC.setVisibility(View.GONE);
            agreedPanelA.setVisibility(View.VISIBLE);
            agreedPanelB.setVisibility(View.VISIBLE);
            agreedPanelC.setVisibility(View.VISIBLE);
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 11002 from CaptureActivity is handled.
        // Cancelled scans and other request codes are ignored.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            // 处理扫描结果
            String url = data.getExtras().getString("qr_scan_result");
            //将扫描出的信息显示出来
            Log.e("132", "onActivityResult: ................" + url);
            // An empty scan result opens nothing. Any other text is passed as the "url" extra to
            // SaomaZhanshi.
            if (!url.equals("")) {
                startActivity(new Intent(MainActivity.this, SaomaZhanshi.class).putExtra("url", url));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every tile except privacy and the ad icon checks agreement first. When it fails,
        // checkAgreed has already put up the consent dialog, and the toast is shown alongside it.
        switch (v.getId()) {
            case R.id.btn_code:
                if (checkAgreed()) {
                    QuanXian(0);
                } else {
                    Toast.makeText(this, "请先同意用户协议!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_send:
                if (checkAgreed()) {
                    QuanXian(1);
                } else {
                    Toast.makeText(this, "请先同意用户协议!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_scan:
                if (checkAgreed()) {
                    startScan();
                } else {
                    Toast.makeText(this, "请先同意用户协议!", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btn_shebei:
                if (checkAgreed()) {
                    Intent intent = new Intent(this, ShebeiActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "请先同意用户协议!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_wangsu:
                if (checkAgreed()) {
                    Intent intent = new Intent(this, WangsuActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "请先同意用户协议!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_privacy:
                Intent i = new Intent(this, YinsiActivity.class);
                startActivity(i);
                break;
            case R.id.callbackIcon:
                Intent intent = new Intent(this, CpsAdWebActivity.class);
                startActivity(intent);
                break;
            // This case has no break, so it falls into default, which only breaks. The
            // fall-through has no effect.
            case R.id.btn_pingmu: {
                if (checkAgreed()) {
                    Intent i1 = new Intent(this, PingmuActivity.class);
                    startActivity(i1);
                } else {
                    Toast.makeText(this, "请先同意用户协议!", Toast.LENGTH_SHORT).show();
                }
            }
            default:
                break;
        }
    }

    /**
     * Kept distinct from 101, 11003 and 11004 so that onActivityResult and
     * onRequestPermissionsResult can tell the requests apart.
     */
    private final static int REQUEST_CODE_SCAN = 11002;//扫码标识

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e("appTrace", "MainActivity onCreate");
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind and the findViewById calls below, or they
        // find no views.
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ButterKnife.bind(this);
        // App.prefs is assigned here before the agreement check further down and before any
        // checkAgreed call from a click.
        App.prefs = getSharedPreferences("data", MODE_PRIVATE);
        App.prefsEditor = App.prefs.edit();
        agreedPanelA = findViewById(R.id.agreed_panelA);
        agreedPanelB = findViewById(R.id.agreed_panelB);
        agreedPanelC = findViewById(R.id.agreed_panelC);
        pendingPanelA = findViewById(R.id.pending_panelA);
        pendingPanelB = findViewById(R.id.pending_panelB);
        pendingPanelC = findViewById(R.id.pending_panelC);

        closeImage = findViewById(R.id.close_banner);
        privacyCard = findViewById(R.id.btn_privacy);
        CardView shebeiCard = findViewById(R.id.btn_shebei);
        CardView wifiCard = findViewById(R.id.btn_wangsu);
        CardView pingmuCard = findViewById(R.id.btn_pingmu);
        shebeiCard.setOnClickListener(this);
        wifiCard.setOnClickListener(this);
        pingmuCard.setOnClickListener(this);
        scanIcon = findViewById(R.id.btn_scan);
        adImage = findViewById(R.id.callbackIcon);
        adImage.setOnClickListener(this);
        scanIcon.setOnClickListener(this);
        cpuProgress = findViewById(R.id.cpu_progress);
        memoryProgress = findViewById(R.id.memory_progress);
        diskProgress = findViewById(R.id.disk_progress);
        sendCard = findViewById(R.id.btn_send);
        codeCard = findViewById(R.id.btn_code);
        sendCard.setOnClickListener(this);
        codeCard.setOnClickListener(this);
        privacyCard.setOnClickListener(this);
        // The close icon's listener receives this activity so that it can hide the banner views.
        closeImage.setOnClickListener(new HideViewsClickListener(this));
        Window window = getWindow();
//设置透明状态栏,这样才能让 ContentView 向上
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // 让内容视图延伸到状态栏下方
        View contentChild = ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
        if (contentChild != null) {
            ViewCompat.setFitsSystemWindows(contentChild, false);
            ViewCompat.requestApplyInsets(contentChild);
        }
        //初始化 UDP
        NetThreadHelper helper = NetThreadHelper.create();
        // Stored in the netThreadHelper field so that finish can broadcast through the same helper
        // and stop it.
        netThreadHelper = helper;
        try {
            // Socket and packet are only created when absent on the helper, so port 2425 is not bound
            // again by this call; a listener thread is started unless one is still running.
            if (helper.udpSocket == null) {
                helper.udpSocket = new DatagramSocket(2425);
                Log.i("NetThreadHelper", "connectSocket()....绑定UDP端口2425成功");
            }
            if (helper.udpPacket == null) {
                // DatagramPacket requires receiveBuffer to hold at least 1,048,576 bytes, because
                // that is the length given here.
                helper.udpPacket = new DatagramPacket(helper.receiveBuffer, 1048576);
            }
            helper.listening = true;
            if (helper.listenThread == null || !helper.listenThread.isAlive()) {
                helper.listenThread = new Thread(helper);
                helper.listenThread.start();
                Log.e("appTrace", "startThread");
                Log.i("NetThreadHelper", "正在监听UDP数据");
            }
        } catch (SocketException e) {
            // If the bind fails, listening is switched off and any old listener thread is
            // interrupted, leaving the helper without an active receiver.
            e.printStackTrace();
            helper.listening = false;
            Thread listenThread = helper.listenThread;
            if (listenThread != null) {
                listenThread.interrupt();
            }
            Log.i("NetThreadHelper", "停止监听UDP数据");
            Log.e("NetThreadHelper", "connectSocket()....绑定UDP端口2425失败");
        }
        // This thread starts whether or not the UDP bind succeeded.
        new Thread(new NetThreadRunnable(this)).start();//接收检测
        adManager = new InterstitialAdManager(this);
        kvStore = MMKV.mmkvWithID("VV");
        // When kvStore.decodeBool("v") is true, neither the banner nor the interstitial is set up and
        // bannerView stays null, which onDestroy checks for.
        if (kvStore.decodeBool("v")) {
            adImage.setVisibility(View.GONE);
            closeImage.setVisibility(View.GONE);
        } else {
            bannerView = findViewById(R.id.banner);
            BannerSize bannerSize = new BannerSize(5, 600, 90);
            bannerView.init(bannerSize, "YOUR_PLACEMENT_ID", "YOUR_UNIT_ID");
            bannerView.setAllowShowCloseBtn(true);
            bannerView.setRefreshTime(0);
            //设置广告栏事件监听回调
            bannerView.setBannerAdListener(new BannerAdLogger(this, "initBannerAd_"));
            //开始加载广告
            bannerView.load();
            // The exit-ad dialog and the interstitial are set up only on this ads-enabled path.
            // loadAd and showAd are called one after the other.
            new ExitAdDialog(this, this).listener = new MainCallbackStub(this);
            adManager.loadAd();
            adManager.showAd();
        }
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
            }
        }, 2000);
        //获取内存信息---------------------------------
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long totalMemorySize = 0;
        String str1 = "/proc/meminfo";// 系统内存信息文件
        String str2;
        String[] arrayOfString;
        try {
            FileReader localFileReader = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            // The first line of /proc/meminfo is split on whitespace, and its second field is the
            // size in kB. For example, "MemTotal: 3906250 kB" gives 3906250 × 1024 = 4,000,000,000
            // bytes. On IOException the total stays 0.
            str2 = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
            arrayOfString = str2.split("\\s+");
            totalMemorySize = Integer.valueOf(arrayOfString[1]) * 1024L;//获得系统总内存，单位字节
            localBufferedReader.close();

        } catch (IOException e) {
        }

        String str11 = "/proc/meminfo";// 系统内存信息文件
        String str22;
        String[] arrayOfString22;
        long availableMem = 0;
        try {
            FileReader localFileReader = new FileReader(str11);
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            // This reads the same first line again, so when both reads succeed availableMem equals
            // totalMemorySize.
            str22 = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
            arrayOfString22 = str22.split("\\s+");
            availableMem = Integer.valueOf(arrayOfString22[1]) * 1024L;//获得系统总内存，单位字节
            localBufferedReader.close();

        } catch (IOException e) {
        }
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoInfo);
        // The used amount is that first-line figure minus ActivityManager's availMem, both in
        // bytes.
        long used = availableMem - memoInfo.availMem;
        titleView = findViewById(R.id.titleTv);
        int labelRes = 0;
        try {
            // Any failure to look up the label resource is ignored, and the title keeps its layout
            // text.
            labelRes = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.labelRes;
        } catch (Throwable ignored) {
        }
        if (labelRes != 0) {
            titleView.setText(labelRes);
        }

        // For example, 3,000,000,000 used bytes out of 4,000,000,000 gives 75.0, and the gauge
        // gets 75.
        float percent = (float) used / (float) totalMemorySize * 100f;
        System.out.println("内存-------------" + percent);

        memoryProgress.setProgress((int) percent);

        // This matches the panel switch in checkAgreed but builds no ConsentDialog, so launch
        // alone does not show the agreement dialog.
        if (!App.prefs.getBoolean("flag", false)) {
            pendingPanelA.setVisibility(View.VISIBLE);
            pendingPanelB.setVisibility(View.VISIBLE);
            pendingPanelC.setVisibility(View.VISIBLE);
            agreedPanelA.setVisibility(View.GONE);
            agreedPanelB.setVisibility(View.GONE);
            agreedPanelC.setVisibility(View.GONE);
            Log.e("agreeTrace", "y121212" + ":" + 23 + " " + 11);
        } else {
            Log.e("agreeTrace", "f213123" + ":" + 23 + " " + 11);
            pendingPanelA.setVisibility(View.GONE);
            pendingPanelB.setVisibility(View.GONE);
            pendingPanelC.setVisibility(View.GONE);
            agreedPanelA.setVisibility(View.VISIBLE);
            agreedPanelB.setVisibility(View.VISIBLE);
            agreedPanelC.setVisibility(View.VISIBLE);
        }

        //磁盘信息
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockCount = stat.getBlockCountLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        long blockSize = stat.getBlockSizeLong();
        // Sizes come from block counts on the data partition. For example, 1,000,000 blocks of
        // 4096 bytes with 250,000 available gives 75 percent used.
        long totalMemory = blockCount * blockSize;
        long sMBFreeMemory = availableBlocks * blockSize;
        System.out.println("磁盘------------------" + (int) (((float) (totalMemory - sMBFreeMemory) / (float) totalMemory) * 100));
        diskProgress.setProgress((int) (((float) (totalMemory - sMBFreeMemory) / (float) totalMemory) * 100));

        //cpu信息
        System.out.println("cpu使用最大文件--------------------" + getMaxCpuFreq());
        System.out.println("cpu总数--------------------" + getCpuFreqSum());
        // Worked example: cpu0 max 2,000,000 kHz over a current-frequency sum of 8,000,000 kHz
        // gives 25. An unreadable maximum ("N/A" or "") leaves the CPU gauge at 0.
        try {
            cpuProgress.setProgress((int) (((float) Integer.valueOf(getMaxCpuFreq()) / (float) getCpuFreqSum()) * 100));
        } catch (NumberFormatException e) {
            Log.e("cpu", "max frequency unreadable: " + e.getMessage());
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request is a form POST with appName and os, and it runs on its own thread
                // because execute blocks until the response arrives.
                OkHttpClient client = new OkHttpClient();
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("appName", "fetalmovement");
                builder.add("os", "android");
                FormBody body = builder.build();
                Request request = new Request.Builder()
                    .url(App.getDefaultPrefs().getString("ReviewUrl", "https://api.example/goodReputationGui/findJson"))
                    .method("POST", body)
                    .build();
                String json = "";
                try {
                    Response response = client.newCall(request).execute();
                    json = response.body().string();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    Log.e("TAG", "post111: " + ex.getMessage());
                }
                Log.e("TAG", "run: =====+" + json);
                // json is still empty here when the request threw an IOException, so nothing is
                // parsed or stored.
                if (json.isEmpty() || json.equals("")) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The values are read from data.name.open and data.name.probability.
                    // Boolean.valueOf gives true only for "true" in any letter case. Both values
                    // are saved to DataPrefs.
                    jsonObject = jsonObject.getJSONObject("data");
                    jsonObject = jsonObject.getJSONObject("name");
                    Boolean open = Boolean.valueOf(jsonObject.getString("open"));
                    int probability = Integer.parseInt(jsonObject.getString("probability"));
                    DataPrefs.getEditor().putInt("probability", probability).apply();
                    DataPrefs.getEditor().putBoolean("open", open).apply();
                } catch (JSONException e) {
                    Log.e("TAG", "run:  " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }).start();
        // This check does not wait for the thread started above. It reads whatever values are
        // stored when it runs, which may have been saved by an earlier launch.
        if (DataPrefs.prefs.getBoolean("open", false)) {
            //概率
            int probability = DataPrefs.prefs.getInt("probability", 0);
            Random random = new Random();
            // nextInt(100) yields 0..99, so a stored probability p passes for p of the 100
            // values: 0 never passes and any p of 100 or more always passes.
            boolean isTrue = random.nextInt(100) < probability;  // 生成0到99之间的随机数，判断是否小于probability
            // When "commentflag" is true, the review dialog never appears, whatever the
            // probability draw.
            Boolean btn = DataPrefs.prefs.getBoolean("commentflag", false);
            if (isTrue && !btn) {
                new ReviewDialog(this, this).listener = new ShowCallbackStub(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // bannerView is null when the "v" flag disabled ads in onCreate, so release runs only for
        // a banner that was set up.
        if (bannerView != null) bannerView.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only hides the ad icon and close icon. Ads already loaded in onCreate are not released
        // here.
        if (kvStore.decodeBool("v")) {
            adImage.setVisibility(View.GONE);
            closeImage.setVisibility(View.GONE);
        }
    }

    //权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to EasyPermissions lets it deliver the callbacks for request 101
        // from QuanXian.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_CAMERA:
                // On a grant, startScan runs again and moves on to the storage check. For example,
                // if camera is granted and storage is missing, the storage request follows, and a
                // second grant opens the scanner.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 扫描二维码/条码
                    startScan();
                } else {
                    Toast.makeText(MainActivity.this, "请至权限中心打开本应用的相机访问权限", Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST_CODE_PERMISSION_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScan();
                } else {
                    Toast.makeText(MainActivity.this, "请至权限中心打开本应用的文件读写权限", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    //参数设置
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 11003;
    private static final int REQUEST_CODE_PERMISSION_STORAGE = 11004;

    //扫码
    public final void startScan() {
        // 申请相机权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Camera is requested first and the method returns. The camera result in
            // onRequestPermissionsResult calls startScan again.
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_PERMISSION_CAMERA);
            return;
        }
        // 申请文件读写权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Storage is requested only after camera is granted, and its result also calls back
            // into startScan.
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_STORAGE);
            return;
        }
        // 二维码/条码扫描
        Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
        // Launched for a result under 11002, which onActivityResult reads back.
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    /**
     * Messages passed to this activity are ignored.
     */
    @Override
    public void processMessage(Message message) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * 读取各CPU当前频率并求和（单位KHZ）
     * 没有当前频率文件的CPU沿用上一个读到的值
     *
     * @return 各CPU当前频率之和
     */
    public long getCpuFreqSum() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        FileReader fr = null ;
        BufferedReader br ;
            int i = 0;//设置从第1个CPU开始读取
            Integer lineCurFreq = 0;
            try {
            // CPUs are visited from cpu0 upward until a numbered directory is missing, so a gap in
            // the numbering ends the scan.
            while (new File("/sys/devices/system/cpu/" + "cpu" + i + "/").exists()) {
                if (!new File("/sys/devices/system/cpu/" + "cpu" + i + "/cpufreq/").exists()) {
                    // A CPU without a cpufreq directory adds 0 and also resets the carried value
                    // to 0.
                    lineCurFreq = 0;
                    list.add(0);
                    i++;
                    continue;
                }
                if (!new File("/sys/devices/system/cpu/" + "cpu" + i + "/cpufreq/" + "scaling_cur_freq").exists()) {
                    // A CPU without scaling_cur_freq reuses the last value read, as the method
                    // comment says.
                    list.add(lineCurFreq);
                    i++;
                    continue;
                }
                fr = new FileReader("/sys/devices/system/cpu/" + "cpu" + i + "/cpufreq/" + "scaling_cur_freq");
                br = new BufferedReader(fr);
                String text = br.readLine();
                // The first line is trimmed and parsed as kHz. That value is both added to the
                // list and carried forward to later CPUs.
                lineCurFreq = Integer.valueOf(text.trim());
                list.add(lineCurFreq);
                fr.close();
                i++;//读取下一个CPU
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }
        if (list.size() > 0) {

            // For example, cpu0 at 1,800,000 kHz, cpu1 with no scaling_cur_freq (1,800,000 again)
            // and cpu2 with no cpufreq (0) sum to 3,600,000. An empty list returns 0.
            int sum = 0;
            for (Integer freq : list) {
                sum += freq;
            }
            return sum;
        }
        return 0;

    }

}
