/*
 * Wraps a SubscriptionFragment so it can be passed as a BaseDialog.DialogCallback.
 */
package app.filepick;

import app.dialog.BaseDialog;

public class ListenerHolder implements BaseDialog.DialogCallback {

    public final SubscriptionFragment fragment;

    public ListenerHolder(SubscriptionFragment f) {
        fragment = f;
    }

}
