package com.mbridge.msdk.out;

import com.mbridge.msdk.MBridgeSDK;

/** Stand-in for the ad SDK's factory: one shared MBridgeSDK stand-in. */
public class MBridgeSDKFactory {
    private static final MBridgeSDK SDK = new MBridgeSDK();

    public static MBridgeSDK getMBridgeSDK() {
        return SDK;
    }
}
