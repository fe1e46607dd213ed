/*
 * Drives the send screen and its six category tabs under Robolectric, using real files on external
 * storage, contact and calendar rows from DeviceProviders, and an installed package. Choices made
 * on either screen are read back through the static per-type lists that App keeps, and setUp
 * clears them because they outlive each activity. Loading runs off the main thread, so every check
 * after a click goes through waitFor, which alternates idling the main looper with real sleeps.
 * The send screen opens each tab with pos i+1 for grid row i, and several tests build tabs
 * directly with those pos values.
 */
package com.dalterel.lyhjhc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.CalendarUtil;
import app.media.ContactUtil;
import app.media.FileInfo;
import app.recycler.BaseAdapter2;
import app.refresh.Refreshable;

import com.dalterel.lyhjhc.activity.DeviceListActivity;
import com.dalterel.lyhjhc.activity.OpenVipActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testutil.DeviceProviders;

@RunWith(RobolectricTestRunner.class)
public class SendPickTest {
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test starts with "flag" set and "chance" at 0;
        // sendCardNeedsAChanceOrTheSubscription relies on that 0 for its first tap.
        App.prefsEditor.putBoolean("flag", true).putInt("chance", 0).commit();
        // App.typeFiles is static and survives between activities and tests, so lists chosen
        // earlier are dropped here.
        App.typeFiles.clear();
    }

    /**
     * Polls done up to 500 times. Each round advances the main looper's clock by 20 ms, which runs
     * posted and delayed tasks, then sleeps 20 ms of real time so background loaders can progress.
     * That gives about 10 s of looper time and 10 s of wall time, after which the final assert
     * fails the test if done is still false.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static File put(String name, int bytes) throws IOException {
        // Files go under DCIM on external storage with zero-filled content, since only their
        // length matters to the tests; for example, 524288 bytes is 512 KiB.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    private static long millis(int year, int month) {
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, so 5 is June. Noon on the 10th keeps the instant well
        // inside the given month.
        c.set(year, month, 10, 12, 0, 0);
        return c.getTimeInMillis();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private ActivityController<FasongActivity> sendScreen() {
        // setup() runs create, start and resume with pos 0, so the grid is filled before a test
        // reads it.
        return Robolectric.buildActivity(FasongActivity.class, new Intent(app, FasongActivity.class).putExtra("pos", 0)).setup();
    }

    private FasongActivity openSend() {
        return sendScreen().get();
    }

    private MainfragmentActivity openTab(int pos) {
        return Robolectric.buildActivity(MainfragmentActivity.class, new Intent(app, MainfragmentActivity.class).putExtra("pos", pos)).setup().get();
    }

    private static View row(FasongActivity send, int position) {
        GridView grid = send.findViewById(R.id.fasong_grid);
        // Asks the adapter for a new view each time, with no view to reuse, so the result shows
        // the adapter's current state. Callers therefore call row again after every change instead
        // of keeping an earlier view.
        return grid.getAdapter().getView(position, null, grid);
    }

    /** The tab's list, once its load has put items in it. */
    private static List<FileInfo> tabItems(MainfragmentActivity tab) throws InterruptedException {
        // The fragment in frameLayout has an EasyRecyclerView as its root view, and that list's
        // adapter holds the tab's FileInfo items.
        EasyRecyclerView list = (EasyRecyclerView) tab.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView();
        BaseAdapter2<FileInfo> adapter = (BaseAdapter2<FileInfo>) list.getAdapter();
        // The tab loads in the background, so an empty adapter means the load has not finished.
        // Callers must have put at least one matching item on the device, or this wait fails.
        waitFor(() -> adapter.getCount() > 0);
        return adapter.getAllData();
    }

    @Test
    public void sendScreenRowCheckboxChoosesAndClearsItsCategory() throws Exception {
        // Two files of 524288 bytes make 1048576 bytes. The label rounds Math.round(1048576 /
        // 10240f) / 100f = 1.02, hence "1.02Mb" below.
        put("a.jpg", 524288);
        put("b.jpeg", 524288);
        FasongActivity send = openSend();
        // Before any choice, every row shows a zero size whatever files exist.
        String[] labels = {"Photo", "video", "contact", "music", "software", "schedule"};
        for (int i = 0; i < 6; i++) {
            assertEquals(labels[i], ((TextView) row(send, i).findViewById(R.id.label)).getText().toString());
            assertEquals("0.0Mb", ((TextView) row(send, i).findViewById(R.id.size)).getText().toString());
        }
        // Clicking row 0's checkbox loads the photos and chooses all of them. They are stored
        // under type 2, and both entries end up checked.
        row(send, 0).findViewById(R.id.checkbox).performClick();
        waitFor(() -> ((CheckBox) row(send, 0).findViewById(R.id.checkbox)).isChecked());
        assertEquals("1.02Mb", ((TextView) row(send, 0).findViewById(R.id.size)).getText().toString());
        assertEquals(2, App.getTypeFiles(2).size());
        assertTrue(App.getTypeFiles(2).get(1).checked);

        // A second click clears the choice for every photo, which is checked here on the first
        // entry.
        row(send, 0).findViewById(R.id.checkbox).performClick();
        waitFor(() -> !((CheckBox) row(send, 0).findViewById(R.id.checkbox)).isChecked());
        assertFalse(App.getTypeFiles(2).get(0).checked);
    }

    @Test
    public void emptyCategoryLoadsAndToasts() throws Exception {
        // no calendar provider: its query gives no cursor
        FasongActivity send = openSend();
        // Row 5 is the schedule row. With nothing to load it must show the toast text below and
        // keep its 0.0Mb size.
        row(send, 5).findViewById(R.id.checkbox).performClick();
        waitFor(() -> "该类型数据为空!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0.0Mb", ((TextView) row(send, 5).findViewById(R.id.size)).getText().toString());
    }

    @Test
    public void eachRowOpensItsTabListingWhatTheDeviceHolds() throws Exception {
        String photo = put("p.jpg", 100).getPath();
        String video = put("v.mp4", 100).getPath();
        String song = put("s.mp3", 100).getPath();
        DeviceProviders.contacts();
        ContactUtil.insertContact(app, "Ann", "555 01");
        // The event is placed in June of the current year because the calendar list keeps only
        // this year's events, as calendarKeepsThisYearsEventsOnly checks.
        DeviceProviders.calendar().addEvent("Dentist", millis(Calendar.getInstance().get(Calendar.YEAR), 5), millis(Calendar.getInstance().get(Calendar.YEAR), 5) + 3600000);
        // A package whose sourceDir is a real file and whose label is "Notes" is installed so the
        // apps tab has an entry to list.
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.example.notes";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        pkg.applicationInfo.sourceDir = put("notes.apk", 100).getPath();
        pkg.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(app.getPackageManager()).installPackage(pkg);

        ActivityController<FasongActivity> controller = sendScreen();
        FasongActivity send = controller.get();
        GridView grid = send.findViewById(R.id.fasong_grid);
        MainfragmentActivity tab = null;
        String[] titles = {"Photos", "Videos", "Contacts", "Music", "Apps", "Calendar"};
        List<List<FileInfo>> tabs = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // Grid row i must start the tab activity with pos i+1. The tab is then built from that
            // very intent, so its title and contents come from the send screen's launch.
            grid.performItemClick(row(send, i), i, i);
            Intent intent = shadowOf(send).getNextStartedActivity();
            assertEquals(i + 1, intent.getIntExtra("pos", 0));
            // After the loop, tab holds the last tab built, the calendar tab.
            tab = Robolectric.buildActivity(MainfragmentActivity.class, intent).setup().get();
            assertEquals(titles[i], text(tab, R.id.title_tv));
            tabs.add(tabItems(tab));
        }
        assertEquals(photo, tabs.get(0).get(0).filePath);
        assertEquals(video, tabs.get(1).get(0).filePath);
        // Contacts reuse FileInfo fields: the name goes in title and the number in sizeText.
        assertEquals("Ann", tabs.get(2).get(0).title);
        assertEquals("555 01", tabs.get(2).get(0).sizeText);
        assertEquals(song, tabs.get(3).get(0).filePath);
        // In the apps tab the label "Notes" is found in the extension field.
        assertTrue(tabs.get(4).stream().anyMatch(f -> "Notes".equals(f.extension)));
        // Calendar items carry the event as text in dateText.
        assertTrue(tabs.get(5).get(0).dateText.contains("Dentist"));
        // The calendar tab's list equals the one stored under type 5, so choices made in the tab
        // are the ones the send screen reads.
        assertEquals(App.getTypeFiles(5), tabs.get(5));

        // all of the calendar tab chosen: back on the send screen its row shows it
        tab.findViewById(R.id.select_all).performClick();
        // Pausing and resuming the send screen makes it read the stored choices again. Row 5's
        // checkbox then reflects the select-all done in the calendar tab.
        controller.pause().resume();
        assertTrue(((CheckBox) row(send, 5).findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void tabRowsAndSelectAllChooseAndTheSizeLabelSums() throws Exception {
        // The sizes give exact labels. 1024000 / 10240 = 100, so one file shows 1.0Mb; both files
        // make 3072000 / 10240 = 300, so 3.0Mb.
        put("one.mp3", 1024000);
        put("two.m4a", 2048000);
        // pos 4 opens the Music tab, matching title index 3 in the row test.
        ActivityController<MainfragmentActivity> controller = Robolectric.buildActivity(MainfragmentActivity.class,
                new Intent(app, MainfragmentActivity.class).putExtra("pos", 4)).setup();
        MainfragmentActivity tab = controller.get();
        List<FileInfo> songs = tabItems(tab);
        RecyclerView list = ((EasyRecyclerView) tab.findViewById(R.id.recycleview)).getRecyclerView();
        // Measuring and laying out the RecyclerView creates its view holders; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(songs.get(0).checked);
        assertFalse(songs.get(1).checked);
        // The expected label is worked out from whichever song the tab put first, since the test
        // does not fix the order.
        long first = songs.get(0).size;
        String selected = tab.getString(R.string.select_size);
        waitFor(() -> text(tab, R.id.size).equals(selected + Math.round(first / 10240f) / 100f + "Mb"));

        // the size thread starts again after a pause
        controller.pause();
        // Real time passes while the screen is paused, so a label update seen after resume comes
        // from the restarted size thread.
        Thread.sleep(1200);
        controller.resume();
        tab.findViewById(R.id.select_all).performClick();
        assertTrue(songs.get(0).checked && songs.get(1).checked);
        // The select_all button's text switches after each click.
        assertEquals("Deselect all", text(tab, R.id.select_all));
        waitFor(() -> text(tab, R.id.size).equals(selected + "3.0Mb"));

        tab.findViewById(R.id.select_all).performClick();
        assertFalse(songs.get(0).checked || songs.get(1).checked);
        assertEquals("Select all", text(tab, R.id.select_all));
    }

    @Test
    public void refreshListsFilesAddedSinceTheFirstLoad() throws Exception {
        // The array is indexed by pos - 1. Positions 1, 2 and 4 are the photo, video and music
        // tabs; pos 3, the contacts tab, is skipped, hence the null.
        String[] names = {"a.jpg", "a.mp4", null, "a.mp3"};
        for (int pos : new int[]{1, 2, 4}) {
            put(names[pos - 1], 100);
            MainfragmentActivity tab = openTab(pos);
            List<FileInfo> items = tabItems(tab);
            assertEquals(1, items.size());
            // Adds a second file with the same extension, such as b.jpg after a.jpg, which the
            // first load could not have seen.
            put("b" + names[pos - 1].substring(1), 100);
            ((Refreshable) tab.getSupportFragmentManager().findFragmentById(R.id.frameLayout)).onRefresh();
            // Polls the list returned before the refresh, so this passes only if the refresh adds
            // to that same list.
            waitFor(() -> items.size() == 2);
        }
    }

    @Test
    public void removingTheLastItemShowsTheEmptyView() throws Exception {
        put("only.mp3", 100);
        MainfragmentActivity tab = openTab(4);
        List<FileInfo> items = tabItems(tab);
        EasyRecyclerView list = tab.findViewById(R.id.recycleview);
        // The empty view gets a child so that it has something to show.
        list.emptyView.addView(new View(tab));
        // The item is removed from the adapter's data directly, and notifyItemRemoved then lets
        // the list see that it is empty.
        items.remove(0);
        list.getAdapter().notifyItemRemoved(0);
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
    }

    @Test
    public void appListLoadEndsAfterTheTabIsLeft() {
        Executor pool = App.threadPool;
        List<Runnable> queued = new ArrayList<>();
        // Tasks handed to App.threadPool are queued instead of run, so the load can only run after
        // the tab is destroyed.
        App.threadPool = queued::add;
        try {
            Robolectric.buildActivity(MainfragmentActivity.class, new Intent(app, MainfragmentActivity.class).putExtra("pos", 5)).setup().destroy();
        } finally {
            // App.threadPool is static, so the real pool is put back even if building the activity
            // throws.
            App.threadPool = pool;
        }
        // The queued tasks run now and the main looper is idled to deliver what they post. The
        // list stored under type -1 must still be filled.
        queued.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(App.getTypeFiles(-1).isEmpty());
    }

    @Test
    public void headerLabelActsOnTheShownPhotosAndReadsEachTabsOwnType() throws Exception {
        put("a.jpg", 100);
        put("b.jpg", 100);
        MainfragmentActivity photos = Robolectric.buildActivity(MainfragmentActivity.class,
                new Intent(app, MainfragmentActivity.class).putExtra("pos", 1)).setup().get();
        List<FileInfo> items = tabItems(photos);
        // action_tv in the header chooses every photo the tab shows and changes its label.
        photos.findViewById(R.id.action_tv).performClick();
        assertTrue(items.get(0).checked && items.get(1).checked);
        assertEquals("Deselect all", text(photos, R.id.action_tv));

        // all photos chosen, no video: the video tab still offers select all
        FileInfo video = new FileInfo();
        video.filePath = "/none.mp4";
        // One unchecked video is stored under type 4 before the video tab (pos 2) opens. It is
        // wrapped in an ArrayList so the stored list can be changed, which List.of alone would
        // refuse.
        App.addTypeFile(4, new ArrayList<>(List.of(video)));
        MainfragmentActivity videos = Robolectric.buildActivity(MainfragmentActivity.class,
                new Intent(app, MainfragmentActivity.class).putExtra("pos", 2)).setup().get();
        // The label follows the video list, not the photo tab's all-chosen state.
        assertEquals("Select all", text(videos, R.id.action_tv));

        // A second click on the photo header clears both photos.
        photos.findViewById(R.id.action_tv).performClick();
        assertFalse(items.get(0).checked || items.get(1).checked);
    }

    @Test
    public void sendCardNeedsAChanceOrTheSubscription() {
        FasongActivity send = openSend();
        // With chance at 0 from setUp, tapping the google card shows a dialog. Its üpChenuenLon
        // button must open OpenVipActivity and dismiss the dialog.
        send.findViewById(R.id.google).performClick();
        Dialog ad = ShadowDialog.getLatestDialog();
        ad.findViewById(R.id.üpChenuenLon).performClick();
        assertEquals(OpenVipActivity.class.getName(), shadowOf(send).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ad.isShowing());

        // With one chance and Wi-Fi on, the same tap shows a sheet instead. Its wifi option opens
        // the device list and closes the sheet.
        App.prefsEditor.putInt("chance", 1).commit();
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        send.findViewById(R.id.google).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.wifi).performClick();
        assertEquals(DeviceListActivity.class.getName(), shadowOf(send).getNextStartedActivity().getComponent().getClassName());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void calendarKeepsThisYearsEventsOnly() throws Exception {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        DeviceProviders calendar = DeviceProviders.calendar();
        // The events fall in last December, this January and next January; only the middle one is
        // in the current year.
        calendar.addEvent("old", millis(year - 1, 11), millis(year - 1, 11) + 1000);
        calendar.addEvent("now", millis(year, 0), millis(year, 0) + 1000);
        // A row with no values at all sits among the events, and the query must skip it without
        // failing.
        calendar.rows("events").add(new ContentValues());
        calendar.addEvent("late", millis(year + 1, 0), millis(year + 1, 0) + 1000);
        JSONArray events = CalendarUtil.getEventsThisYear(app);
        assertEquals(1, events.length());
        assertEquals("now", events.getJSONObject(0).getString("eventTitle"));
    }
}
