/*
 * Builds the colon-separated text of one packet from two parallel sets of public fields. Every
 * instance takes its packet number from a shared counter when it is constructed. Both output
 * methods go through format, so the field order is the same for both sets.
 */
package app.protocol;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One UDP packet "version:packetNo:name:host:command:extra". Callers fill either what/sender/group/body
 * (toBytes) or commandNo/senderName/senderHost/additionalSection (toProtocolString); each message
 * gets a packet number of its own.
 */
public class SocketMessage {
    /**
     * Shared by all instances and threads. It is seeded with the seconds since the epoch when the
     * class loads, and getAndIncrement gives each new message a distinct value.
     */
    private static final AtomicLong nextPacketNo = new AtomicLong(System.currentTimeMillis() / 1000);

    public String version;
    public String packetNo = String.valueOf(nextPacketNo.getAndIncrement());
    public int what;
    public String sender;
    public String group;
    public String body;
    public int commandNo;
    public String senderName;
    public String senderHost;
    public String additionalSection;

    public byte[] toBytes() {
        return format(sender, group, what, body).getBytes(StandardCharsets.UTF_8);
    }

    public String toProtocolString() {
        return format(senderName, senderHost, commandNo, additionalSection);
    }

    private String format(String name, String host, int command, String extra) {
        // Fields are joined as they are, with no escaping, so a null field becomes the text null
        // and a colon inside a field adds a separator. Example: version 1, packet 42 and command
        // 32 give 1:42:name:host:32:extra.
        return version + ":" + packetNo + ":" + name + ":" + host + ":" + command + ":" + extra;
    }
}
