/*
 * Holds process-wide state in static fields that are filled in by the Application callbacks.
 * attachBaseContext stores the base context first. onCreate then resolves the app label, the
 * locale flag, the preference stores, MMKV, the BillingManager and the ad SDK, so static getters
 * such as getGroupName and getDefaultPrefs only work once it has run. The typeFiles map caches
 * per-category FileInfo lists, which screens read and change in place through getTypeFiles and
 * addTypeFile. A lifecycle callback posts EventBean codes on EventBus when an activity resumes in
 * the foreground or stops while the process is in the background.
 */
package com.dalterel.lyhjhc;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import app.billing.BillingManager;
import app.media.FileInfo;
import app.ui.SdkInitLogger;

import peer.Device;

import com.dalterel.lyhjhc.bean.EventBean;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class App extends Application {
    /**
     * Static device returned by getSelectedUser; it is null unless some caller assigns it.
     */
    public static Device user;
    public static App instance;
    public static String appName = "FullStackPhoneMove";
    /**
     * Set to true in onCreate when the default locale's language matches Chinese; onCreate does
     * not set it back to false.
     */
    public static boolean isChinese = false;
    /**
     * Holds the base context from attachBaseContext until onCreate replaces it with the
     * application context.
     */
    public static Context appContext;
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    public static SharedPreferences defaultPrefs;
    public static BillingManager settingsManager;
    /**
     * Category lists keyed by the integer type codes callers use (1 contacts, 2 photos, 3 music, 4
     * videos, 5 calendar, -1 software); a key can map to null.
     */
    public static Map<Integer, List<FileInfo>> typeFiles = new HashMap<>();
    public static Map<Integer, List<FileInfo>> cachedFiles = new HashMap<>();
    public static Map<Integer, List<FileInfo>> pendingFiles = new HashMap<>();

    public static void putPendingFiles(int type, List<FileInfo> files) {
        pendingFiles.put(type, files);
    }

    /**
     * Replaces whatever list was stored for the type; a null value is stored as is, and
     * getTypeFiles later reads it back as an empty list.
     */
    public static void addTypeFile(int type, List<FileInfo> values) {
        Log.d("TAG", "addTypeFile:添加否： " + type + "  " + values);
        typeFiles.put(type, values);
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * Fixed pool of five threads, created when the class loads and shared by any caller.
     */
    public static Executor threadPool = Executors.newFixedThreadPool(5);

    /**
     * Reads the GroupName key from the default preferences and falls back to WORKGROUP;
     * defaultPrefs is only assigned in onCreate, so a call made before then dereferences null.
     */
    public static String getGroupName() {
        return defaultPrefs.getString("GroupName", "WORKGROUP");
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so storing the base context here gives
        // getContext a value for code that runs in between.
        appContext = base;
    }

    public static Context getContext() {

        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Reads the label string resource named in ApplicationInfo. Any failure, for example a
        // labelRes of 0 when no label resource exists, leaves appName null rather than the default
        // string.
        synchronized (App.class) {
            try {
                PackageManager pm = getPackageManager();
                PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
                int labelRes = pi.applicationInfo.labelRes;
                appName = getResources().getString(labelRes);
            } catch (Exception e) {
                e.printStackTrace();
                appName = null;
            }
        }
        Locale locale = Locale.getDefault();

        // Only the language part is compared, so any zh locale, traditional variants included,
        // sets the flag.
        if (locale.getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage()))
            isChinese = true;
        prefs = getSharedPreferences("data", Context.MODE_PRIVATE);
        // One editor is created up front and shared through prefsEditor; callers still have to
        // apply or commit their own changes.
        prefsEditor = prefs.edit();

        // MMKV has to be initialized before any mmkvWithID call, such as the one FasongActivity
        // makes when its button is clicked.
        MMKV.initialize(getBaseContext());
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        appContext = getApplicationContext();
        Log.e("TAG", "context = getApplicationContext()执行了" + appContext);
        instance = this;
        // The BillingManager is built only if none exists yet; refreshSubscriptionState is then
        // called with false either way.
        if (settingsManager == null) {
            settingsManager = new BillingManager(appContext);
        }
        settingsManager.refreshSubscriptionState(false);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.e("onActivityCreated", activity.getLocalClassName() + "");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.e("onActivityStarted", activity.getLocalClassName() + "");

            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.e("onActivityResumed", activity.getLocalClassName() + "");
                // EventBean 2222 is posted only when the process check reports this package as not
                // in the background.
                boolean appInBackground = isAppInBackground(getContext());
                if (!appInBackground) {
                    EventBus.getDefault().post(new EventBean(2222));
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.e("onActivityPaused", activity.getLocalClassName() + "");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.e("onActivityStopped", activity.getLocalClassName() + "");
                // Once the last visible activity stops, the process can be reported as background,
                // and EventBean 1111 is then posted.
                boolean appInBackground = isAppInBackground(getContext());
                if (appInBackground){
                    EventBus.getDefault().post(new EventBean(1111));
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.e("onActivityDestroyed", activity.getLocalClassName() + "");
            }
        });

        Log.e("穿穿广告", "initAd: 开始==========");
        // Builds the configuration map from the app id and key strings, then initializes the ad
        // SDK with the application context and reports through SdkInitLogger.
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        Map<String, String> map = sdk.getMBConfigurationMap("YOUR_MBRIDGE_APP_ID", "YOUR_MBRIDGE_APP_KEY");
        sdk.init(map, appContext, new SdkInitLogger());
    }

    public static SharedPreferences getDefaultPrefs() {
        Log.e("TAG", "getPref:-------------------------- " + defaultPrefs);
        return defaultPrefs;
    }


    /**
     * 根据类型分别获取相应数据
     */
    public static List<FileInfo> getTypeFiles(int type) {

        // Returns the stored list itself, so callers that change checked flags change the shared
        // cache. For a missing or null entry it returns a new empty list that is not stored, so
        // changes made to that list are lost.
        List<FileInfo> list = typeFiles.get(type);
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    // Not getUser(): that name is taken by a (hidden) method of ContextWrapper in the full platform jar.
    public static Device getSelectedUser() {

        Log.e("TAG", "getUser:========= " + user);
        return user;
    }


    /**
     * 判断应用是否在后台运行
     */
    public static boolean isAppInBackground(Context context) {
        // Scans the running processes for one whose name equals the package name, and the first
        // match decides the result: IMPORTANCE_BACKGROUND gives true, any other importance gives
        // false, and no match leaves false.
        boolean inBack = false;
        ActivityManager am=(ActivityManager)context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningProcess:
                runningProcesses) {
            if (runningProcess.processName.equals(context.getPackageName())){
                if (runningProcess.importance== ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND){
                    inBack=true;
                    Log.i("后台", runningProcess.processName);
                    break;
                }else{
                    inBack=false;
                    Log.i("前台", runningProcess.processName);
                    break;
                }
            }

        }
        return inBack;
    }

}
