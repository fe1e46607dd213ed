/*
 * Inflates the terms layout as a platform android.app.Fragment, not an AndroidX one.
 */
package app.filepick;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalterel.lyhjhc.R;

/**
 * The subscription terms, shown over the plans (SubscriptionFragment adds it into
 * fragment_container).
 */
public class SubTermsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_sub_terms, container, false);
    }
}
