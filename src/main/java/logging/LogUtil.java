/*
 * Static wrappers that write debug and warning entries to the Android log under a tag.
 */
package logging;

import android.util.Log;

public class LogUtil {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
