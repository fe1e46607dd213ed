/*
 * Builds and shows an alert with a rate button and a later button directly from the constructor,
 * so constructing the object is all a caller does.
 */
package app.review;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.dalterel.lyhjhc.R;

import app.media.DataPrefs;

/**
 * Asks for a review in the app store. It shows itself when created; rating stores DataPrefs "commentflag", so
 * the prompt is not shown again.
 */
public class ReviewDialog {
    public interface Callback {
    }

    public Callback listener;

    public ReviewDialog(Context context, Activity activity) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.review_message)
                .setPositiveButton(R.string.review_rate, (d, w) -> {
                    // Written before the store is opened, so the flag is kept even when no store
                    // app can take the intent.
                    DataPrefs.getEditor().putBoolean("commentflag", true).apply();
                    try {
                        // The market: URI names this app's own store page through its package
                        // name.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    } catch (ActivityNotFoundException ignored) {
                        // no app store on this device
                    }
                })
                .setNegativeButton(R.string.review_later, null)
                .show();
    }
}
