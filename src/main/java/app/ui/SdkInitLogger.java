/*
 * SDK start-up listener that logs success with a fixed message and logs failure with the message
 * it receives.
 */
package app.ui;

import android.util.Log;

import com.mbridge.msdk.out.SDKInitStatusListener;

/**
 * SDK 初始化结果的回调，仅输出日志。
 */
public class SdkInitLogger implements SDKInitStatusListener {
    @Override
    public void onInitSuccess() {
        Log.e("min新广告", "onInitSuccess111");
    }

    @Override
    public void onInitFail(String msg) {
        Log.e("min新广告", msg);
    }
}
