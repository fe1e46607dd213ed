/*
 * Holds a peer's name and IP address; getIp and getHostIp both return the same ip field.
 */
package peer;

/**
 * A phone heard on the LAN.
 */
public class Device {
    public String name;
    public String ip;

    public Device(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public String getHostIp() {
        return ip;
    }
}
