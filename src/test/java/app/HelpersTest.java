/*
 * Robolectric tests for helper classes, each run against Android's simulated framework: edge-zone
 * scrolling of a ListView, a TaskHost that runs queued show, hide and cache-clear tasks one after
 * another, one-time SDK setup, copying a received file into the matching MediaStore collection,
 * and a calendar event with its reminder. Work posted to the main looper runs only when the tests
 * idle the shadow looper, so every helper here idles it after acting.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import adcache.JsonCache;
import adcore.AdManager;
import adinfo.AdInfo;
import adsession.AdItem;
import app.init.SdkInitializer;
import app.media.CalendarUtil;
import app.media.MediaSaver;
import app.scroll.ListViewAutoScroller;
import app.session.ContextHolder;
import app.session.SessionManager;
import app.task.ClearCacheTask;
import app.task.HideViewTask;
import app.task.ShowViewTask;
import app.task.TaskHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import testutil.DeviceProviders;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * Sends one touch at x 10 and the given y, then lets 400 ms of main-looper time pass so that
     * scroll steps posted by the scroller run before the caller checks the list.
     */
    static void touch(ListViewAutoScroller scroller, ListView list, int action, float y) {
        long now = SystemClock.uptimeMillis();
        scroller.onTouch(list, MotionEvent.obtain(now, now, action, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void listScrollsTowardTheTouchedEdge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        String[] rows = new String[200];
        java.util.Arrays.fill(rows, "row");
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        activity.setContentView(list);
        // Idling lays the list out, so getHeight() below returns the laid-out height and not zero.
        shadowOf(Looper.getMainLooper()).idle();
        ListViewAutoScroller scroller = new ListViewAutoScroller(list);
        scroller.enabled = true;
        int height = list.getHeight();

        // the middle is outside both edge zones; the top zone cannot scroll a list at its start
        touch(scroller, list, MotionEvent.ACTION_DOWN, height / 2f);
        touch(scroller, list, MotionEvent.ACTION_DOWN, 2);
        assertEquals(0, list.getFirstVisiblePosition());
        touch(scroller, list, MotionEvent.ACTION_UP, 2);

        // A press near the bottom edge should move the list forward; the position reached is kept
        // to show that the top zone later moves it back.
        touch(scroller, list, MotionEvent.ACTION_DOWN, height - 2);
        touch(scroller, list, MotionEvent.ACTION_UP, height - 2);
        int scrolledTo = list.getFirstVisiblePosition();
        assertTrue(scrolledTo > 0);

        touch(scroller, list, MotionEvent.ACTION_DOWN, 2);
        touch(scroller, list, MotionEvent.ACTION_UP, 2);
        assertTrue(list.getFirstVisiblePosition() < scrolledTo);
    }

    /**
     * Polls up to 500 times at 5 ms, about 2.5 s, and idles the main looper between sleeps so a
     * task that finishes on the main thread can hand over to the next; fails if a task is still
     * current at the end.
     */
    static void runTasks(TaskHost host) throws InterruptedException {
        for (int i = 0; i < 500 && host.currentTask != null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(host.currentTask);
    }

    @Test
    public void taskHostRunsItsTasksInTurn() throws Exception {
        WebView adView = new WebView(RuntimeEnvironment.getApplication());
        AdItem ad = new AdItem();
        ad.sessionId = "s1";
        ad.adInfo = new AdInfo();
        ad.adInfo.webView = adView;
        AdManager.instance.adItems.add(ad);
        JsonCache cache = new JsonCache();
        HashSet<String> sessions = new HashSet<>(Collections.singleton("s1"));
        JSONObject json = new JSONObject("{\"views\":[1,2]}");

        TaskHost host = new TaskHost();
        ShowViewTask show = new ShowViewTask(cache, sessions, json, 10);
        host.submit(show);
        host.submit(new HideViewTask(cache, sessions, json, 20));
        // an unchanged hierarchy is not pushed again, so the ad stays hidden
        host.submit(new ShowViewTask(cache, sessions, new JSONObject(json.toString()), 30));
        // submit() starts the first task at once and queues the rest, so the show task is current
        // and the hide task and the repeated show wait behind it.
        assertSame(show, host.currentTask);
        assertEquals(2, host.queue.size());
        runTasks(host);
        // After the run the hide task's state stands, the evaluated JavaScript is the first show's
        // call, and the cache still holds the first JSON object, not its equal copy.
        assertEquals(AdInfo.AdState.AD_STATE_NOTVISIBLE, ad.adInfo.state);
        assertEquals("setNativeViewHierarchy(\"{\\\"views\\\":[1,2]}\")", shadowOf(adView).getLastEvaluatedJavascript());
        assertSame(json, cache.cachedJson);

        // once the cache is cleared the same hierarchy is pushed
        host.submit(new ClearCacheTask(cache));
        host.submit(new ShowViewTask(cache, sessions, json, 40));
        runTasks(host);
        assertEquals(AdInfo.AdState.AD_STATE_VISIBLE, ad.adInfo.state);
    }

    @Test
    public void sdkInitRunsOnce() {
        Application app = RuntimeEnvironment.getApplication();
        SdkInitializer.init(app);
        SessionManager manager = SessionManager.getInstance();
        assertNotNull(manager.volumeObserver);
        assertSame(app, ContextHolder.instance.context);
        // Clearing the observer and calling init again checks that the second call does no setup:
        // the field stays null.
        manager.volumeObserver = null;
        SdkInitializer.init(app);
        assertNull(manager.volumeObserver);
    }

    @Test
    public void mediaSaverAddsARowPerType() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "received");
        Files.write(file.toPath(), "media bytes".getBytes());
        // Types 2, 3, 4 and -1 map to the image, audio, video and download collections with the
        // MIME types below; type 1 is checked after the loop for making no row.
        int[] types = {2, 3, 4, -1};
        Uri[] tables = {MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Downloads.getContentUri("external")};
        String[] mimes = {"image/jpeg", "audio/mpeg", "video/mp4", "application/vnd.android.package-archive"};
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        for (int i = 0; i < types.length; i++) {
            ByteArrayOutputStream written = new ByteArrayOutputStream();
            // The resolver numbers inserts 1, 2, 3, 4 in order, so the i-th insert's row URI is
            // its table plus i + 1; the stream registered there captures the bytes copied into the
            // row.
            resolver.registerOutputStream(Uri.parse(tables[i] + "/" + (i + 1)), written);
            new MediaSaver().saveToMediaStore(app, file, types[i]);
            ShadowContentResolver.InsertStatement row = resolver.getInsertStatements().get(i);
            assertEquals(tables[i], row.getUri());
            assertEquals(mimes[i], row.getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
            assertEquals("media bytes", written.toString());
        }
        // contacts have no media collection
        new MediaSaver().saveToMediaStore(app, file, 1);
        // Still four rows: the type 1 save made no insert.
        assertEquals(4, resolver.getInsertStatements().size());
    }

    @Test
    public void mediaSaverWritesThePackageOnAndroid10() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "received.apk");
        Files.write(file.toPath(), "apk bytes".getBytes());
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // This is the test's only insert, so it is numbered 1 and the Downloads row URI ends in
        // /1.
        shadowOf(app.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Downloads.getContentUri("external") + "/1"), written);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to Q so the Android 10 path runs, and the finally block restores it so
        // later tests in the same JVM see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            new MediaSaver().saveToMediaStore(app, file, -1);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals("apk bytes", written.toString());
    }

    @Test
    public void insertedEventGetsItsAlarm() {
        DeviceProviders calendar = DeviceProviders.calendar();
        CalendarUtil.insertEvent(RuntimeEnvironment.getApplication(), "Meet", "d", 1000, 2000);
        ContentValues reminder = calendar.rows("reminders").get(0);
        // The reminder must point at the event row's _id and use the alert method, which ties the
        // two inserts together.
        assertEquals(calendar.rows("events").get(0).getAsLong("_id"), reminder.getAsLong(CalendarContract.Reminders.EVENT_ID));
        assertEquals(CalendarContract.Reminders.METHOD_ALERT, (int) reminder.getAsInteger(CalendarContract.Reminders.METHOD));
    }
}
