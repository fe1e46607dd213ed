package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

public class MessageDialog extends Dialog {
    public String text;

    public MessageDialog(Context context, String str) {
        super(context, 2131886369);
        this.text = str;
        setContentView(2131492893);
        ((TextView) findViewById(2131297153)).setText(this.text);
        // setCancelable(false) below also stops outside touches from closing the dialog.
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 0.8f;
        getWindow().setAttributes(attributes);
        setCancelable(false);
    }

    /**
     * Key code 4 is Back, which dismisses the dialog. Returning true consumes every key, so other
     * keys do nothing.
     */
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (i == 4) {
            if (isShowing()) {
                dismiss();
            }
        }
        return true;
    }

}
