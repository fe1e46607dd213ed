/*
 * Translucent dialog that shows one fixed message. It is set up entirely in the constructor, and
 * Back closes it.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalterel.lyhjhc.R;

public class MessageDialog extends Dialog {
    public String text;

    public MessageDialog(Context context, String str) {
        super(context, R.style.MessageDialog);
        this.text = str;
        // The layout must be set first; otherwise findViewById returns null and setText throws.
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.message_text)).setText(this.text);
        setCanceledOnTouchOutside(true);
        // The alpha change takes effect only once the attributes are passed back to setAttributes;
        // 0.8 makes the window 80% opaque.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 0.8f;
        getWindow().setAttributes(attributes);
        setCancelable(false);
    }

    /**
     * Back dismisses the dialog. Returning true consumes every key, so other keys do nothing.
     */
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isShowing()) {
                dismiss();
            }
        }
        return true;
    }

}
