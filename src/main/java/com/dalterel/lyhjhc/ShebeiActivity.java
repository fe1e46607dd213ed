/*
 * Builds a device information screen. onCreate fills each TextView once with hardware facts:
 * Bluetooth, NFC, gyroscope and camera presence, camera ids, screen size, resolution and aspect
 * ratio, OS version, model, IP addresses, and CPU core count and summed frequency. Two sensor
 * listeners keep the light, acceleration and orientation fields updating live; they write straight
 * into views bound in onCreate, which registers them only after binding and keeps them until
 * onDestroy. findCameraId, getWifiIp and gcd each feed one value into that setup. On the first
 * eligible creation in a process, an interstitial ad may also be loaded.
 */
package com.dalterel.lyhjhc;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.base.BaseCompatActivity;
import app.ui.ShebeiRefreshRunnable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Random;

import app.billing.InterstitialAdManager;

public class ShebeiActivity extends BaseCompatActivity implements View.OnClickListener{
  public TextView titleText;
  public ImageView backImage;

  public TextView deviceText;

  public TextView screenSizeText;
  public TextView versionText;
  public TextView modelText;
  public TextView ipStatusText;
  public TextView wifiStatusText;
  public TextView cpuCoresText;
  public TextView cpuFreqText;
  public TextView bluetoothText;
  public TextView frontCameraText;
  public TextView backCameraText;
  public TextView accelText;
  public TextView orientationText;

  public TextView lightText;
  public TextView cameraFeatureText;
  public TextView gyroText;
  public TextView nfcText;
  public TextView ipAddressText;
  public TextView wifiAddressText;
  public TextView aspectRatioText;
  public TextView resolutionText;
  public SensorManager sensorManager;
  /**
   * Cached diagonal in inches. 0 means not yet measured, which triggers the measurement block in
   * onCreate; it stays 0 if that measurement throws.
   */
  public double screenInches = 0;
  /**
   * Static, so it outlives each instance for the life of the process: once an ad has been
   * attempted, later creations skip it.
   */
  public static boolean adShown = false;
  public InterstitialAdManager adHelper;

  /**
   * Shows the first value of a light sensor event, the ambient level in lux; for example 120.0
   * becomes "120.0lx".
   */
  public SensorEventListener lightListener = new SensorEventListener() {
    @Override
    public void onSensorChanged(SensorEvent event) {
      float luxValue = event.values[0];
      lightText.setText(luxValue + "lx");
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
  };

  // 方向2
  public SensorEventListener motionListener = new SensorEventListener() {
    // Last readings of each sensor, kept between events so each event combines the newest value of
    // one sensor with the stored value of the other; both start as zeros.
    public float accelerometerValues[] = new float[3];
    public float magneticFieldValues[] = new float[3];

    @Override
    public void onSensorChanged(SensorEvent event) {
      if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
        // Cloned because the sensor framework may reuse the event's array after the callback
        // returns.
        accelerometerValues = event.values.clone();
      } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
        magneticFieldValues = event.values.clone();
      }

      float[] R = new float[9];
      float[] values = new float[3];
      // The rotation matrix comes from gravity plus magnetic field. getOrientation turns it into
      // azimuth, pitch and roll in radians, in that order, which is why the second text labels
      // them Z, X, Y.
      SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticFieldValues);
      SensorManager.getOrientation(R, values);
      int[] acc = new int[3];
      int[] ori = new int[3];
      // Casting truncates toward zero: 9.81 m/s² shows as 9, and orientation angles, being radians
      // within about -3.14 to 3.14, show as whole numbers from -3 to 3.
      for (int i = 0; i < 3; i++) {
        acc[i] = (int) accelerometerValues[i];
        ori[i] = (int) values[i];
      }

      accelText.setText("X: " + acc[0] + "\nY: " + acc[1] + "\nZ: " + acc[2]);
      orientationText.setText("Z: " + ori[0] + "\nX: " + ori[1] + "\nY: " + ori[2]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
  };

