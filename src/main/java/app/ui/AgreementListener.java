/*
 * Consent callbacks that store the user's choice in shared preferences under "flag" and log it,
 * without navigating anywhere.
 */
package app.ui;

import android.util.Log;

import com.dalterel.lyhjhc.App;
import com.dalterel.lyhjhc.MainActivity;

/**
 * 协议弹窗回调：同意 / 拒绝 处理逻辑。
 */
public class AgreementListener implements app.consent.ConsentDialog.Listener {
    public AgreementListener(MainActivity activity) {
    }

    @Override
    public void onAgree() { // 同意
        App.prefsEditor.putBoolean("flag", true);
        // commit writes synchronously, so the choice is persisted before the callback returns.
        App.prefsEditor.commit();
        Log.e("zzy123", "agree23: 11");
    }

    @Override
    public void onRefuse() { // 拒绝
        App.prefsEditor.putBoolean("flag", false);
        App.prefsEditor.commit();
        Log.e("zzy123", "refuse23: 11");
    }
}
