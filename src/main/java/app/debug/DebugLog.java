/*
 * Sends debug messages to Logcat under one fixed tag.
 */
package app.debug;

import android.util.Log;

public class DebugLog {
    public static void log(String message) {
        Log.d("DebugLog", message);
    }
}
