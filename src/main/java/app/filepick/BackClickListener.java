/*
 * Click handler that finishes the given SubscriptionFragment's host activity; getActivity() must
 * be non-null at click time.
 */
package app.filepick;

import android.view.View;

public class BackClickListener implements View.OnClickListener {

    public final SubscriptionFragment fragment;

    public BackClickListener(SubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
