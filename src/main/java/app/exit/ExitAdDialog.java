/*
 * The constructor registers a Back handler on the given activity. Each Back press builds a fresh
 * banner view and a new AlertDialog around it. Dismissing that dialog releases its banner, so each
 * banner lasts only as long as its dialog.
 */
package app.exit;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;

import com.dalterel.lyhjhc.R;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;

/**
 * Exit prompt with an ad slot. It takes over Back on the activity: Back shows the prompt, whose exit button
 * finishes the activity.
 */
public class ExitAdDialog {
    public interface Callback {
    }

    public Callback listener;

    public ExitAdDialog(Context context, ComponentActivity activity) {
        // The callback is enabled from the start and tied to the activity's lifecycle, so the
        // dispatcher drops it when the activity is destroyed.
        activity.getOnBackPressedDispatcher().addCallback(activity, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // A new banner is made on every press rather than kept, because the dismiss
                // listener below releases it.
                MBBannerView banner = new MBBannerView(context, null);
                banner.init(new BannerSize(5, 600, 90), "YOUR_PLACEMENT_ID", "YOUR_UNIT_ID");
                banner.load();
                new AlertDialog.Builder(context)
                        .setMessage(R.string.exit_message)
                        .setView(banner)
                        .setPositiveButton(R.string.exit_confirm, (d, w) -> activity.finish())
                        .setNegativeButton(android.R.string.cancel, null)
                        .setOnDismissListener(d -> banner.release())
                        .show();
            }
        });
    }
}
