package com.mbridge.msdk.out;

import android.view.ViewGroup;

/**
 * Stand-in for the ad SDK's splash ad (the ad service is not rebuilt): preLoad reports to the load listener that
 * no ad is available, so nothing is ever shown.
 */
public class MBSplashHandler {
    private final MBridgeIds ids;
    private MBSplashLoadListener loadListener;

    public MBSplashHandler(String placementId, String unitId, boolean canSkip, int countDownSeconds) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        loadListener = listener;
    }

    /**
     * The show listener is dropped, so no show, tick or dismiss callback ever reaches it, unlike
     * the SDK.
     */
    public void setSplashShowListener(MBSplashShowListener listener) {
    }

    public void preLoad() {
        if (loadListener != null) {
            loadListener.onLoadFailed(ids, "no ad available", 1);
        }
    }

    public void show(ViewGroup group) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
