/*
 * Opens a page in an in-app WebView under a title bar. Both the title and the page come from
 * intent extras that launch stores under the keys title and url. Each creation also stores false
 * under al in the private preferences file al1.
 */
package com.dalterel.lyhjhc.activity;

import app.transfer.BaseActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalterel.lyhjhc.R;

public class WebLoadActivity extends BaseActivity {

    public static void launch(Context context, String title, String url) {
        Log.e("TAG", "startActivity: afadsflaj"+url );
        context.startActivity(new Intent(context, WebLoadActivity.class).putExtra("title", title).putExtra("url", url));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webload);
        WebView webView = findViewById(R.id.wvWebView);
        TextView titleText = (AppCompatTextView) findViewById(R.id.tvTitleText);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        titleText.setText(getIntent().getStringExtra("title"));
        webView.loadUrl(getIntent().getStringExtra("url"));
        SharedPreferences sp1 = getSharedPreferences("al1", MODE_PRIVATE);
        SharedPreferences.Editor aleditor = sp1.edit();
        aleditor.putBoolean("al", false);
        // commit writes synchronously on this thread and returns whether it succeeded; that result
        // is not checked here.
        aleditor.commit();
    }

    @Override
    public void processMessage(Message message) {

    }
}
