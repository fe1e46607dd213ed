/*
 * Startup consent callbacks. Agreeing saves the choice with a chance count of 3, loads the splash
 * ad and calls goMainDelayed(2000). Refusing saves the refusal and finishes Qidongye.
 */
package app.ui;

import android.util.Log;

import com.dalterel.lyhjhc.App;
import com.dalterel.lyhjhc.Qidongye;

/**
 * 启动页中的隐私协议回调：同意 / 拒绝。
 */
public class StartupAgreementListener implements app.consent.ConsentDialog.Listener {
    public final Qidongye activity;

    public StartupAgreementListener(Qidongye activity) {
        this.activity = activity;
    }

    @Override
    public void onAgree() { // 同意
        App.prefsEditor.putBoolean("flag", true);
        App.prefsEditor.putInt("chance", 3);
        // Both values are committed synchronously before the ad and the delayed navigation start.
        App.prefsEditor.commit();
        Log.e("zzy123", "agree: 11");
        activity.loadSplashAd();
        activity.goMainDelayed(2000);
    }

    @Override
    public void onRefuse() { // 拒绝
        App.prefsEditor.putBoolean("flag", false);
        App.prefsEditor.commit();
        Log.e("zzy123", "refuse: 11");
        activity.finish();
    }
}
