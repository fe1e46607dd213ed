package app.display;

import android.view.WindowManager;

/**
 * Stand-in for the ad service's display info: the window manager and screen density.
 */
public class DisplayInfo {
    public static WindowManager windowManager;
    public static float density;
}
