/*
 * Plain mutable holder of a peer's IP address and name.
 */
package peer;

public class PeerInfo {
    public String ip;
    public String name;

    public PeerInfo(String ip, String name) {
        this.ip = ip;
        this.name = name;
    }
}
