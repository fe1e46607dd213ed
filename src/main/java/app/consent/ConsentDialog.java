/*
 * Builds and shows an AlertDialog whose two buttons call the two methods of Listener.
 */
package app.consent;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.dalterel.lyhjhc.R;

/**
 * User agreement prompt. It shows itself when created; the answer goes to {@link #listener}, which the caller
 * sets right after construction and which is read when a button is pressed.
 */
public class ConsentDialog {
    public interface Listener {
        void onAgree();

        void onRefuse();
    }

    /**
     * Must be non-null before either button is pressed, or the click lambda throws a
     * NullPointerException.
     */
    public Listener listener;

    public ConsentDialog(Activity activity) {
        // Not cancelable, so Back or a tap outside cannot close it; only the two buttons do.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.consent_title)
                .setMessage(R.string.consent_message)
                .setCancelable(false)
                .setPositiveButton(R.string.consent_agree, (d, w) -> listener.onAgree())
                .setNegativeButton(R.string.consent_refuse, (d, w) -> listener.onRefuse())
                .show();
    }
}
