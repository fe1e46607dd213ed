package com.mbridge.msdk.out;

/** Stand-in for the ad SDK's init callback. */
public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String msg);
}
