package app.billing;

import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.dalterel.lyhjhc.bean.SubBean;
import com.tencent.mmkv.MMKV;

import app.filepick.SubscriptionFragment;

import logging.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sorting.SkuComparator;

import tasks.TimeoutRunnable;

import billingcore.AcknowledgeParams;
import billingcore.AcknowledgeTask;
import billingcore.BillingErrorCode;
import billingcore.BillingResult;
import billingcore.SkuDetailsListener;

public final class BillingPurchaseListener implements SkuDetailsListener {
    public final BillingManager billingManager;

    public BillingPurchaseListener(BillingManager billingManager, int kind) {
        this.billingManager = billingManager;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List list) {
        BillingManager billingManager = this.billingManager;
        try {
            Log.e("google订阅_1", "onBillingSetupFinished拉取结果: " + billingResult.a + " :DebugMessage-> " + billingResult.b);
            int responseCode = billingResult.a;
            if (responseCode == 0) {
                Log.e("google订阅_1", "onBillingSetupFinished1: " + list.size() + " " + list);
                Log.e("google订阅_1", "onBillingSetupFinished2: ");
                billingManager.skuDetailsList = list;
                Collections.sort(list, SkuComparator.INSTANCE);
                BillingManager.subBeans = new ArrayList<>();
                for (SkuDetails skuDetails : (List<SkuDetails>) list) {
                    SubBean subBean = new SubBean();
                    subBean.setProduct_id(skuDetails.a());
                    subBean.setProduct_type(billingManager.getProductType(skuDetails.a()));
                    subBean.setSub_price(skuDetails.b.optString("price"));
                    subBean.setSub_title(billingManager.getSubTitle(subBean.getProduct_id()));
                    subBean.setSub_title1(billingManager.getSubTitle1(subBean.getProduct_id()));
                    subBean.setPrice_tag(billingManager.getDiscountTag(subBean.getSub_price(), subBean.getProduct_id()));
                    subBean.setPrice_tag1(billingManager.getPriceTagText(subBean.getSub_price(), subBean.getProduct_id()));
                    subBean.setFree_tag(billingManager.getFreeTag(subBean.getProduct_id()));
                    subBean.setFree(true);
                    Log.e("google订阅_1", "赋值赋值" + subBean);
                    BillingManager.subBeans.add(subBean);
                }
                Log.e("billing_", BillingManager.subBeans.toString());
                return;
            }
            billingManager.showError(responseCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPurchasesUpdated(BillingResult billingResult, List list) {
        BillingManager billingManager = this.billingManager;
        Log.e("google订阅_1", "setListener----:" + billingResult.a + "  " + billingResult.b);
        if (billingResult.a == 0 && list != null && list.size() > 0) {
            Purchase purchase = (Purchase) list.get(0);
            if (purchase != null && !purchase.c.optBoolean("acknowledged", true)) {
                String optString = purchase.c.optString("token", purchase.c.optString("purchaseToken"));
                if (optString != null) {
                    AcknowledgeParams acknowledgeParams = new AcknowledgeParams();
                    acknowledgeParams.purchaseToken = optString;
                    PurchaseAcknowledgeListener accessRight = new PurchaseAcknowledgeListener(billingManager);
                    com.android.billingclient.api.b_2 billingClient = (com.android.billingclient.api.b_2) billingManager.billingClient;
                    if (!billingClient.a()) {
                        accessRight.onAcknowledgePurchaseResponse(BillingErrorCode.NOT_READY);
                    } else if (TextUtils.isEmpty(acknowledgeParams.purchaseToken)) {
                        LogUtil.log("BillingClient", "Please provide a valid purchase token.");
                        accessRight.onAcknowledgePurchaseResponse(BillingErrorCode.INVALID_TOKEN);
                    } else if (!billingClient.k) {
                        accessRight.onAcknowledgePurchaseResponse(BillingErrorCode.NOT_SUPPORTED);
                    } else if (billingClient.i(new AcknowledgeTask(billingClient, acknowledgeParams, accessRight), 30000L, new TimeoutRunnable(accessRight), billingClient.e()) == null) {
                        accessRight.onAcknowledgePurchaseResponse(billingClient.g());
                    }
                } else {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
            }
            Log.e("TAG", "InAppPurchase:billingResult.getResponseCode() == OK ");
            MMKV vv = MMKV.d("VV");
            vv.b("v",billingManager.isSubscribed());
            BillingManager.BillingCallback billingCallback = billingManager.listener;
            if (billingCallback != null) {
                SubscriptionFragment subscriptionFragment = (SubscriptionFragment) billingCallback;
                Log.e(subscriptionFragment.logTag, "onPurchaseSuccess: 订阅成功");
                subscriptionFragment.getActivity().finish();
                Log.e("google订阅_1", "InAppPurchase: xxxxxxxxxxx=xxx");
                MMKV userSet = MMKV.d("user");
                userSet.b("isVInit", true);
            }
        } else {
            BillingManager.BillingCallback billingCallback2 = billingManager.listener;
            if (billingCallback2 != null) {
                Log.e(((SubscriptionFragment) billingCallback2).logTag, "onPurchaseError: 订阅失败");
            }
        }
    }
}
