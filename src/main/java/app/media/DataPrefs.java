/*
 * Gives shared access to the private "data_con" preferences. Each getEditor call returns a new
 * editor that the caller must commit.
 */
package app.media;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalterel.lyhjhc.App;

public class DataPrefs {
    public static SharedPreferences prefs = App.appContext.getSharedPreferences("data_con", Context.MODE_PRIVATE);
    public static SharedPreferences.Editor getEditor(){
        return prefs.edit();
    }
}
