/*
 * Drives the two QR receive screens under Robolectric while the test itself plays the sending
 * phone over a loopback socket to port 8080. Each test opens a screen with open() and connects a
 * Client. It then either accepts the client through the connect dialog in acceptedClient() or
 * rejects it, and checks the replies, saved files, provider rows, toasts and dialogs. The screens
 * answer on their own threads, so await() keeps idling the main looper until a condition holds.
 * Files, provider tables and toasts left by one screen class are cleared before the loop moves on
 * to the next.
 */
package com.dalterel.lyhjhc.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalterel.lyhjhc.App;
import com.dalterel.lyhjhc.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import app.transfer.BaseActivity;
import testutil.DeviceProviders;

/** The QR receive screens, with the test as the client on loopback: frames of a 4-byte big-endian length and a body. */
@RunWith(RobolectricTestRunner.class)
public class QrReceiveTest {

    /**
     * Both screen classes serve the same protocol on the same port, so each looped test runs its
     * whole exchange once against each of them.
     */
    private static final Class<?>[] SCREENS = {CodeActivity.class, CodeAndroidRecActivity.class};
    /**
     * Fresh in-memory providers are registered before every test, and the looped tests clear their
     * tables between screens so that per-screen row counts start at zero.
     */
    private DeviceProviders contacts;
    private DeviceProviders calendar;

    @Before
    public void agree() {
        // Written with commit() so that the values are stored before any screen reads them at
        // start.
        App.prefs.edit().putBoolean("flag", true).commit();
        App.getDefaultPrefs().edit().putString("BroadcastAddress", "127.0.0.1").commit();
        contacts = DeviceProviders.contacts();
        calendar = DeviceProviders.calendar();
    }

