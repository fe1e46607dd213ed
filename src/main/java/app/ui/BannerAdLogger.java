/*
 * Banner ad listener whose every callback only writes an error-level log line under one tag,
 * keeping and changing no state.
 */
package app.ui;

import android.util.Log;

import com.dalterel.lyhjhc.MainActivity;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.MBridgeIds;

/**
 * BannerAdLogger - Banner 广告的各个回调，仅输出日志。
 */
public class BannerAdLogger implements BannerAdListener {
    /**
     * Both arguments are ignored, so one logger can serve any activity and ad unit.
     */
    public BannerAdLogger(MainActivity activity, String units) {
    }
    @Override public void onLoadSuccessed(MBridgeIds ids) { Log.e("initBannerAd_", "on load successed"); }
    /**
     * errMsg is appended with no separator, and a null message shows as the text null.
     */
    @Override public void onLoadFailed(MBridgeIds ids, String errMsg) { Log.e("initBannerAd_", "on load failed" + errMsg); }
    @Override public void onLogImpression(MBridgeIds mBridgeIds) { Log.e("initBannerAd_", "onLogImpression"); }
    @Override public void onClick(MBridgeIds mBridgeIds) { Log.e("initBannerAd_", "onAdClick"); }
    @Override public void onLeaveApp(MBridgeIds mBridgeIds) { Log.e("initBannerAd_", "leave app"); }
    @Override public void showFullScreen(MBridgeIds mBridgeIds) { Log.e("initBannerAd_", "showFullScreen"); }
    @Override public void closeFullScreen(MBridgeIds mBridgeIds) { Log.e("initBannerAd_", "closeFullScreen"); }
    @Override public void onCloseBanner(MBridgeIds mBridgeIds) { Log.e("initBannerAd_", "onCloseBanner"); }
}
