/*
 * Handles Play Billing callbacks for a BillingManager. onSkuDetailsResponse turns the queried
 * product list into SubBean display rows, and onPurchasesUpdated acknowledges a new purchase and
 * records the subscription state. Both read and write state owned by the manager: skuDetailsList,
 * the static cachedSubBeans list, billingClient and listener. The MMKV flag written after a
 * purchase is the one InterstitialAdManager checks before it loads or shows ads.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dalterel.lyhjhc.bean.SubBean;
import com.tencent.mmkv.MMKV;

import app.filepick.SubscriptionFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sorting.SkuComparator;

public final class BillingPurchaseListener implements SkuDetailsResponseListener {
    public final BillingManager billingManager;

    public BillingPurchaseListener(BillingManager billingManager, int kind) {
        this.billingManager = billingManager;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List list) {
        BillingManager billingManager = this.billingManager;
        try {
            Log.e("google订阅_1", "onBillingSetupFinished拉取结果: " + billingResult.getResponseCode() + " :DebugMessage-> " + billingResult.getDebugMessage());
            int responseCode = billingResult.getResponseCode();
            // Zero is the billing library's OK code. Any other code goes to showError without
            // touching the cache, so a failed query leaves the previous cachedSubBeans in place.
            if (responseCode == 0) {
                Log.e("google订阅_1", "onBillingSetupFinished1: " + list.size() + " " + list);
                Log.e("google订阅_1", "onBillingSetupFinished2: ");
                // The manager keeps the same list object that is sorted next, so skuDetailsList
                // also ends up in SkuComparator order.
                billingManager.skuDetailsList = list;
                Collections.sort(list, SkuComparator.INSTANCE);
                // The cache is replaced rather than appended to, so each successful query rebuilds
                // it from scratch; an empty list yields an empty cache.
                BillingManager.cachedSubBeans = new ArrayList<>();
                for (SkuDetails skuDetails : (List<SkuDetails>) list) {
                    SubBean subBean = new SubBean();
                    subBean.setProduct_id(skuDetails.getSku());
                    subBean.setProduct_type(billingManager.getProductType(skuDetails.getSku()));
                    subBean.setSub_price(skuDetails.getPrice());
                    subBean.setSub_title(billingManager.getSubTitle(subBean.getProduct_id()));
                    subBean.setSub_title1(billingManager.getSubTitle1(subBean.getProduct_id()));
                    subBean.setPrice_tag(billingManager.getDiscountTag(subBean.getSub_price(), subBean.getProduct_id()));
                    subBean.setPrice_tag1(billingManager.getPriceTagText(subBean.getSub_price(), subBean.getProduct_id()));
                    subBean.setFree_tag(billingManager.getFreeTag(subBean.getProduct_id()));
                    subBean.setFree(true);
                    Log.e("google订阅_1", "赋值赋值" + subBean);
                    BillingManager.cachedSubBeans.add(subBean);
                }
                Log.e("billing_", BillingManager.cachedSubBeans.toString());
                return;
            }
            billingManager.showError(responseCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPurchasesUpdated(BillingResult billingResult, List list) {
        BillingManager billingManager = this.billingManager;
        Log.e("google订阅_1", "setListener----:" + billingResult.getResponseCode() + "  " + billingResult.getDebugMessage());
        // Only the first purchase is examined; a null or empty list goes to the failure branch and
        // is only logged.
        if (billingResult.getResponseCode() == 0 && list != null && list.size() > 0) {
            Purchase purchase = (Purchase) list.get(0);
            // An already acknowledged purchase skips the acknowledgement but still runs the
            // success steps below.
            if (purchase != null && !purchase.isAcknowledged()) {
                String optString = purchase.getPurchaseToken();
                if (optString != null) {
                    AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(optString).build();
                    PurchaseAcknowledgeListener accessRight = new PurchaseAcknowledgeListener(billingManager);
                    // Acknowledgement is asynchronous: its result reaches
                    // PurchaseAcknowledgeListener, and the steps below run without waiting for it.
                    billingManager.billingClient.acknowledgePurchase(acknowledgeParams, accessRight);
                } else {
                    // This throw is outside any try, so it propagates to whoever called
                    // onPurchasesUpdated.
                    throw new IllegalArgumentException("Purchase token must be set");
                }
            }
            Log.e("TAG", "InAppPurchase:billingResult.getResponseCode() == OK ");
            MMKV vv = MMKV.mmkvWithID("VV");
            // Stores the manager's current isSubscribed value under VV/v; loadAd and showAd in
            // InterstitialAdManager return early while it is true.
            vv.encode("v",billingManager.isSubscribed());
            BillingManager.BillingCallback billingCallback = billingManager.listener;
            if (billingCallback != null) {
                // The callback is cast to SubscriptionFragment, so the success path closes that
                // fragment's activity and then sets isVInit in the user store.
                SubscriptionFragment subscriptionFragment = (SubscriptionFragment) billingCallback;
                Log.e(subscriptionFragment.TAG, "onPurchaseSuccess: 订阅成功");
                subscriptionFragment.getActivity().finish();
                Log.e("google订阅_1", "InAppPurchase: xxxxxxxxxxx=xxx");
                MMKV userSet = MMKV.mmkvWithID("user");
                userSet.encode("isVInit", true);
            }
        } else {
            BillingManager.BillingCallback billingCallback2 = billingManager.listener;
            if (billingCallback2 != null) {
                Log.e(((SubscriptionFragment) billingCallback2).TAG, "onPurchaseError: 订阅失败");
            }
        }
    }
}