  /**
   * 根据Camera.CameraInfo.CAMERA_FACING_FRONT/BACK获取相应摄像头的ID
   */
  public int findCameraId(int facing) {
    // 2 is returned when no camera faces the requested way. Otherwise the loop stops at the first
    // match, so with back camera 0 and front camera 1, asking for the front yields 1.
    int cameraId = 2;
    int numberOfCameras = Camera.getNumberOfCameras();
    Camera.CameraInfo info = new Camera.CameraInfo();
    for (int id = 0; id < numberOfCameras; id++) {
      Camera.getCameraInfo(id, info);
      if (info.facing == facing) {
        cameraId = id;
        break;
      }
    }
    return cameraId;
  }

  public String getWifiIp(Context context) {
    WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    System.out.println("11111111"+mWifiManager);
    // With Wi-Fi off, it asks the system to switch Wi-Fi on and returns "0" at once, the sentinel
    // onCreate shows as not linked.
    if (!mWifiManager.isWifiEnabled()) {
      System.out.println("11111111"+mWifiManager);
      mWifiManager.setWifiEnabled(true);
      return "0";
    }
    WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
    int ipAddress = mWifiInfo.getIpAddress();
    // WifiInfo packs the IPv4 address with its first octet in the lowest byte, so octets are read
    // from low to high: 0x0101A8C0 gives 192.168.1.1.
    String ip = (ipAddress & 0xFF) + "." +
            ((ipAddress >> 8) & 0xFF) + "." +
            ((ipAddress >> 16) & 0xFF) + "." +
            (ipAddress >> 24 & 0xFF);
    return ip;

  }

  /**
   * Euclid's algorithm on absolute values: signs are stripped, then the pair becomes (q, p % q)
   * until q is 0. gcd(1080, 2400) goes through (2400, 1080), (1080, 240), (240, 120) and (120, 0),
   * and returns 120.
   */
  public int gcd(int p, int q) {
    if (q == 0) return p;

    if (p < 0) return gcd(-p, q);

    if (q < 0) return gcd(p, -q);

    return gcd(q, p % q);
  }

  @Override
  public void onClick(View view) {
    // Only backImage registers this listener, so a click performs the back action and then shows a
    // toast.
    onBackPressed();
    Toast.makeText(this,"hello!",Toast.LENGTH_LONG).show();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_shebei);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    titleText = findViewById(R.id.title_text);
    backImage = findViewById(R.id.back_image);
    FrameLayout flAdContainer = findViewById(R.id.fl_ad_container);
    deviceText = findViewById(R.id.device_text);
    screenSizeText = findViewById(R.id.screen_size_text);
    resolutionText = findViewById(R.id.resolution_text);
    aspectRatioText = findViewById(R.id.aspect_ratio_text);
    versionText = findViewById(R.id.version_text);
    modelText = findViewById(R.id.model_text);
    ipStatusText = findViewById(R.id.ip_status_text);
    ipAddressText = findViewById(R.id.ip_address_text);

    wifiStatusText = findViewById(R.id.wifi_status_text);
    wifiAddressText = findViewById(R.id.wifi_address_text);
    cpuCoresText = findViewById(R.id.cpu_cores_text);
    cpuFreqText = findViewById(R.id.cpu_freq_text);
    TextView sectionLabel = findViewById(R.id.section_label);
    TextView summaryLabel = findViewById(R.id.summary_label);
    TextView detailLabel = findViewById(R.id.detail_label);
    frontCameraText = findViewById(R.id.front_camera_text);
    backCameraText = findViewById(R.id.back_camera_text);
    bluetoothText = findViewById(R.id.bluetooth_text);
    accelText = findViewById(R.id.accel_text);
    orientationText = findViewById(R.id.orientation_text);
    lightText = findViewById(R.id.light_text);
    cameraFeatureText = findViewById(R.id.camera_feature_text);
    gyroText = findViewById(R.id.gyro_text);
    nfcText = findViewById(R.id.nfc_text);
    TextView footerLabel = findViewById(R.id.footer_label);

