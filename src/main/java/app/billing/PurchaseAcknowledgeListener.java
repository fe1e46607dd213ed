/*
 * Receives the result of the purchase acknowledgement started in BillingPurchaseListener and only
 * logs it: code zero means OK, and any other code is logged with its debug message, with no retry.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

public class PurchaseAcknowledgeListener implements AcknowledgePurchaseResponseListener {

    public final BillingManager billingManager;

    public PurchaseAcknowledgeListener(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0)
            Log.e("google订阅_1", "Acknowledge purchase success");
        else
            Log.e("google订阅_1", "Acknowledge purchase failed,code=" + billingResult.getResponseCode() + ",\nerrorMsg=" + billingResult.getDebugMessage());
    }
}
