package adcore;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Stand-in for the ad service's bridge to the script of an ad's web view: calls the named
 * function of the page with the text as its argument.
 */
public class JsBridge {
    public static final JsBridge instance = new JsBridge();

    public void invoke(WebView webView, String function, String argument) {
        webView.evaluateJavascript(function + "(" + JSONObject.quote(argument) + ")", null);
    }
}
