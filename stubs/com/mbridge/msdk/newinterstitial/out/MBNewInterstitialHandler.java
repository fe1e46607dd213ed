package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.out.MBridgeIds;

/**
 * Stand-in for the ad SDK's interstitial (the ad service is not rebuilt): load reports to the listener that no ad
 * is available, isReady stays false, and show reports that there is nothing to show.
 */
public class MBNewInterstitialHandler {
    private final MBridgeIds ids;
    private NewInterstitialListener listener;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener != null) {
            listener.onResourceLoadFail(ids, "no ad available");
        }
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
        if (listener != null) {
            listener.onShowFail(ids, "no ad available");
        }
    }
}
