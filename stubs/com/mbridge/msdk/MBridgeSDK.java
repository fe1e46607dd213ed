package com.mbridge.msdk;

import android.content.Context;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad SDK's entry point (the ad service is not rebuilt): it keeps the app id and key and reports
 * the init as done; every ad asked of it afterwards reports that no ad is available.
 */
public class MBridgeSDK {
    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> config, Context context, SDKInitStatusListener listener) {
        listener.onInitSuccess();
    }
}
