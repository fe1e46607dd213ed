/*
 * Splash screen that either loads a splash ad or, on first use, hands off to a consent dialog. It
 * checks the "flag" preference to choose the path. With the flag set, it preloads an ad through
 * splashHandler and posts a 2000 ms jump to MainActivity on mainHandler. The ad callbacks show the
 * ad once it loads, and go to MainActivity when it is dismissed or fails to show. onDestroy drops
 * the pending jump and releases the ad handler, and onPause and onResume forward to the ad handler
 * whenever it exists.
 */
package com.dalterel.lyhjhc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import app.base.BaseCompatActivity;

import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;

import app.consent.ConsentDialog;

import app.ui.StartupAgreementListener;

public class Qidongye extends BaseCompatActivity {
    public static final int DEFAULT_STATE = 0;
    public String logTag = "开屏广告_";
    public FrameLayout adContainer;
    public CardView adCard;
    public MBSplashHandler splashHandler;
    /**
     * Bound to the main looper, so the delayed goMain runs on the UI thread. It is also the only
     * holder of the pending jump, which onDestroy clears.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qidongye);
        adContainer = findViewById(R.id.container);
        adCard = findViewById(R.id.cd_card);


        Log.e("splash_tag","qweq: "+"11");
        // The preference defaults to false, so when it has never been set the consent path runs,
        // with no ad and no delayed jump.
        if (App.prefs.getBoolean("flag", false)){
            Log.e("splash_tag","f213123: "+"11");
            loadSplashAd();
            // Scheduled right after the load starts and independent of every ad callback, so the
            // app moves on after 2 seconds even if the ad never loads.
            goMainDelayed(2000);
        }else{
            Log.e("splash_tag","y121212: "+"11");
            // On this path nothing in this class navigates onward; what follows is left to the
            // dialog and to the listener that was given this activity.
            new ConsentDialog(Qidongye.this).listener = new StartupAgreementListener(this);
        }


    }


    public final void loadSplashAd() {
        // countdown of 5 seconds before the splash ad can be skipped
        splashHandler = new MBSplashHandler("YOUR_PLACEMENT_ID", "YOUR_UNIT_ID", true, 5);
        splashHandler.setSplashLoadListener(new MBSplashLoadListener() {
            @Override
            public void onLoadSuccessed(MBridgeIds mBridgeIds, int i) {
                Log.e(logTag, "onLoadSuccessed" + i);
                // The placeholder card is hidden only after a successful load, and the ad is shown in
                // its place. On a failed load the card stays visible.
                adCard.setVisibility(View.GONE);
                splashHandler.show(adContainer);
            }

            @Override
            public void onLoadFailed(MBridgeIds mBridgeIds, String s, int i) {
                Log.e(logTag, "onLoadFailed" + s + i);
            }

            @Override
            public void isSupportZoomOut(MBridgeIds mBridgeIds, boolean b) {

            }
        });
        splashHandler.setSplashShowListener(new MBSplashShowListener() {
            @Override
            public void onShowFailed(MBridgeIds mBridgeIds, String s) {
                Log.e(logTag, "onShowFailed" + s);
                // A failed show moves on at once instead of waiting for the delayed jump.
                goMain();
            }

            @Override
            public void onShowSuccessed(MBridgeIds mBridgeIds) {
                Log.e(logTag, "onShowSuccessed");
            }

            @Override
            public void onDismiss(MBridgeIds mBridgeIds, int i) {
                Log.e(logTag, "onDismiss" + i);
                goMain();
            }

            @Override
            public void onAdClicked(MBridgeIds mBridgeIds) {
                Log.e(logTag, "onAdClicked");
            }

            @Override
            public void onAdTick(MBridgeIds mBridgeIds, long l) {
                Log.e(logTag, "onAdTick" + l);
            }

            @Override
            public void onZoomOutPlayFinish(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onZoomOutPlayStart(MBridgeIds mBridgeIds) {

            }


        });
        // preLoad only fetches the ad. The result arrives through the load listener, which shows it.
        splashHandler.preLoad();
    }

    /**
     * finish removes the splash from the back stack, so pressing back in MainActivity does not
     * return here.
     */
    private void goMain() {
        startActivity(new Intent(Qidongye.this, MainActivity.class));
        finish();
    }

    /**
     * Posts a method reference rather than a message, and removeCallbacksAndMessages(null) in
     * onDestroy cancels it if it has not run yet.
     */
    public final void goMainDelayed(long delayMillis) {
        Log.e("splash_tag","goMain: "+"11");
        mainHandler.postDelayed(
                this::goMain, delayMillis);
    }


    @Override
    public void onDestroy() {
        // Leaving before the delay ends opens nothing.
        mainHandler.removeCallbacksAndMessages(null);
        // Null on the consent path, where loadSplashAd is never called.
        if (splashHandler != null) {
            splashHandler.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the pause state to the ad handler only once loadSplashAd has created it.
        if (splashHandler != null) {
            splashHandler.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (splashHandler != null) {
            splashHandler.onPause();
        }
    }

}
