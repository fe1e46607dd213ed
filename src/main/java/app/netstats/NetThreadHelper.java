/*
 * One shared instance holds the socket, the peer tables and a single-thread sender. All outgoing
 * datagrams go through that executor, so they leave in call order and never on the caller's
 * thread. run loops on receive, splits each datagram into six colon fields, and acts on the
 * command number in field 4. Every event ends up as a message to BaseActivity's handler.
 */
package app.netstats;

import android.os.Build;
import android.util.Log;

import app.protocol.SocketMessage;
import app.transfer.BaseActivity;

import com.dalterel.lyhjhc.App;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import peer.Device;
import peer.PeerInfo;

/**
 * UDP presence and offers on port 2425 (MainActivity binds the socket and starts run() as the
 * listener). Presence (1 entry, 2 exit, 3 answer, 32 message), file offers (32 with the 0x200000
 * flag) and refusals (97) are posted to BaseActivity's handler.
 */
public class NetThreadHelper implements Runnable {
    private static final String TAG = "NetThreadHelper";
    private static NetThreadHelper instance;

    public DatagramSocket udpSocket;
    public DatagramPacket udpPacket;
    /**
     * 1 MiB is more than any UDP datagram can carry, so receive never truncates a packet.
     */
    public byte[] receiveBuffer = new byte[1048576];
    /**
     * volatile so that clearing it from another thread stops the loop once the current receive
     * returns.
     */
    public volatile boolean listening;
    public Thread listenThread;
    public String userName = Build.MODEL;
    public String hostName = Build.DEVICE;
    /**
     * devices is keyed by sender IP, and peers gets one PeerInfo per newly seen IP; both are
     * concurrent so other threads can read them while run writes.
     */
    public Map<String, Device> devices = new ConcurrentHashMap<>();
    public Queue<PeerInfo> peers = new ConcurrentLinkedQueue<>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    /**
     * Lazy singleton; synchronized so that two first callers cannot build two instances.
     */
    public static synchronized NetThreadHelper create() {
        if (instance == null) {
            instance = new NetThreadHelper();
        }
        return instance;
    }

    public static NetThreadHelper getInstance() {
        return create();
    }

    /** Announces this device from a worker thread. */
    public void start() {
        // Runs on the sender executor, so the address lookup and the send stay off the caller's
        // thread.
        sender.execute(this::execute);
    }

    /** Announces this device (entry, 1) to the broadcast address of the "BroadcastAddress" setting. */
    public void execute() {
        try {
            // When the setting is absent, the default is the limited broadcast address.
            InetAddress address = InetAddress.getByName(App.getDefaultPrefs().getString("BroadcastAddress", "255.255.255.255"));
            send(presence(1).getBytes(StandardCharsets.UTF_8), address, 2425);
        } catch (IOException e) {
            Log.e(TAG, "noticeOnline() failed", e);
        }
    }

    public void sendUdpData(String data, InetAddress address, int port) {
        sendData(data.getBytes(StandardCharsets.UTF_8), address, port);
    }

    public void sendData(byte[] data, InetAddress address, int port) {
        sender.execute(() -> {
            try {
                send(data, address, port);
            } catch (IOException e) {
                Log.e(TAG, "sendData failed", e);
            }
        });
    }

    private void send(byte[] data, InetAddress address, int port) throws IOException {
        // The bound listening socket is used when present, so messages leave from port 2425;
        // otherwise a short-lived socket on a random port sends them.
        if (udpSocket != null) {
            udpSocket.send(new DatagramPacket(data, data.length, address, port));
        } else {
            try (DatagramSocket socket = new DatagramSocket()) {
                socket.send(new DatagramPacket(data, data.length, address, port));
            }
        }
    }

    private String presence(int command) {
        SocketMessage message = new SocketMessage();
        message.version = "1";
        message.senderName = userName;
        message.senderHost = hostName;
        message.commandNo = command;
        // The extra section repeats the user and host names, joined by a NUL.
        message.additionalSection = userName + "\0" + hostName;
        return message.toProtocolString() + "\0";
    }

    @Override
    public void run() {
        while (listening) {
            try {
                // Reset before each receive, because receive shrinks the packet length to the size
                // of the last datagram.
                udpPacket.setLength(receiveBuffer.length);
                udpSocket.receive(udpPacket);
            } catch (IOException e) {
                Log.e(TAG, "receive failed", e);
                // Any receive error, including a closed socket, ends the loop for good; run must
                // be started again to keep listening.
                break;
            }
            String ip = udpPacket.getAddress().getHostAddress();
            // The limit of 6 keeps any colons inside the last field, which holds the extra
            // section; datagrams with fewer fields are dropped.
            String[] parts = new String(receiveBuffer, 0, udpPacket.getLength(), StandardCharsets.UTF_8).split(":", 6);
            if (parts.length < 6) {
                continue;
            }
            int what;
            try {
                // Field 4 is the command; a non-number drops the datagram.
                what = Integer.parseInt(parts[4]);
            } catch (NumberFormatException e) {
                continue;
            }
            switch (what) {
                // 2097184 is 32 plus 0x200000, so this matches only when no other flag bit is set.
                case 2097184: {
                    String extra = parts[5];
                    // The file list sits between the first and second NUL of the extra section;
                    // with no second NUL it runs to the end, and with no NUL at all the whole
                    // section is taken.
                    int start = extra.indexOf('\0') + 1;
                    int end = extra.indexOf('\0', start);
                    String files = end < 0 ? extra.substring(start) : extra.substring(start, end);
                    // Posted as an array of sender IP, file list, field 2 (also stored as the
                    // device name below) and field 1.
                    BaseActivity.sendMessage(what, new String[]{ip, files, parts[2], parts[1]});
                    break;
                }
                case 97:
                    BaseActivity.sendMessage(what, null);
                    break;
                case 2:
                    devices.remove(ip);
                    // ConcurrentLinkedQueue's iterator allows removal during the loop, so every
                    // peer with that IP is removed.
                    for (PeerInfo peer : peers) {
                        if (peer.ip.equals(ip)) {
                            peers.remove(peer);
                        }
                    }
                    BaseActivity.sendMessage(what, ip);
                    break;
                case 1:
                case 3:
                case 32:
                    // put replaces an existing entry, so the device name is refreshed, but a
                    // PeerInfo is added only for an IP not seen before.
                    if (devices.put(ip, new Device(parts[2], ip)) == null) {
                        peers.add(new PeerInfo(ip, parts[2]));
                    }
                    if (what == 1) {
                        // Only an entry (1) gets an answer (3), sent to port 2425 of the sender;
                        // answers are not answered, so two devices do not keep replying to each
                        // other.
                        sendUdpData(presence(3), udpPacket.getAddress(), 2425);
                    }
                    BaseActivity.sendMessage(what, ip);
                    break;
                // Any other command is ignored.
                default:
                    break;
            }
        }
    }
}
