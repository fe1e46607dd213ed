/*
 * run connects to the sender and writes the packet number. It then reads the type int and the
 * entries' bytes back to back from one stream. It splits files by the lengths carried in the offer
 * entries, not by any delimiter, so those lengths must match exactly what the sender writes.
 * Progress and errors go out through BaseActivity.sendMessage.
 */
package app.netstats;

import android.util.Log;

import app.transfer.BaseActivity;

import com.dalterel.lyhjhc.App;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Fetches an offer's files from the sender's FileSendThread (TCP 2425) into the app's folders: 254 at
 * the start, 253 "no:len:type:name" per file (type 6: the end marker, kept in the cache), 227 on error.
 */
public class FileReceiveThread implements Runnable {
    private static final String TAG = "FileReceiveThread";
    private final String packetNo;
    private final String ip;
    private final String[] entries;

    public FileReceiveThread(String packetNo, String ip, String[] entries) {
        this.packetNo = packetNo;
        this.ip = ip;
        this.entries = entries;
    }

    /**
     * Type 2, type 4 and any unknown type fall to picPath; the cache folder is used only for the
     * end marker 6.
     */
    private static String folder(int type) {
        switch (type) {
            case 1:
                return BaseActivity.contactPath;
            case 3:
                return BaseActivity.musicPath;
            case 5:
                return BaseActivity.calendarPath;
            case -1:
                return BaseActivity.appPath;
            case 6:
                return App.appContext.getCacheDir().getPath();
            default:
                return BaseActivity.picPath;
        }
    }

    @Override
    public void run() {
        try (Socket socket = new Socket()) {
            // Connecting waits up to 10 s and each later read up to 30 s; a timeout raises an
            // IOException and ends in the 227 path.
            socket.connect(new InetSocketAddress(ip, 2425), 10000);
            socket.setSoTimeout(30000);
            // The sender's readLine waits for this line before it writes anything.
            socket.getOutputStream().write((packetNo + "\n").getBytes(StandardCharsets.UTF_8));
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            // One type covers the whole offer, so every file lands in the same folder.
            int type = in.readInt();
            BaseActivity.sendMessage(254, type);
            byte[] buffer = new byte[8192];
            for (int i = 0; i < entries.length; i++) {
                // Fields are split on colons, with the path at index 1 and the length in hex at
                // index 2; for example "x:/sdcard/a.jpg:1f4" gives the name a.jpg and 500 bytes.
                String[] fields = entries[i].split(":");
                String name = new File(fields[1]).getName();
                long left = Long.parseLong(fields[2], 16);
                // Only the last path segment is kept, and an existing file with that name is
                // overwritten.
                try (OutputStream out = new FileOutputStream(new File(folder(type), name))) {
                    while (left > 0) {
                        // Each read is capped at the bytes left for this file, so the next file's
                        // bytes stay in the stream.
                        int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                        if (read < 0) {
                            throw new IOException("connection closed");
                        }
                        out.write(buffer, 0, read);
                        left -= read;
                    }
                }
                // Example: finishing the 2nd of 3 type-2 files named a.jpg posts "2:3:2:a.jpg".
                BaseActivity.sendMessage(253, (i + 1) + ":" + entries.length + ":" + type + ":" + name);
            }
        } catch (IOException | RuntimeException e) {
            // RuntimeException is caught as well, so a bad entry (bad hex, missing field) ends in
            // 227 like a network error.
            Log.e(TAG, "receive failed", e);
            BaseActivity.sendMessage(227, null);
        }
    }
}
