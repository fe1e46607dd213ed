/*
 * Review dialog callback that overrides nothing and ignores the given activity.
 */
package app.ui;

import com.dalterel.lyhjhc.MainActivity;

/**
 * 空实现的回调。
 */
public class ShowCallbackStub implements app.review.ReviewDialog.Callback {
    public ShowCallbackStub(MainActivity activity) {
    }
}
