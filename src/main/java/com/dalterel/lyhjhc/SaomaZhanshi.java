/*
 * Loads the address passed in the "url" intent extra into the webViewSao WebView, logging it
 * first. The extra is read once in onCreate and kept in the url field, and nothing else in the
 * activity changes the page afterwards.
 */
package com.dalterel.lyhjhc;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import app.base.BaseCompatActivity;

public class SaomaZhanshi extends BaseCompatActivity {

        public String url;
        public WebView webView;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_saoma_zhanshi);
            webView= findViewById(R.id.webViewSao);
            url = getIntent().getStringExtra("url");
            Log.e("TAG","url:"+url);
            webView.loadUrl(url);
        }


}
