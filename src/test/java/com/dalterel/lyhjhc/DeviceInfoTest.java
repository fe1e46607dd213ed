/*
 * Robolectric tests for the device, screen and speed-test screens, each reached by clicking its
 * button on MainActivity. setUp marks the agreement as accepted, points network settings at
 * loopback and gives the default display a 1080*2400 panel at 400 dpi; each test then registers
 * sensors, features, cameras or Wi-Fi with the shadows before opening the screen and compares the
 * texts it shows. The speed tests start FileDownloader's service by hand and poll with waitFor,
 * which moves the main looper's clock on as it sleeps.
 */
package com.dalterel.lyhjhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.dalterel.lyhjhc.activity.PingmuActivity;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.services.FileDownloadService;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
  private Application app;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    // A true flag in the data prefs means the agreement is accepted, so home buttons open their
    // screens instead of asking again.
    app.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putBoolean("flag", true).commit();
    // Port 1 on loopback is closed, so any review request fails at once instead of leaving the
    // machine.
    App.getDefaultPrefs().edit().putString("BroadcastAddress", "127.0.0.1")
        .putString("ReviewUrl", "http://127.0.0.1:1/goodReputationGui/findJson").commit();
    // a 1080*2400 screen at 400 dpi: 6.58 inches, 9:20; the app window keeps Robolectric's size
    ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
    display.setRealWidth(1080);
    display.setRealHeight(2400);
    display.setXdpi(400);
    display.setYdpi(400);
  }

  private Activity openFromHome(int buttonId) throws Exception {
    // Builds the home screen, clicks one button and builds the activity it started from the same
    // intent, so that activity gets its extras.
    MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
    home.findViewById(buttonId).performClick();
    Intent next = shadowOf(home).getNextStartedActivity();
    @SuppressWarnings("unchecked")
    Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
    return Robolectric.buildActivity(screen, next).setup().get();
  }

  /** Robolectric only records a started service: FileDownloader's is started here as Android would. */
  private WangsuActivity openSpeedTest() throws Exception {
    WangsuActivity screen = (WangsuActivity) openFromHome(R.id.btn_wangsu);
    if (!FileDownloader.getImpl().isServiceConnected()) { // else started by an earlier test
      // The service start is only recorded, so this waits for the request, then creates the
      // service from that intent and delivers a start command with flags 0 and start id 1.
      waitFor(() -> shadowOf(app).peekNextStartedService() != null);
      Robolectric.buildService(FileDownloadService.SharedMainProcessService.class,
          shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }
    return screen;
  }

  /**
   * The id must belong to a TextView, or the cast throws.
   */
  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    // Up to 600 rounds of 20 ms real sleep plus 20 ms of looper time, about 12 s, so background
    // threads and delayed main-thread posts both progress; fails if the condition never holds.
    for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
    assertTrue(done.getAsBoolean());
  }

  @Test
  public void deviceScreenShowsWhatTheDeviceReports() throws Exception {
    SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
    shadowOf(sensors).addSensor(accelerometer);
    shadowOf(sensors).addSensor(light);
    shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
    shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    ShadowBluetoothAdapter.setIsBluetoothSupported(false);
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    Camera.CameraInfo front = new Camera.CameraInfo();
    front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    // Camera 0 faces back and camera 1 faces front; the screen is expected to show these indexes.
    ShadowCamera.addCameraInfo(0, back);
    ShadowCamera.addCameraInfo(1, front);
    WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    wifi.setWifiEnabled(true);
    WifiInfo info = ShadowWifiInfo.newInstance();
    // The Wi-Fi address is set as an InetAddress so that the row can be compared with the literal
    // text 10.9.8.7.
    shadowOf(info).setInetAddress(InetAddress.getByName("10.9.8.7"));
    shadowOf(wifi).setConnectionInfo(info);

    ShebeiActivity screen = (ShebeiActivity) openFromHome(R.id.btn_shebei);
    // The events are sent after the screen has registered its listeners, so the values reach its
    // text views.
    shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
        .setSensor(accelerometer).setValues(new float[] {0f, 9.81f, -1.5f}).build(), accelerometer);
    shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
        .setSensor(light).setValues(new float[] {12.5f}).build(), light);

    assertEquals(Build.MODEL, text(screen, R.id.model_text));
    assertEquals(Build.VERSION.RELEASE, text(screen, R.id.version_text));
    // The diagonal is sqrt(1080^2 + 2400^2) = 2631.8 px, divided by 400 dpi gives 6.58 inches, and
    // 1080:2400 divided by their common factor 120 gives 9:20.
    assertEquals("6.58" + screen.getString(R.string.inch), text(screen, R.id.screen_size_text));
    assertEquals("1080*2400", text(screen, R.id.resolution_text));
    assertEquals("9:20", text(screen, R.id.aspect_ratio_text));
    assertEquals(screen.getString(R.string.linked), text(screen, R.id.wifi_status_text));
    assertEquals("10.9.8.7", text(screen, R.id.wifi_address_text));
    // the IP row shows the address found on the interfaces, not the Wi-Fi one
    String ip = text(screen, R.id.ip_address_text);
    // The branch depends on the host's network interfaces: a linked status needs an address owned
    // by a real interface, otherwise the IP text is a single space.
    if (text(screen, R.id.ip_status_text).equals(screen.getString(R.string.linked))) {
      assertNotNull(NetworkInterface.getByInetAddress(InetAddress.getByName(ip)));
    } else {
      assertEquals(" ", ip);
    }
    assertEquals(Runtime.getRuntime().availableProcessors() + "", text(screen, R.id.cpu_cores_text));
    assertEquals(screen.getString(R.string.no), text(screen, R.id.bluetooth_text));
    assertEquals(screen.getString(R.string.yes), text(screen, R.id.nfc_text));
    assertEquals(screen.getString(R.string.yes), text(screen, R.id.gyro_text));
    assertEquals(screen.getString(R.string.yes), text(screen, R.id.camera_feature_text));
    assertEquals("1", text(screen, R.id.front_camera_text));
    assertEquals("0", text(screen, R.id.back_camera_text));
    assertEquals("12.5lx", text(screen, R.id.light_text));
    // Readings show only their integer part, cut toward zero: 9.81 shows as 9 and -1.5 as -1.
    assertEquals("X: 0\nY: 9\nZ: -1", text(screen, R.id.accel_text));
    // the interstitial, when this visit loads one, is shown 2 s later
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
  }

  @Test
  public void absentFeaturesShowNo() throws Exception {
    // No sensors, features or cameras are registered in this test, so NFC, gyroscope and camera
    // read as no.
    ShebeiActivity screen = (ShebeiActivity) openFromHome(R.id.btn_shebei);
    assertEquals(screen.getString(R.string.no), text(screen, R.id.nfc_text));
    assertEquals(screen.getString(R.string.no), text(screen, R.id.gyro_text));
    assertEquals(screen.getString(R.string.no), text(screen, R.id.camera_feature_text));
    assertEquals("2", text(screen, R.id.front_camera_text));
  }

  @Test
  public void screenInfoShowsTheDisplay() throws Exception {
    // Brightness 128 out of the 0 to 255 range is 50.2%, shown as 50%.
    Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
    PingmuActivity screen = (PingmuActivity) openFromHome(R.id.btn_pingmu);
    assertEquals("1080*2400", text(screen, R.id.tvMidLeftText));
    assertEquals("9:20", text(screen, R.id.tvMidRightText));
    assertEquals("6.58" + screen.getString(R.string.text_size), text(screen, R.id.tvLeftText));
    assertEquals("50%", text(screen, R.id.tvRightText));
  }

  @Test
  public void speedTestAgainstTheLocalServerShowsItsFigures() throws Exception {
    LocalServer server = LocalServer.start(0);
    try {
      App.getDefaultPrefs().edit().putString("SpeedTestUrl", server.url("/speedtest.bin")).commit();
      WangsuActivity screen = openSpeedTest();
      // The test waits for both the jitter and delay texts to fill, and only then reads the
      // figures.
      waitFor(() -> screen.jitterText.length() > 0 && screen.delayText.length() > 0);
      assertTrue(text(screen, R.id.download_speed_text).matches("\\d+Mbps"));
      assertTrue(text(screen, R.id.upload_speed_text).matches("\\d+Mbps"));
      assertEquals("2ms", text(screen, R.id.jitter_text));
      assertTrue(text(screen, R.id.delay_text).matches("\\d+ms"));
      // The download must have completed with exactly FILE_SIZE bytes, and its file must be
      // deleted afterwards.
      assertEquals(FileDownloadStatus.completed, screen.downloadTask.getStatus());
      assertEquals(LocalServer.FILE_SIZE, screen.downloadTask.getLargeFileSoFarBytes());
      assertFalse(new File(screen.downloadTask.getTargetFilePath()).exists());
      // the sampling timer was stopped: its task is already cancelled
      assertFalse(screen.trafficMonitor.speedTask.cancel());
    } finally {
      server.stop();
    }
  }

  @Test
  public void speedTestWithNothingListeningEndsInTheErrorPath() throws Exception {
    int port;
    // Binding port 0 picks a free port; closing the socket leaves nothing listening there, so the
    // connection is refused.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    App.getDefaultPrefs().edit().putString("SpeedTestUrl", "http://127.0.0.1:" + port + "/speedtest.bin").commit();
    WangsuActivity screen = openSpeedTest();
    waitFor(() -> screen.downloadTask.getStatus() == FileDownloadStatus.error && screen.delayText.length() > 0);
    // On the error path the delay shows --, the download speed stays empty, the partial file is
    // deleted and the screen stays open.
    assertEquals("--", text(screen, R.id.delay_text));
    assertEquals("", text(screen, R.id.download_speed_text));
    assertFalse(new File(screen.downloadTask.getTargetFilePath()).exists());
    assertFalse(screen.isFinishing());
  }
}
