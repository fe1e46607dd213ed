/*
 * Reads the free-use count from the "app_permanent" preferences. On the first call it stores
 * isFirstApp false and freeCount 0.
 */
package app.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dalterel.lyhjhc.App;

public class FreeTrial{
     public static int getFreeCount() {
        Log.e("test","是否首次进入"+getPermanentPrefs().getBoolean("isFirstApp",true));
        if (getPermanentPrefs().getBoolean("isFirstApp", true)) {//首次进入时初始化免费次数
            Log.e("test","+3");
            // commit writes synchronously, so the read below already sees these values.
            getPermanentPrefs().edit().putBoolean("isFirstApp",false).putInt("freeCount",0).commit();
        }
        return getPermanentPrefs().getInt("freeCount",0);
    }
    public static SharedPreferences getPermanentPrefs(){
        return App.instance.getSharedPreferences("app_permanent",Context.MODE_PRIVATE);
    }
}
