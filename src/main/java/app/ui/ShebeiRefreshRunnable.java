package app.ui;

import com.dalterel.lyhjhc.ShebeiActivity;

/**
 * 设备页后台刷新任务。
 */
public class ShebeiRefreshRunnable implements Runnable {
    public final ShebeiActivity activity;
    /**
     * showAd runs on whichever thread executes this runnable.
     */
    public ShebeiRefreshRunnable(ShebeiActivity activity) { this.activity = activity; }
    @Override
    public void run() { activity.adHelper.showAd(); }
}