    // About a 50% chance, at most once per process, to load the ad
    boolean shouldShowAd = new Random().nextInt(100) <= 50;
    // nextInt(100) yields 0 to 99, so 51 of the 100 values pass. The flag is set before loading,
    // so the attempt counts whether or not the ad loads.
    if (!adShown && shouldShowAd) {
      adShown = true;
      adHelper = new InterstitialAdManager(this);
      adHelper.loadAd();
      // The runnable, given this activity, is posted to the current thread's looper to run 2000 ms
      // later.
      new Handler().postDelayed(new ShebeiRefreshRunnable(this), 2000);
    }

    //传感器管理器
    sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    //获取加速度传感器
    Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    Sensor magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

    // Light uses the normal rate, while accelerometer and magnetometer share one listener at the
    // faster game rate.
    sensorManager.registerListener(lightListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
    sensorManager.registerListener(motionListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    sensorManager.registerListener(motionListener, magnetic, SensorManager.SENSOR_DELAY_GAME);

    final BluetoothAdapter bTAdapter = BluetoothAdapter.getDefaultAdapter();
    if (bTAdapter == null) {
      // 设备不支持蓝牙
      bluetoothText.setText(getString(R.string.no));
    } else {
      // 设备支持蓝牙
      bluetoothText.setText(getString(R.string.yes));
    }

    boolean hasNfcFeature = getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
    if (!hasNfcFeature) {
      // 设备不支持NFC
      nfcText.setText(getString(R.string.no));
    } else {
      nfcText.setText(getString(R.string.yes));
    }
    Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
    if (sensor == null) {
      //不支持
      gyroText.setText(getString(R.string.no));
    } else {
      //支持
      gyroText.setText(getString(R.string.yes));
    }
    PackageManager pm = getBaseContext().getPackageManager();
    // Either feature flag, or a non-zero camera count, is enough to show yes.
    boolean isSupport = (
            pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                    || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)
                    || Camera.getNumberOfCameras() > 0);
    if (!isSupport) {
      cameraFeatureText.setText(getString(R.string.no));
    } else {
      cameraFeatureText.setText(getString(R.string.yes));

    }

    // Shows the raw camera id, or 2 when no camera faces that way.
    frontCameraText.setText("" + findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT));
    backCameraText.setText("" + findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK));

    titleText.setText(getString(R.string.device));
    backImage.setOnClickListener(this);
    deviceText.setText(Build.DEVICE + "");

    // Uses the real display size, without subtracting system decorations, divided by per-axis
    // density. For example, 1080 by 2400 pixels at 400 dpi gives 2.7 and 6.0 inches, a diagonal of
    // 6.5795…, rounded half up to 6.58.
    if (screenInches == 0) {
      try {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        Point point = new Point();
        display.getRealSize(point);
        int phoneWidth = point.x;
        int phoneHeight = point.y;

        float x = phoneWidth / displayMetrics.xdpi;
        float y = phoneHeight / displayMetrics.ydpi;
        // This local shadows the field; the rounded result is stored through this.screenInches.
        double screenInches = Math.sqrt(x * x + y * y);
        BigDecimal bigDecimal = new BigDecimal(screenInches);
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        this.screenInches = bigDecimal.doubleValue();
      } catch (Exception e) {
        e.printStackTrace();
      }

    }



    screenSizeText.setText(screenInches + getString(R.string.inch));
    WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();
    DisplayMetrics displayMetrics = new DisplayMetrics();
    display.getRealMetrics(displayMetrics);
    // Dividing both sides by their greatest common divisor reduces the resolution: 1080 by 2400
    // with gcd 120 becomes 9:20.
    int gcd = gcd(displayMetrics.widthPixels, displayMetrics.heightPixels);

    this.aspectRatioText.setText(displayMetrics.widthPixels / gcd + ":" + displayMetrics.heightPixels / gcd);
    resolutionText.setText(displayMetrics.widthPixels + "*" + displayMetrics.heightPixels);


    versionText.setText(Build.VERSION.RELEASE);
    modelText.setText(Build.MODEL);
    String ip = "0";
    try {
      // Walks interfaces and their addresses until the first IPv4 address that is not loopback;
      // the labeled break leaves both loops at once. If none exists or enumeration throws, ip
      // stays "0".
      Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
      search:
      while (en.hasMoreElements()) {
        NetworkInterface intf = en.nextElement();
        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
          InetAddress inetAddress = enumIpAddr.nextElement();
          if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
            ip = inetAddress.getHostAddress();
            break search;
          }
        }
      }
    } catch (Exception ex) {
      // 获取失败时按未连接处理
    }

    // "0" means no address was found; a single space then fills the address view.
    if (ip.equals("0")) {
      ipStatusText.setText(getString(R.string.not_linked));
      ipAddressText.setText(" ");
    } else {
      ipStatusText.setText(getString(R.string.linked));
      ipAddressText.setText(ip);
    }

    // When the first call reports an address, getWifiIp runs a second time to fetch the text
    // shown.
    if (getWifiIp(this).equals("0")) {
      wifiStatusText.setText(getString(R.string.not_linked));
      wifiAddressText.setText(" ");
    } else {
      wifiStatusText.setText(getString(R.string.linked));
      wifiAddressText.setText(getWifiIp(this));
    }

    cpuCoresText.setText(Runtime.getRuntime().availableProcessors() + "");

    // 各 CPU 核心当前频率之和（KHZ）
    StringBuilder freqBuilder = new StringBuilder();
    ArrayList<Integer> freqList = new ArrayList<>();
    FileReader freqReader = null;
    try {
      Integer freq = 0;
      int cpuIndex = 0;
      // Probes cpu0, cpu1 and so on, stopping at the first missing directory, so a gap in
      // numbering ends the scan. A core with no cpufreq directory adds 0 and resets freq to 0.
      while (new File("/sys/devices/system/cpu/cpu" + cpuIndex + "/").exists()) {
        if (!new File("/sys/devices/system/cpu/cpu" + cpuIndex + "/cpufreq/").exists()) {
          freq = 0;
          freqList.add(0);
        } else if (new File("/sys/devices/system/cpu/cpu" + cpuIndex + "/cpufreq/scaling_cur_freq").exists()) {
          freqReader = new FileReader("/sys/devices/system/cpu/cpu" + cpuIndex + "/cpufreq/scaling_cur_freq");
          // The file holds one integer in kHz; trim drops the trailing newline before parsing.
          freq = Integer.valueOf(new BufferedReader(freqReader).readLine().trim());
          freqList.add(freq);
          freqReader.close();
        } else {
          // With a cpufreq directory but no scaling_cur_freq file, the previous reading held in
          // freq is repeated. For example, a core at 1800000 followed by one without the file adds
          // 1800000 twice.
          freqList.add(freq);
        }
        cpuIndex++;
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (freqReader != null) {
        try {
          freqReader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    String freqText;
    if (freqList.size() > 0) {
      int total = 0;
      for (Integer value : freqList) {
        total += value;
      }
      // Shows the sum across cores: four cores at 1200000 give 4800000KHZ. An empty list, as when
      // cpu0 is absent, gives 0KHZ.
      freqText = total + "KHZ";
    } else {
      freqText = "0KHZ";
    }
    cpuFreqText.setText(freqBuilder.append(freqText).append("").toString());
    // If the display offers getRawHeight and getRawWidth through reflection, their values replace
    // the aspect ratio and resolution set above. If either is missing, the exception is printed
    // and the earlier values stay.
    try {
      Class clz = display.getClass();
      Method method = clz.getMethod("getRawHeight");
      int height = (Integer) method.invoke(display);
      method = clz.getMethod("getRawWidth");
      int width = (Integer) method.invoke(display);
      this.aspectRatioText.setText(width / gcd(width, height) + ":" + height / gcd(width, height));
      resolutionText.setText(width + "*" + height);
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregistering both listeners from all their sensors stops events writing into views of a
    // destroyed activity.
    if (sensorManager != null) {
      sensorManager.unregisterListener(lightListener);
    }
    if (sensorManager != null) {
      sensorManager.unregisterListener(motionListener);
    }
  }
}
