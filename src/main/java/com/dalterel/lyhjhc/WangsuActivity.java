/*
 * Runs a network speed test as the screen opens. One background thread measures the TCP connect
 * time to the test URL's host, while a FileDownloader task fetches the same URL into the cache
 * directory. speedHandler runs on the main looper and keeps only the highest sample, so
 * downloadSpeed ends as the peak rate. onDestroy stops the sampling and pauses the download.
 */
package com.dalterel.lyhjhc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import app.base.BaseCompatActivity;
import app.billing.InterstitialAdManager;
import app.netstats.TrafficMonitor;
import app.ui.SpeedTestDownloadListener;
import app.ui.WangsuRefreshRunnable;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Speed test screen. On opening it times a connection to the test server (delay) and downloads
 * the file at the "SpeedTestUrl" setting with FileDownloader; while the file comes, TrafficMonitor's
 * SpeedTask posts the received KB/s to speedHandler, which keeps the highest sample in
 * downloadSpeed, and SpeedTestDownloadListener shows download, upload and jitter when it completes.
 */
public class WangsuActivity extends BaseCompatActivity {
  /** The loopback file server of the README's run (stubs/localserver, port 8090). */
  public static final String DEFAULT_SPEED_TEST_URL = "http://127.0.0.1:8090/speedtest.bin";

  /** Highest received speed of this test in KB/s. */
  public long downloadSpeed = 0;
  public TextView downloadSpeedText;
  public TextView uploadSpeedText;
  public TextView jitterText;
  public TextView delayText;
  public DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
  /**
   * Type name of the active network, or empty when no network is active.
   */
  public String netType = "";
  public TrafficMonitor trafficMonitor;
  public BaseDownloadTask downloadTask;
  public InterstitialAdManager adHelper;

  public Handler speedHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      // Messages with any other what are ignored, and obj must be a decimal string. Example:
      // samples 120, 340 and 210 leave downloadSpeed at 340.
      if (msg.what == 101010) {
        downloadSpeed = Math.max(downloadSpeed, Long.parseLong((String) msg.obj));
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_wangsu);
    setTitle(R.string.speed_test);
    downloadSpeedText = findViewById(R.id.download_speed_text);
    uploadSpeedText = findViewById(R.id.upload_speed_text);
    jitterText = findViewById(R.id.jitter_text);
    delayText = findViewById(R.id.delay_text);
    NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    if (info != null) {
      netType = info.getTypeName();
    }

    // As on the device screen: the interstitial loads now and shows 2 s later.
    adHelper = new InterstitialAdManager(this);
    adHelper.loadAd();
    new Handler().postDelayed(new WangsuRefreshRunnable(this), 2000);

    // Read once, so the delay probe and the download always use the same URL.
    final String url = App.getDefaultPrefs().getString("SpeedTestUrl", DEFAULT_SPEED_TEST_URL);
    new Thread(new Runnable() {
      @Override
      public void run() {
        String delay;
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
          URL u = new URL(url);
          // A URL with no explicit port uses the scheme's default, e.g. 80 for http; the connect
          // gives up after 3000 ms.
          socket.connect(new InetSocketAddress(u.getHost(), u.getPort() == -1 ? u.getDefaultPort() : u.getPort()), 3000);
          // Nanoseconds become whole milliseconds: 12,400,000 ns gives 12ms.
          delay = (System.nanoTime() - start) / 1000000 + "ms";
        } catch (Exception e) {
          // Any failure, such as a malformed URL, a refusal or a timeout, shows -- instead of a
          // time.
          delay = "--";
        }
        final String text = delay;
        // Views may only be changed on the UI thread, so the text is handed back there.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            delayText.setText(text);
          }
        });
      }
    }).start();

    // Must run before getImpl is used to create the task.
    FileDownloader.setup(this);
    downloadTask = FileDownloader.getImpl().create(url)
            .setPath(new File(getCacheDir(), "speedtest.bin").getPath())
            .setListener(new SpeedTestDownloadListener(this));
    downloadTask.start();
  }

  /** Stops the speed sampling that SpeedTestDownloadListener.pending started. */
  public void onDownloadFinished() {
    // trafficMonitor stays null until sampling has started, so an early call does nothing.
    if (trafficMonitor != null) {
      trafficMonitor.speedTask.cancel();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    onDownloadFinished();
    // Pausing keeps the transfer from going on after the screen is gone.
    downloadTask.pause();
  }
}
