package com.dalterel.lyhjhc.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterel.lyhjhc.App;
import com.dalterel.lyhjhc.MainActivity;
import com.dalterel.lyhjhc.R;
import com.dalterel.lyhjhc.util.TextCodec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import app.media.FileInfo;
import app.netstats.FileSendThread;
import app.netstats.NetThreadHelper;
import app.transfer.BaseActivity;
import peer.Device;
import testutil.DeviceProviders;

/** Phone to phone on loopback: the app finds itself (127.0.0.1) and sends to itself. */
@RunWith(RobolectricTestRunner.class)
public class LanTransferTest {

    @Before
    public void setUp() {
        // The broadcast address is the loopback host, so the only device found is this one; the
        // review address points at a local port.
        App.prefs.edit().putBoolean("flag", true).commit();
        App.getDefaultPrefs().edit().putString("BroadcastAddress", "127.0.0.1").putString("ReviewUrl", "http://127.0.0.1:9/").commit();
        // Static lists from earlier tests are cleared so that only what each test adds gets sent.
        App.typeFiles.clear();
        App.pendingFiles.clear();
        // The home screen is set up before any device list is opened.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void sendsPhotosContactAndEventToItself() throws Exception {
        // A 3-byte file and a 100000-byte file must both arrive byte for byte.
        byte[] one = {1, 2, 3}, two = new byte[100000];
        Arrays.fill(two, (byte) 7);
        // Photos go under type 2, the contact under type 1 and the event under type 5.
        App.addTypeFile(2, Arrays.asList(photo("p1.jpg", one), photo("p2.jpg", two)));
        FileInfo contact = chosen();
        contact.title = "Ann Lee";
        contact.sizeText = "555 0100";
        App.addTypeFile(1, List.of(contact));
        App.addTypeFile(5, List.of(event("Bring the printed drafts and the budget sheets."))); // 101 characters of text
        // The fake providers are installed before the transfer so the receiving side can save the
        // contact and the event.
        DeviceProviders contacts = DeviceProviders.contacts(), calendar = DeviceProviders.calendar();

        DeviceListActivity list = tapDevice("127.0.0.1");
        // While the offer is pending, the device list is disabled and the sending dialog is
        // showing.
        assertFalse(list.easyRecyclerView.getRecyclerView().isEnabled());
        assertTrue(DeviceListActivity.customDialog.isShowing());
        answerOffer(DialogInterface.BUTTON_POSITIVE);
        await(() -> App.instance.getString(R.string.string_receive_success).equals(ShadowToast.getTextOfLatestToast()));
        await(() -> list.easyRecyclerView.getRecyclerView().isEnabled());

        assertArrayEquals(one, Files.readAllBytes(new File(BaseActivity.picPath, "p1.jpg").toPath()));
        assertArrayEquals(two, Files.readAllBytes(new File(BaseActivity.picPath, "p2.jpg").toPath()));
        assertFalse(DeviceListActivity.customDialog.isShowing());
        // The saved name and number lose their spaces: "Ann Lee" becomes "AnnLee" and "555 0100"
        // becomes "5550100".
        assertArrayEquals(new String[]{"AnnLee", "5550100"}, contacts.phones().get(0));
        ContentValues saved = calendar.rows("events").get(0);
        assertEquals("Quarterly review with the design team", saved.getAsString("title"));
        // dtend is the endTime written by event().
        assertEquals(1797003600000L, (long) saved.getAsLong("dtend"));
        // The receiving side's contact and calendar folders are empty once the transfer ends.
        assertEquals(0, new File(BaseActivity.contactPath).list().length + new File(BaseActivity.calendarPath).list().length);
    }

    @Test
    public void refusedOfferIsShownAndListUsableAgain() throws Exception {
        App.addTypeFile(2, List.of(photo("r.jpg", new byte[]{5})));
        DeviceListActivity list = tapDevice("127.0.0.1");
        // Refusing must show the reject toast, write no photo and leave the sender's server socket
        // closed.
        answerOffer(DialogInterface.BUTTON_NEGATIVE);
        await(() -> App.instance.getString(R.string.string_reject_receive).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(list.easyRecyclerView.getRecyclerView().isEnabled());
        assertFalse(DeviceListActivity.customDialog.isShowing());
        assertFalse(new File(BaseActivity.picPath, "r.jpg").exists());
        assertTrue(FileSendThread.serverSocket.isClosed());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) { // no sending ring over the list
            assertFalse(dialog.isShowing() && dialog.findViewById(R.id.progress) != null);
        }
    }

    @Test
    public void eventTooLongForAFileNameIsLeftOutAndThePhotoStillArrives() throws Exception {
        App.addTypeFile(2, List.of(photo("l.jpg", new byte[]{6})));
        StringBuilder description = new StringBuilder();
        // Random seeded with 1 gives the same 1000 lowercase letters on every run.
        for (Random random = new Random(1); description.length() < 1000; ) {
            description.append((char) ('a' + random.nextInt(26)));
        }
        // The event text is 1000 letters long. It must be left out, while the photo sent with it
        // still arrives and no calendar row is saved.
        App.addTypeFile(5, List.of(event(description.toString())));
        DeviceProviders calendar = DeviceProviders.calendar();
        DeviceListActivity list = tapDevice("127.0.0.1");
        answerOffer(DialogInterface.BUTTON_POSITIVE);
        await(() -> App.instance.getString(R.string.string_receive_success).equals(ShadowToast.getTextOfLatestToast()));
        await(() -> list.easyRecyclerView.getRecyclerView().isEnabled());
        assertTrue(new File(BaseActivity.picPath, "l.jpg").exists());
        assertTrue(calendar.rows("events").isEmpty());
    }

