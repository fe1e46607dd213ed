package com.mbridge.msdk.out;

/** Stand-in for the ad SDK's closing report of an interstitial (the stand-in never shows one). */
public class RewardInfo {
    private final boolean completeView;
    private final int rewardAlertStatus;

    public RewardInfo(boolean completeView, int rewardAlertStatus) {
        this.completeView = completeView;
        this.rewardAlertStatus = rewardAlertStatus;
    }

    public boolean isCompleteView() {
        return completeView;
    }

    public int getRewardAlertStatus() {
        return rewardAlertStatus;
    }
}
