/*
 * Runnable that replaces the subBeans list of a SubscriptionFragment's SubPage adapter with
 * BillingManager.getSubBeans() and then asks the adapter to redraw.
 */
package app.filepick;

import app.billing.BillingManager;
import app.subscription.SubPage;

import com.dalterel.lyhjhc.bean.SubBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SubListUpdater implements Runnable {

    public final SubscriptionFragment fragment;

    public SubListUpdater(SubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        SubPage subPage = fragment.adapter;
        List<SubBean> subBeans = BillingManager.getSubBeans();
        // Throws NullPointerException if the fragment has no adapter yet, before subBeans is
        // replaced.
        Objects.requireNonNull(subPage);
        // A null list from BillingManager becomes an empty list, so the page shows no rows instead
        // of holding null.
        subPage.subBeans = subBeans == null ? new ArrayList<>() : subBeans;
        subPage.notifyDataSetChanged();
        fragment.adapter.notifyDataSetChanged();
    }
}
