package app.billing;

import android.util.Log;

import billingcore.AcknowledgeResponseListener;
import billingcore.BillingResult;

public class PurchaseAcknowledgeListener implements AcknowledgeResponseListener {

    public final BillingManager billingManager;

    public PurchaseAcknowledgeListener(BillingManager billingManager) {
        this.billingManager = billingManager;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        if (billingResult.a == 0)
            Log.e("google订阅_1", "Acknowledge purchase success");
        else
            Log.e("google订阅_1", "Acknowledge purchase failed,code=" + billingResult.a + ",\nerrorMsg=" + billingResult.b);
    }
}
