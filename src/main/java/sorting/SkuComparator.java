/*
 * Singleton comparator that ranks SKUs by their index in BillingManager.subscriptionSkus.
 */
package sorting;

import com.android.billingclient.api.SkuDetails;

import app.billing.BillingManager;

import java.util.Comparator;

/**
 * Orders the store's plans as BillingManager.subscriptionSkus lists them: weekly, monthly,
 * half-year, yearly.
 */
public enum SkuComparator implements Comparator<SkuDetails> {
    INSTANCE;

    @Override
    public int compare(SkuDetails a, SkuDetails b) {
        // indexOf returns -1 for an unlisted SKU, so such SKUs sort before all listed ones.
        return Integer.compare(BillingManager.subscriptionSkus.indexOf(a.getSku()),
                BillingManager.subscriptionSkus.indexOf(b.getSku()));
    }
}
