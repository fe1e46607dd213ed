/*
 * Click listener that hides the activity's ad image and its close button.
 */
package app.ui;

import android.view.View;

import com.dalterel.lyhjhc.MainActivity;

/**
 * 点击后隐藏主界面中两个区域的监听器。
 */
public class HideViewsClickListener implements View.OnClickListener {
	public final MainActivity activity;

	public HideViewsClickListener(MainActivity activity) { this.activity = activity; }

	@Override
	public void onClick(View v) {
		// GONE also removes the views from layout, unlike INVISIBLE, which keeps their space.
		activity.adImage.setVisibility(View.GONE);
		activity.closeImage.setVisibility(View.GONE);
	}
}
