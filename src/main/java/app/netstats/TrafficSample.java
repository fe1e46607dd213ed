/*
 * Previous received-KB reading and its timestamp, shared between sampling runs.
 */
package app.netstats;

/**
 * 流量结构体
 */
public class TrafficSample {
    public long lastRxKb = 0;
    public long lastTimeMillis = 0;
}
