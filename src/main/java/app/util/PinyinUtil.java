/*
 * Two unrelated static helpers: a short toast on the application context, and an ICU
 * transliteration into lower-case ASCII.
 */
package app.util;

import android.icu.text.Transliterator;
import android.widget.Toast;

import com.dalterel.lyhjhc.App;

/**
 * Static helpers: toast and the pinyin sort key of a name.
 */
public class PinyinUtil {

    /**
     * Built on first use and reused by every later call.
     */
    private static Transliterator hanToLatin;

    public static void showToast(String text) {
        Toast.makeText(App.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Han characters become their pinyin without tones; other text is kept, in lower case.
     */
    public static synchronized String toPinyin(String text) {
        // The method is synchronized, so only one instance is ever created and calls never overlap
        // on it.
        if (hanToLatin == null) {
            hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return hanToLatin.transliterate(text);
    }
}
