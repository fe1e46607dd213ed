package app.ui;

import com.dalterel.lyhjhc.WangsuActivity;

/**
 * 在 WangsuActivity 中触发刷新的 Runnable。
 */
public class WangsuRefreshRunnable implements Runnable {
    public final WangsuActivity activity;

    public WangsuRefreshRunnable(WangsuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // showAd runs on whichever thread executes this runnable.
        activity.adHelper.showAd();
    }
}
