/*
 * Colors the status bar with the given color, darkened toward black by the given alpha.
 */
package app.media;

import android.app.Activity;
import android.view.WindowManager;

public class StatusBarUtil {
    public static void setStatusBarColor(Activity activity, int statusColor, int statusBarAlpha) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The system only draws setStatusBarColor when it draws bar backgrounds and the
        // translucent status flag is off.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().setStatusBarColor(blendColor(statusColor, statusBarAlpha));
    }

    /**
     * 混合颜色
     */
    public static int blendColor(int color, int alpha) {
        if (alpha == 0) {
            return color;
        }
        // Example: color 0xFF8040 with alpha 51 gives a 0.8, and channels 204, 102, 51, so the
        // result is 0xFFCC6633. Alpha 0 returns the color unchanged. Any other alpha forces full
        // opacity.
        float a = 1 - alpha / 255f;
        int red = color >> 16 & 0xff;
        int green = color >> 8 & 0xff;
        int blue = color & 0xff;
        red = (int) (red * a + 0.5);
        green = (int) (green * a + 0.5);
        blue = (int) (blue * a + 0.5);
        return 0xff << 24 | red << 16 | green << 8 | blue;
    }
}
