package com.mbridge.msdk.out;

/** Stand-in for the ad SDK's splash show callback. */
public interface MBSplashShowListener {
    void onShowFailed(MBridgeIds ids, String msg);

    void onShowSuccessed(MBridgeIds ids);

    void onDismiss(MBridgeIds ids, int type);

    void onAdClicked(MBridgeIds ids);

    void onAdTick(MBridgeIds ids, long millisUntilFinished);

    void onZoomOutPlayFinish(MBridgeIds ids);

    void onZoomOutPlayStart(MBridgeIds ids);
}
