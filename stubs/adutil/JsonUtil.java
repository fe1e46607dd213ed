package adutil;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Stand-in for the ad service's JSON helper.
 */
public class JsonUtil {

    /**
     * True when both are null, or both hold the same keys with equal values (nested objects
     * compared the same way, other values by their text).
     */
    public static boolean isEqual(JSONObject a, JSONObject b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a.length() != b.length()) {
            return false;
        }
        for (Iterator<String> keys = a.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object x = a.opt(key);
            Object y = b.opt(key);
            boolean same = x instanceof JSONObject && y instanceof JSONObject
                    ? isEqual((JSONObject) x, (JSONObject) y) : String.valueOf(x).equals(String.valueOf(y));
            if (!same) {
                return false;
            }
        }
        return true;
    }
}