    @Test
    public void peerThatIsNotThereEndsInErrorAndListUsableAgain() throws Exception {
        App.addTypeFile(2, List.of(photo("g.jpg", new byte[]{5})));
        NetThreadHelper.getInstance().devices.put("127.0.0.2", new Device("Gone", "127.0.0.2"));
        DeviceListActivity list = tapDevice("127.0.0.2");
        await(() -> alert(App.instance.getString(R.string.string_transform_data_error_info)) != null, 40000);
        assertTrue(list.easyRecyclerView.getRecyclerView().isEnabled());
        assertFalse(DeviceListActivity.customDialog.isShowing());
    }

    @Test
    public void transferErrorShowsOnTheScreenOpenNow() throws Exception {
        String error = App.instance.getString(R.string.string_transform_data_error_info);
        ActivityController<DeviceListActivity> first = Robolectric.buildActivity(DeviceListActivity.class).setup();
        // Message 224 is posted through the static BaseActivity.sendMessage, with no reference to
        // any activity.
        BaseActivity.sendMessage(224, null);
        await(() -> alert(error) != null);
        // The alert is dismissed and the first screen finished and destroyed before a second one
        // opens.
        alert(error).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        first.get().finish();
        first.pause().stop().destroy();
        DeviceListActivity second = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        BaseActivity.sendMessage(224, null);
        await(() -> alert(error) != null);
        // The second alert must belong to the screen open now, not to the destroyed one.
        assertEquals(second, alert(error).getOwnerActivity());
    }

    @Test
    public void nothingChosenSendsNothing() throws Exception {
        FileInfo unchecked = new FileInfo();
        // An unchecked item is not chosen, so the tap finds nothing to send. The toast is already
        // there, with no wait.
        App.addTypeFile(2, List.of(unchecked));
        DeviceListActivity list = tapDevice("127.0.0.1");
        assertEquals(App.instance.getString(R.string.no_file), ShadowToast.getTextOfLatestToast());
        assertTrue(list.easyRecyclerView.getRecyclerView().isEnabled());
        // customDialog is static and may never have been created during this test, hence the null
        // check.
        assertTrue(DeviceListActivity.customDialog == null || !DeviceListActivity.customDialog.isShowing());
    }

    @Test
    public void fileNamesOfTextRoundTrip() throws Exception {
        // The text mixes a slash, a colon, spaces, CJK and accented letters. The name must lack /
        // and :, and decode must give back the exact text.
        String text = "a/b:c 日程 événement";
        String name = TextCodec.toFileName(text);
        assertFalse(name.contains("/") || name.contains(":"));
        assertEquals(text, TextCodec.decode(name));
    }

    private static FileInfo chosen() {
        FileInfo info = new FileInfo();
        info.checked = true;
        return info;
    }

    private static FileInfo event(String description) {
        FileInfo info = chosen();
        // The description goes into the JSON text as it stands, so it must hold no quote or
        // backslash. endTime is 3600000 ms, one hour, after startTime.
        info.dateText = "{\"eventTitle\":\"Quarterly review with the design team\",\"description\":\"" + description
                + "\",\"location\":\"Room 4B, Main St.\",\"startTime\":1797000000000,\"endTime\":1797003600000}";
        return info;
    }

    private static FileInfo photo(String name, byte[] bytes) throws Exception {
        // The source file is written in the app's files dir, and size is taken from the byte
        // count.
        File file = new File(App.instance.getFilesDir(), name);
        Files.write(file.toPath(), bytes);
        FileInfo info = chosen();
        info.filePath = file.getPath();
        info.size = bytes.length;
        return info;
    }

    /** Opens the device list as the send screen does and taps the device at ip once it is listed. */
    private static DeviceListActivity tapDevice(String ip) throws Exception {
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class,
                new Intent(App.instance, DeviceListActivity.class)).setup().get();
        RecyclerView rv = list.easyRecyclerView.getRecyclerView();
        // The list fills as devices are found, so the tap waits until ip is listed.
        await(() -> position(list, ip) >= 0);
        // Measuring and laying out the RecyclerView creates view holders; otherwise
        // findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(position(list, ip)).itemView.performClick();
        return list;
    }

    private static int position(DeviceListActivity list, String ip) {
        // Works on a copy of the adapter's devices and returns -1 when ip is absent, which
        // tapDevice keeps waiting on.
        List<Device> devices = new ArrayList<>(list.getAdapter().getAllData());
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getIp().equals(ip)) return i;
        }
        return -1;
    }

    private static void answerOffer(int button) throws Exception {
        // The offer text contains Build.MODEL. Sender and receiver are the same device here, so
        // this is exactly the message the offer shows.
        String ask = App.instance.getString(R.string.string_ask_receive, android.os.Build.MODEL);
        await(() -> alert(ask) != null);
        alert(ask).getButton(button).performClick();
    }

    /** The AlertDialog now showing with this message, if any. */
    private static AlertDialog alert(String message) {
        // Only an AlertDialog that is still showing and whose message is exactly this text
        // matches; the first such dialog is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing() && message.equals(
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString())) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Uses a 10 s deadline by default.
        await(done, 10000);
    }

    private static void await(BooleanSupplier done, long millis) throws InterruptedException {
        // Loops until done is true or the wall-clock deadline passes. Each round runs the main
        // looper's pending tasks, then sleeps 10 ms so transfer threads can progress. The closing
        // assert fails the test on timeout.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
