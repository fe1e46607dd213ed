/*
 * Robolectric tests for the splash and home screens: first-run consent, the timed hand-off to
 * MainActivity, the gauges, button routing, consent gating, ads against a subscription, the
 * server-driven review prompt and the exit dialog. Tests build the home screen through home(),
 * which writes the consent flag first, read launches through opened() and answer dialogs with
 * press(). setUp clears DataPrefs and points the review and broadcast settings at loopback, so no
 * state or traffic carries from one test to the next.
 */
package com.dalterel.lyhjhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dalterel.lyhjhc.activity.CodeActivity;
import com.dalterel.lyhjhc.activity.CpsAdWebActivity;
import com.dalterel.lyhjhc.activity.PingmuActivity;
import com.google.zxing.activity.CaptureActivity;
import com.tencent.mmkv.MMKV;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.media.DataPrefs;
import app.netstats.NetThreadHelper;
import app.transfer.BaseActivity;
import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
  private Context app;
  private SharedPreferences data;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    data = app.getSharedPreferences("data", Context.MODE_PRIVATE);
    // the review POST fails at once on a closed loopback port; the offline message goes to loopback
    App.getDefaultPrefs().edit().putString("ReviewUrl", "http://127.0.0.1:1/goodReputationGui/findJson")
        .putString("BroadcastAddress", "127.0.0.1").commit();
    // Clearing DataPrefs keeps review keys such as open and probability from one test out of the
    // next.
    DataPrefs.getEditor().clear().commit();
  }

  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    // Up to 500 rounds of 20 ms, about 10 s of real time; idle() runs pending main-looper work
    // without moving its clock.
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(done.getAsBoolean());
  }

  private static void press(int which) {
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    // Idling after the click lets the button's handler and anything it posts finish before the
    // caller checks.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private MainActivity home(boolean agreed) {
    // commit() writes the flag synchronously, so MainActivity sees it when it is created on the
    // next line.
    data.edit().putBoolean("flag", agreed).commit();
    return Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  private static Class<?> opened(Activity from) throws ClassNotFoundException {
    Intent next = shadowOf(from).getNextStartedActivity();
    // Each call takes one recorded launch, so a second call that returns null shows the screen
    // started only one activity.
    return next == null ? null : Class.forName(next.getComponent().getClassName());
  }

  @Test
  public void firstRunAgreeOpensHomeAfterTwoSecondsAndRefuseCloses() throws Exception {
    Qidongye splash = Robolectric.buildActivity(Qidongye.class).setup().get();
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    press(DialogInterface.BUTTON_POSITIVE);
    assertTrue(data.getBoolean("flag", false));
    assertEquals(3, data.getInt("chance", 0));
    // The home screen opens exactly at 2 s: nothing after 1900 ms of looper time, MainActivity
    // after 100 ms more.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
    assertNull(opened(splash));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertEquals(MainActivity.class, opened(splash));

    // Clearing data makes the next splash a first run again, so the consent dialog shows for the
    // refusal case.
    data.edit().clear().commit();
    Qidongye refused = Robolectric.buildActivity(Qidongye.class).setup().get();
    press(DialogInterface.BUTTON_NEGATIVE);
    assertFalse(data.getBoolean("flag", true));
    assertTrue(refused.isFinishing());
  }

  @Test
  public void laterRunGoesThroughSplashToHomeOnce() throws Exception {
    data.edit().putBoolean("flag", true).commit();
    Qidongye splash = Robolectric.buildActivity(Qidongye.class).setup().get();
    assertNull(ShadowDialog.getLatestDialog());
    // the ad stand-in has no splash ad, so the placeholder card stays
    assertEquals(View.VISIBLE, splash.adCard.getVisibility());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertEquals(MainActivity.class, opened(splash));
    assertNull(opened(splash));
    assertTrue(splash.isFinishing());
  }

  @Test
  public void gaugesShowMemoryAndDiskWhenCpuMaximumIsUnreadable() throws Exception {
    // The first line of /proc/meminfo gives MemTotal in kB; its second field times 1024 is the
    // total in bytes, and a quarter of that available means 75% in use.
    long total = Long.parseLong(Files.readAllLines(Paths.get("/proc/meminfo")).get(0).split("\\s+")[1]) * 1024L;
    ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
    memory.availMem = total / 4;
    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    // 1000 blocks with 250 free and 250 available leaves 750 in use, so the disk gauge reads 75%.
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
    // this host has no /system/bin/cat, so cpu0's maximum reads "N/A"
    assertEquals("N/A", MainActivity.getMaxCpuFreq());
    MainActivity home = home(true);
    // One point either way is allowed, since the total is read from the host and a quarter of it
    // may not give a whole percentage.
    assertTrue(Math.abs(home.memoryProgress.getProgress() - 75) <= 1);
    assertEquals(75, home.diskProgress.getProgress());
    // The maximum reads N/A, and with it the CPU gauge stays at 0.
    assertEquals(0, home.cpuProgress.getProgress());
  }

  @Test
  public void eachHomeButtonOpensItsScreen() throws Exception {
    // Permissions are granted up front so buttons that need storage, contacts, calendar or camera
    // open their screens directly.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS,
        Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
        Manifest.permission.CAMERA);
    MainActivity home = home(true);
    home.findViewById(R.id.btn_code).performClick();
    Intent code = shadowOf(home).getNextStartedActivity();
    assertEquals(CodeActivity.class.getName(), code.getComponent().getClassName());
    // The code screen receives this device's local IP as its code extra.
    assertEquals(BaseActivity.getLocalIpAddress(), code.getStringExtra("code"));
    int[] buttons = {R.id.btn_send, R.id.btn_shebei, R.id.btn_wangsu, R.id.btn_pingmu, R.id.btn_privacy,
        R.id.callbackIcon, R.id.btn_scan};
    Class<?>[] screens = {FasongActivity.class, ShebeiActivity.class, WangsuActivity.class, PingmuActivity.class,
        YinsiActivity.class, CpsAdWebActivity.class, CaptureActivity.class};
    for (int i = 0; i < buttons.length; i++) {
      home.findViewById(buttons[i]).performClick();
      assertEquals(screens[i], opened(home));
    }
    // A successful scan is fed back as if CaptureActivity returned it, and its URL must be passed
    // on in the url extra.
    shadowOf(home).receiveResult(new Intent(home, CaptureActivity.class), Activity.RESULT_OK,
        new Intent().putExtra("qr_scan_result", "http://127.0.0.1/page"));
    Intent shown = shadowOf(home).getNextStartedActivity();
    assertEquals(SaomaZhanshi.class.getName(), shown.getComponent().getClassName());
    assertEquals("http://127.0.0.1/page", shown.getStringExtra("url"));
  }

  @Test
  public void gatedButtonWithoutConsentAsksAgainAndOpensNothing() throws Exception {
    MainActivity home = home(false);
    // Without consent no dialog shows at start; the first gated click shows the toast, the pending
    // panel and a consent dialog instead of opening a screen.
    assertNull(ShadowDialog.getLatestDialog());
    home.findViewById(R.id.btn_shebei).performClick();
    assertNull(opened(home));
    assertEquals("请先同意用户协议!", ShadowToast.getTextOfLatestToast());
    assertEquals(View.VISIBLE, home.pendingPanelA.getVisibility());
    // Refusing keeps the flag false; the next click asks again, and only after agreeing does a
    // third click open the screen.
    press(DialogInterface.BUTTON_NEGATIVE);
    assertFalse(data.getBoolean("flag", true));
    home.findViewById(R.id.btn_shebei).performClick();
    press(DialogInterface.BUTTON_POSITIVE);
    assertTrue(data.getBoolean("flag", false));
    home.findViewById(R.id.btn_shebei).performClick();
    assertEquals(ShebeiActivity.class, opened(home));
    assertEquals(View.VISIBLE, home.agreedPanelA.getVisibility());
  }

  @Test
  public void adsShowOnlyWithoutSubscription() {
    MainActivity free = home(true);
    assertEquals(View.VISIBLE, free.adImage.getVisibility());
    assertNotNull(free.bannerView);
    assertNotNull(free.adManager.interstitialHandler);
    assertTrue(free.getOnBackPressedDispatcher().hasEnabledCallbacks());
    free.findViewById(R.id.close_banner).performClick();
    assertEquals(View.GONE, free.adImage.getVisibility());
    assertEquals(View.GONE, free.closeImage.getVisibility());

    // Setting v to true in the VV store makes the next home screen the subscribed case: no banner,
    // no interstitial handler and no back-press callback.
    MMKV.mmkvWithID("VV").encode("v", true);
    MainActivity subscriber = home(true);
    assertEquals(View.GONE, subscriber.adImage.getVisibility());
    assertEquals(View.GONE, subscriber.closeImage.getVisibility());
    assertNull(subscriber.bannerView);
    assertNull(subscriber.adManager.interstitialHandler);
    assertFalse(subscriber.getOnBackPressedDispatcher().hasEnabledCallbacks());
  }

  @Test
  public void reviewPromptFollowsServerOddsAndStopsAfterRating() throws Exception {
    LocalServer server = LocalServer.start(0);
    try {
      App.getDefaultPrefs().edit().putString("ReviewUrl", server.url("/goodReputationGui/findJson")).commit();
      home(true);
      // The local server's answer is stored as open true with probability 100, and after that a
      // new home screen shows the prompt.
      waitFor(() -> DataPrefs.prefs.contains("open"));
    } finally {
      server.stop();
    }
    assertTrue(DataPrefs.prefs.getBoolean("open", false));
    assertEquals(100, DataPrefs.prefs.getInt("probability", 0));
    MainActivity home = home(true);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    // Rating sets commentflag and opens the store page; the next home screen shows no new dialog,
    // so the shown-dialog count stays the same.
    press(DialogInterface.BUTTON_POSITIVE);
    assertTrue(DataPrefs.prefs.getBoolean("commentflag", false));
    assertEquals("market://details?id=" + app.getPackageName(),
        shadowOf(home).getNextStartedActivity().getDataString());
    int shown = ShadowDialog.getShownDialogs().size();
    home(true);
    assertEquals(shown, ShadowDialog.getShownDialogs().size());
  }

  @Test
  public void reviewOddsAtTheirEdges() {
    // nextInt(100) gives 0..99: probability 100 always passes, 0 never does
    DataPrefs.getEditor().putBoolean("open", true).putInt("probability", 100).commit();
    home(true);
    // Probability 100 shows the prompt on the first home screen; with 0 the second screen adds no
    // dialog, so the count stays 1.
    assertEquals(1, ShadowDialog.getShownDialogs().size());
    DataPrefs.getEditor().putInt("probability", 0).commit();
    home(true);
    assertEquals(1, ShadowDialog.getShownDialogs().size());
  }

  @Test
  public void leavingHomeThroughExitDialogSendsOfflineMessage() throws Exception {
    MainActivity home = home(true);
    NetThreadHelper helper = NetThreadHelper.create();
    // the entry announcement on the BroadcastAddress setting comes back to this device's own listener
    waitFor(() -> helper.devices.containsKey("127.0.0.1"));
    Thread.sleep(300);
    home.getOnBackPressedDispatcher().onBackPressed();
    // Back only opens the exit dialog; the screen finishes when its positive button is pressed.
    assertFalse(home.isFinishing());
    press(DialogInterface.BUTTON_POSITIVE);
    assertTrue(home.isFinishing());
    // The offline message removes the loopback entry, and after that the helper has stopped
    // listening.
    waitFor(() -> !helper.devices.containsKey("127.0.0.1"));
    assertFalse(helper.listening);
  }
}
