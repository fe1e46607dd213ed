/*
 * The constructor binds the listening socket and records it in the static serverSocket, so the
 * next sender can close it. run waits for one connection, streams the files, posts progress as
 * 255, and always closes its server socket. The failure paths post 224 and broadcast "enable".
 */
package app.netstats;

import android.content.Intent;
import android.util.Log;

import app.media.FileInfo;
import app.transfer.BaseActivity;

import com.dalterel.lyhjhc.App;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Serves the offered files on TCP 2425: the receiver connects and sends the offer's packet number on a
 * line; this writes the type (the App.pendingFiles key, 6 for the end marker) as an int, then each
 * file's bytes in offer order (the offer gives the lengths).
 */
public class FileSendThread implements Runnable {
    private static final String TAG = "FileSendThread";
    /**
     * Shared across instances: the most recent server socket, which the next constructor closes.
     */
    public static ServerSocket serverSocket;

    private final String[] paths;
    private final int type;
    private ServerSocket server;

    public FileSendThread(String[] paths) {
        this.paths = paths;
        // Only the first path decides the type: its key in App.pendingFiles, or 6 when no pending
        // file has that path.
        type = typeOf(paths[0]);
        // bound before the offer can be answered; a previous offer nobody took is dropped
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
            // Binding fails while another socket holds the port; server then stays null and run
            // reports the failure.
            server = new ServerSocket(2425);
            server.setSoTimeout(30000);
        } catch (IOException e) {
            Log.e(TAG, "bind failed", e);
        }
        // Set even when binding failed, so serverSocket may become null.
        serverSocket = server;
    }

    private static int typeOf(String path) {
        // Linear search over every pending list; the first key whose list holds the path wins.
        for (Map.Entry<Integer, List<FileInfo>> entry : App.pendingFiles.entrySet()) {
            for (FileInfo info : entry.getValue()) {
                if (path.equals(info.filePath)) {
                    return entry.getKey();
                }
            }
        }
        return 6;
    }

    @Override
    public void run() {
        // A null server means the bind failed, so run fails without waiting.
        if (server == null) {
            fail();
            return;
        }
        // accept waits at most 30 s for the receiver; a timeout raises an IOException, which is
        // handled below.
        try (Socket socket = server.accept()) {
            BaseActivity.sendMessage(226, type); // the ring opens once the receiver has taken the offer
            String request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
            Log.i(TAG, "request " + request);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            // The receiver reads this int first to pick its target folder.
            out.writeInt(type);
            byte[] buffer = new byte[8192];
            for (int i = 0; i < paths.length; i++) {
                File file = new File(paths[i]);
                // An empty or missing file sends no bytes, which matches a length of 0 in the
                // offer.
                if (file.length() > 0) { // the end marker may not exist (storage root): it is offered empty
                    try (InputStream in = new FileInputStream(file)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                }
                // Flushing after each file means its progress message is posted only once its
                // bytes are written to the socket.
                out.flush();
                // Example: after the 2nd of 3 type-2 files, the message is "2:3:2".
                BaseActivity.sendMessage(255, (i + 1) + ":" + paths.length + ":" + type);
            }
        } catch (IOException e) {
            if (!server.isClosed()) { // closed: the offer was refused (97)
                fail();
            }
            return;
        } finally {
            try {
                // Closing here frees port 2425 for the next offer, however the transfer ended.
                server.close();
            } catch (IOException ignored) {
            }
        }
        // A count one past the total, such as "4:3:2", marks completion.
        BaseActivity.sendMessage(255, (paths.length + 1) + ":" + paths.length + ":" + type);
        if (type == 6) {
            BaseActivity.sendEmptyMessage(225);
        }
    }

    private void fail() {
        // Besides the 224 message, an "enable" broadcast goes out through the app context.
        BaseActivity.sendMessage(224, null);
        App.instance.sendBroadcast(new Intent("enable"));
    }
}
