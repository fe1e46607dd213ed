package com.mbridge.msdk.out;

/** Stand-in for the ad SDK's banner size (size type, width, height); the stand-in banner shows nothing. */
public class BannerSize {
    public BannerSize(int type, int width, int height) {
    }
}
