/*
 * Samples received traffic on a timer and posts the receive rate in KB per second to a Handler.
 * TrafficMonitor only holds the context, shared TrafficSample, handler and interval settings,
 * while SpeedTask, a TimerTask, does the sampling. Each run compares the current reading with the
 * previous one stored in the shared TrafficSample, then overwrites it, so every rate is measured
 * against the run before.
 */
package app.netstats;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

public class TrafficMonitor {
    public SpeedTask speedTask;
    public long updateIntervalMs = 1000;
    public long delayMs = 1000;
    public Context context;
    public TrafficSample traffic;
    public Handler handler;

    public TrafficMonitor(Context context, TrafficSample traffic, Handler handler) {
        this.context = context;
        this.traffic = traffic;
        this.handler = handler;

    }

    public static class SpeedTask extends TimerTask {
        public Context context;
        public Handler handler;
        public TrafficSample traffic;
        public int whatType;

        public SpeedTask(Context context, TrafficSample traffic, Handler handler, int type) {
            this.context = context;
            this.handler = handler;
            this.traffic = traffic;
            this.whatType = type;
        }

        @Override
        public void run() {
            if ((traffic != null) && (handler != null)) {
                Message tempMessage = handler.obtainMessage();
                // A type of -101011010 is sent with what code 101010; any other type is used as
                // the message's what unchanged.
                if (whatType == -101011010){
                tempMessage.what = 101010;
            } else tempMessage.what = whatType;

                int uid = context.getApplicationInfo().uid;
                long rxKb;
                // A -1 from the per-UID count means unsupported, giving a reading of 0; otherwise
                // the device-wide total, not this app's own count, is converted to KB.
                if (TrafficStats.getUidRxBytes(uid) == -1L) {
                    rxKb = 0L;
                } else {
                    rxKb = TrafficStats.getTotalRxBytes() / 1024L;
                }
                // Example: a baseline of 2048 KB and a reading of 2560 KB 1000 ms later give 512 *
                // 1000 / 1000 = 512 KB/s.
                long now = System.currentTimeMillis();
                // KB received since the last sample, scaled to KB per second
                long speed = (rxKb - traffic.lastRxKb) * 1000L / (now - traffic.lastTimeMillis);
                // The new reading becomes the baseline for the next run.
                traffic.lastTimeMillis = now;
                traffic.lastRxKb = rxKb;
                tempMessage.obj = String.valueOf(speed);
                handler.sendMessage(tempMessage);

            }
        }
    }
}
