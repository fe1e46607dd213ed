/*
 * Exit dialog callback that overrides nothing and ignores the given activity.
 */
package app.ui;

import com.dalterel.lyhjhc.MainActivity;

/**
 * 空实现的回调。
 */
public class MainCallbackStub implements app.exit.ExitAdDialog.Callback {
    public MainCallbackStub(MainActivity activity) {
    }
}