    @Test
    public void screenShowsQrCodeOfItsAddressAndStopsServerWhenClosed() throws Exception {
        ActivityController<CodeActivity> screen = open(CodeActivity.class);
        // Takes the bitmap the screen put in the ImageView and feeds its ARGB pixels to the ZXing
        // reader, so the test checks the encoded text rather than the image bytes.
        Bitmap qr = ((BitmapDrawable) ((ImageView) screen.get().findViewById(R.id.ivCode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("android://127.0.0.1", new QRCodeReader().decode(image).getText());

        screen.get().findViewById(R.id.startAShare).performClick();
        assertEquals(ShareAppActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        // Clicking fan finishes the screen, and the lifecycle calls below then destroy it, after
        // which nothing may still listen on 8080.
        screen.get().findViewById(R.id.fan).performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        // the listening socket goes away once its accept thread has woken up from the close
        await(() -> {
            try {
                // A successful connect means the port is still open, so the condition stays false
                // and await() keeps polling for up to about five seconds.
                new Socket("127.0.0.1", 8080).close();
                return false;
            } catch (IOException refused) {
                return true;
            }
        });
    }

    @Test
    public void acceptedClientSendsItemsThatAreSaved() throws Exception {
        for (Class<?> type : SCREENS) {
            ActivityController<?> screen = open(type);
            // The 0xff byte is outside ASCII, so getting the photo back byte for byte shows that
            // the payload went through Base64 decoding rather than a text copy.
            byte[] photo = {1, 2, 3, (byte) 0xff}, song = {9, 8, 7};
            // acceptedClient() completes the connect handshake first; the last test shows that
            // items sent before acceptance are not saved.
            try (Client client = acceptedClient(new Client())) {
                client.send("{\"option\":2,\"type\":0,\"fileName\":\"p.jpg\"}", encode(photo));
                // Each item is answered with a frame whose option is 3, and the test reads that
                // reply before it sends the next item.
                assertEquals(3, client.readOption());
                client.send("{\"option\":2,\"type\":3,\"fileName\":\"song\"}", encode(song)); // a name without "."
                assertEquals(3, client.readOption());
                client.send("{\"option\":2,\"type\":4,\"fileName\":\"\"}", null); // an item without its payload
                // Even this item gets the option 3 reply, and it adds no calendar row, since only
                // one event is counted below.
                assertEquals(3, client.readOption());
                // Contact and event items carry a JSON object after the separator instead of
                // Base64 bytes.
                client.send("{\"option\":2,\"type\":2}", "{\"familyName\":\"Li\",\"givenName\":\"Lei\",\"phones\":[\"5550100\"]}");
                assertEquals(3, client.readOption());
                client.send("{\"option\":2,\"type\":4}", "{\"title\":\"Meet\",\"description\":\"d\",\"startDate\":1000,\"endDate\":2000}");
                assertEquals(3, client.readOption());
                // Option 4 ends the session; the save toast and the closed progress dialog are
                // only checked after it.
                client.send("{\"option\":4}", null);
                await(() -> App.instance.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
                assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress dialog
            }
            // A saved file name is digits plus the extension of the sent name, so the song sent
            // without "." gets no suffix; onlyFile() also deletes the file so the next screen
            // starts with an empty folder.
            assertArrayEquals(photo, onlyFile(BaseActivity.picPath, ".jpg"));
            assertArrayEquals(song, onlyFile(BaseActivity.musicPath, ""));
            // The name row holds the family name and the given name joined with nothing between
            // them.
            assertArrayEquals(new String[]{"LiLei", "5550100"}, contacts.phones().get(0));
            assertEquals(1, contacts.phones().size());
            ContentValues event = calendar.rows("events").get(0);
            assertEquals(1, calendar.rows("events").size());
            // Joining the four event fields into one string lets a single assertion show all of
            // them when it fails.
            assertEquals("Meet d 1000 2000", event.getAsString("title") + " " + event.getAsString("description") + " "
                    + event.getAsLong("dtstart") + " " + event.getAsLong("dtend"));
            // Clearing the tables and the toast history keeps the next screen's counts and latest
            // toast from seeing this screen's results.
            contacts.tables.clear();
            calendar.tables.clear();
            screen.pause().stop().destroy();
            ShadowToast.reset();
        }
    }

    @Test
    public void rejectedClientIsDisconnected() throws Exception {
        for (Class<?> type : SCREENS) {
            ActivityController<?> screen = open(type);
            try (Client client = new Client()) {
                // The connect request is option 0; after the negative button is clicked, the
                // server must close the socket, so the read sees end of stream (-1) instead of
                // timing out after five seconds.
                client.send("{\"option\":0,\"type\":0,\"deviceName\":\"Pixel\"}", null);
                connectDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                // Runs the work the click queued on the main thread before the test blocks on the
                // read.
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(-1, client.in.read());
            }
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void droppedClientGetsErrorDialog() throws Exception {
        for (Class<?> type : SCREENS) {
            ActivityController<?> screen = open(type);
            Dialog progress;
            // The try block closes the accepted client without ever sending option 4, and that
            // dropped connection is the case under test.
            try (Client client = acceptedClient(new Client())) {
                // The progress dialog shown after acceptance is kept so it can be checked for
                // closing once the error dialog appears.
                progress = ShadowDialog.getLatestDialog();
                assertTrue(progress.isShowing());
            }
            await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(App.instance.getString(R.string.connect_error), message.getText().toString());
            assertFalse(progress.isShowing());
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void itemsFromAClientNotYetAcceptedAreNotSaved() throws Exception {
        for (Class<?> type : SCREENS) {
            ActivityController<?> screen = open(type);
            try (Client client = new Client()) {
                // This contact is sent before any connect request, so only the contact sent after
                // acceptance may be saved.
                client.send("{\"option\":2,\"type\":2}", "{\"familyName\":\"Li\",\"givenName\":\"Lei\",\"phones\":[\"5550100\"]}");
                acceptedClient(client);
                client.send("{\"option\":2,\"type\":2}", "{\"familyName\":\"Wu\",\"givenName\":\"Fei\",\"phones\":[\"5550101\"]}");
                assertEquals(3, client.readOption());
                await(() -> contacts.phones().size() > 0); // the reply comes before the save
            }
            // Exactly one row is saved, and it is the second contact.
            assertEquals(1, contacts.phones().size());
            assertArrayEquals(new String[]{"WuFei", "5550101"}, contacts.phones().get(0));
            contacts.tables.clear();
            screen.pause().stop().destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> open(Class<?> type) {
        // The test connects right after setup(), which runs create, start and resume, so the
        // screen must already be listening when setup() returns.
        return Robolectric.buildActivity((Class<T>) type, new Intent().putExtra("code", "127.0.0.1")).setup();
    }

    private static Client acceptedClient(Client client) throws Exception {
        // Sends the connect request, checks that the dialog names the sender's device, accepts it,
        // and expects a reply with option 1 before any item is sent.
        client.send("{\"option\":0,\"type\":0,\"deviceName\":\"Pixel\"}", null);
        AlertDialog dialog = connectDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(App.instance.getString(R.string.connection_message, "Pixel"), message.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, client.readOption());
        return client;
    }

    private static AlertDialog connectDialog() throws InterruptedException {
        // Dropping earlier dialogs first means the wait can only end on the dialog that the new
        // request opens.
        ShadowDialog.reset();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about five seconds in all, and idles the main
        // looper each round so work posted from server threads runs; the final assert fails the
        // test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String encode(byte[] bytes) {
        // Uses the URL-safe alphabet without padding, so the 4-byte photo becomes 6 characters and
        // the 3-byte song becomes 4.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static byte[] onlyFile(String dir, String suffix) throws IOException {
        File[] files = new File(dir).listFiles();
        assertEquals(1, files.length);
        // The name must be digits followed by the suffix, with its dot escaped for the regex:
        // "123.jpg" matches for ".jpg", and a bare "123" matches for an empty suffix.
        assertTrue(files[0].getName().matches("\\d+" + suffix.replace(".", "\\.")));
        byte[] bytes = Files.readAllBytes(files[0].toPath());
        files[0].delete();
        return bytes;
    }

    /** The sending phone: a JSON header, then "05162012" and the payload, in one frame. */
    private static class Client implements AutoCloseable {
        /**
         * Connects in the field initializer, so constructing a Client throws IOException when
         * nothing is listening on 8080.
         */
        final Socket socket = new Socket("127.0.0.1", 8080);
        final DataInputStream in;
        final DataOutputStream out;

        Client() throws IOException {
            // The five-second read timeout turns a missing reply into a failure instead of a hang.
            socket.setSoTimeout(5000);
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
        }

        void send(String header, String payload) throws IOException {
            // A null payload sends the header alone with no separator, which is how the connect
            // request, the end frame and the item without its payload are sent.
            byte[] body = (payload == null ? header : header + "05162012" + payload).getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 body, not its character count.
            out.writeInt(body.length);
            out.write(body);
            out.flush();
        }

        int readOption() throws Exception {
            // Reads exactly one reply frame and returns only its option field, ignoring any other
            // fields.
            byte[] body = new byte[in.readInt()];
            in.readFully(body);
            return new org.json.JSONObject(new String(body, StandardCharsets.UTF_8)).getInt("option");
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }
}
