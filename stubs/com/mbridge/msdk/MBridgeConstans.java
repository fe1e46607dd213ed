package com.mbridge.msdk;

/** Stand-in for the ad SDK's constants: the interstitial's reward-alert states. */
public class MBridgeConstans {
    public static final int IVREWARDALERT_STATUS_NOTSHOWN = 0;
    public static final int IVREWARDALERT_STATUS_CLICKCONTINUE = 1;
    public static final int IVREWARDALERT_STATUS_CLICKCANCEL = 2;
}
