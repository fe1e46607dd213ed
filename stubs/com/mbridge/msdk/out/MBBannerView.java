package com.mbridge.msdk.out;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner view (the ad service is not rebuilt): an empty view whose load reports to the
 * listener that no ad is available.
 */
public class MBBannerView extends View {
    private MBridgeIds ids;
    private BannerAdListener listener;

    public MBBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    /**
     * Ignored here; in the SDK this sets the interval at which the banner reloads.
     */
    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener != null) {
            listener.onLoadFailed(ids, "no ad available");
        }
    }

    public void release() {
        listener = null;
    }
}
