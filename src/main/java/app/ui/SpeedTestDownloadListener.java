/*
 * Drives a download-based speed test for WangsuActivity. pending starts a timer that samples
 * traffic for the activity's speed handler. completed turns the accumulated downloadSpeed into the
 * displayed rates and clears it. completed, error and paused each delete the downloaded file, so
 * nothing from the test is kept.
 */
package app.ui;

import app.netstats.TrafficMonitor;
import app.netstats.TrafficSample;

import app.debug.DebugLog;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.DownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.dalterel.lyhjhc.WangsuActivity;
import com.dalterel.lyhjhc.bean.NetLogBean;

import java.io.File;
import java.util.Date;
import java.util.Timer;

/**
 * 测速下载任务的回调：下载结束后删除文件并展示速率。
 */
public class SpeedTestDownloadListener extends FileDownloadListener {
    public final WangsuActivity activity;

    public SpeedTestDownloadListener(WangsuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void completed(BaseDownloadTask task) {
        DebugLog.log("完全后衛task為 " + task);
        File file = new File(((DownloadTask) task).getTargetFilePath());
        if (file.exists()) {
            file.delete();
        }
        activity.onDownloadFinished();
        DebugLog.log("下载线程名称为 " + Thread.currentThread().getName());
        // Rates are derived from downloadSpeed divided by 1024: the download rate is that value
        // times 8 and the upload rate is times 2, each rounded. Example: a downloadSpeed of 2048
        // gives 2.0, so 16Mbps down and 4Mbps up.
        double d = activity.downloadSpeed / 1024.0;
        activity.downloadSpeedText.setText(Math.round(d * 8.0) + "Mbps");
        activity.uploadSpeedText.setText(Math.round(d * 2.0) + "Mbps");
        // Jitter is fixed text, not a measured value.
        activity.jitterText.setText("2ms");
        // Cleared after display so the next run counts from zero.
        activity.downloadSpeed = 0;
        String format = activity.dateFormat.format(new Date(System.currentTimeMillis()));
        // A log record is filled with the same rates, the current delay text, the network type and
        // a timestamp from activity.dateFormat.
        NetLogBean netLogBean = new NetLogBean();
        netLogBean.downloadSpeed = Math.round(d * 8.0) + "Mbps";
        netLogBean.uploadSpeed = Math.round(d * 2.0) + "Mbps";
        netLogBean.delay = activity.delayText.getText().toString();
        netLogBean.type = activity.netType;
        netLogBean.jitter = "2ms";
        netLogBean.time = format;
    }

    @Override
    public void error(BaseDownloadTask task, Throwable e) {
        e.printStackTrace();
        DebugLog.log("下载出现问题 " + e.getMessage());
        // The path comes from activity.downloadTask rather than the task argument, so both must
        // refer to the same download.
        File file = new File(((DownloadTask) activity.downloadTask).getTargetFilePath());
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void paused(BaseDownloadTask task, int soFar, int total) {
        File file = new File(((DownloadTask) activity.downloadTask).getTargetFilePath());
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void pending(BaseDownloadTask task, int soFar, int total) {
        DebugLog.log("kaishi1------------- ");
        TrafficMonitor trafficMonitor = new TrafficMonitor(activity, new TrafficSample(), activity.speedHandler);
        trafficMonitor.updateIntervalMs = 100L;
        trafficMonitor.delayMs = 100L;
        // Stored on the activity so the monitor and its speedTask can be reached later.
        activity.trafficMonitor = trafficMonitor;
        Timer timer = new Timer();
        // Timer.schedule takes updateIntervalMs as the delay before the first run and delayMs as
        // the period, so sampling starts after 100 ms and repeats every 100 ms.
        timer.schedule(trafficMonitor.speedTask = new TrafficMonitor.SpeedTask(trafficMonitor.context, trafficMonitor.traffic, trafficMonitor.handler, -101011010), trafficMonitor.updateIntervalMs, trafficMonitor.delayMs);
        DebugLog.log("pending " + Thread.currentThread().getName());
    }

    @Override
    public void progress(BaseDownloadTask task, int soFar, int total) {
        DebugLog.log("progress " + Thread.currentThread().getName());
    }

    @Override
    public void warn(BaseDownloadTask task) {
        DebugLog.log("warn " + Thread.currentThread().getName());
    }
}
