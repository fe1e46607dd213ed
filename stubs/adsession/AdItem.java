package adsession;

import adinfo.AdInfo;

/**
 * Stand-in for the ad service's record of one shown ad: its session and its state.
 */
public class AdItem {
    public String sessionId;
    public AdInfo adInfo;
}
