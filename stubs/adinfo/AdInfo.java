package adinfo;

import android.webkit.WebView;

/**
 * Stand-in for the ad service's ad state: visibility, when it was set, and the ad's web view.
 */
public class AdInfo {
    public enum AdState { AD_STATE_VISIBLE, AD_STATE_NOTVISIBLE }

    public AdState state;
    public long stateTime;
    public WebView webView;

    public WebView getWebView() {
        return webView;
    }
}
