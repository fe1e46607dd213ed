/*
 * Builds pieces of request addresses: a channel query fragment read from the app's manifest
 * meta-data, and a language code chosen from the default locale. The constructor sets privacyUrl
 * to a fixed address whose final language parameter is left empty.
 */
package app.netstats;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Locale;

public class ChannelHelper {
    public String privacyUrl = "";


    public ChannelHelper() {
        privacyUrl = "https://privacy.vendor.example/app/privacy?name=lystPhoneClone&os=android&language=";
        String channelNoUm = "google";
        Log.e("TAG", "Net: 渠道号为===:"+channelNoUm);

    }


    /**
     * Reads the UMENG_CHANNEL string from this package's meta-data. If the package manager,
     * application info or meta-data is missing, the key is absent, or the lookup throws
     * NameNotFoundException, the value stays null and the result is "&channelNo=null".
     */
    public static String buildChannelParam(Context context) {
        String channelNoUm = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    Bundle metaData = applicationInfo.metaData;
                    if (metaData != null) {
                        channelNoUm = metaData.getString("UMENG_CHANNEL");
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Log.e("test", "当前渠道号=====>" + channelNoUm);
        String channelNo = "&channelNo=" + channelNoUm;
        return channelNo;
    }


    /**
     * Any Chinese locale, simplified or traditional, has language "zh" and so returns "zh"; every
     * other language returns "en".
     */
    public static String getLanguageCode() {
        String sysLanguage = Locale.getDefault().getLanguage();
        String lang;
        if (sysLanguage.equals(Locale.SIMPLIFIED_CHINESE.getLanguage())) {
            lang = "zh";
        } else {
            lang = "en";
        }
        return lang;
    }



}
