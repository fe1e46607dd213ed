package app.session;

import android.content.Context;

/**
 * Stand-in for the ad service's holder of the application context.
 */
public class ContextHolder {
    public static final ContextHolder instance = new ContextHolder();

    public Context context;
}
