package app.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import b2.AppContext;
import b2.DebugLog;
import b2.EventBus;
import b2.ToastEvent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.e_2;
import com.dalterel.lyhjhc.App;
import com.dalterel.lyhjhc.bean.SubBean;
import com.tencent.mmkv.MMKV;

import app.filepick.SubscriptionFragment;

import g3.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import z1.BillingClientStateListener;
import z1.BillingErrorCode;
import z1.BillingResult;
import z1.SkuDetailsParams;
import z1.SkuDetailsResponseListener;

public class BillingManager implements BillingClientStateListener {
    public static List<SubBean> cachedSubBeans;
    public static List<SubBean> defaultSubBeans;
    public static ArrayList<String> subscriptionSkus;
    public List<SkuDetails> skuDetailsList;
    public BillingCallback listener;
    public ActivityTask pendingTask = null;
    public BillingClient billingClient;

    static {
        subscriptionSkus = new ArrayList<>();
        subscriptionSkus.add("airdrop.weekly.all_features");
        subscriptionSkus.add("airdrop.monthly.all_features");
        subscriptionSkus.add("airdrop.half_year.all_features");
        subscriptionSkus.add("airdrop.yearly.all_features");
    }

    public BillingManager(Context ctx) {
        DebugLog.log("init----:");
        if (ctx == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        billingClient = new BillingClientImpl(true, ctx, (result, purchases) -> {
            if (result.responseCode == 0) {
                refreshSubscriptionState(true);
            } else {
                showError(result.responseCode);
            }
        });
        billingClient.startConnection(this);
        if (defaultSubBeans == null || defaultSubBeans.size() <= 0) {
            defaultSubBeans = new ArrayList<>();
            SubBean subBean1 = new SubBean();
            SubBean subBean2 = new SubBean();
            SubBean subBean3 = new SubBean();
            SubBean subBean4 = new SubBean();
            populateSubBean(subBean1, "airdrop.weekly.all_features");
            populateSubBean(subBean2, "airdrop.monthly.all_features");
            populateSubBean(subBean3, "airdrop.half_year.all_features");
            populateSubBean(subBean4, "airdrop.yearly.all_features");
            defaultSubBeans.add(subBean1);
            defaultSubBeans.add(subBean2);
            defaultSubBeans.add(subBean3);
            defaultSubBeans.add(subBean4);
        }
    }

    public static List<SubBean> getSubBeans() {
        return cachedSubBeans != null && cachedSubBeans.size() > 0 ? cachedSubBeans : defaultSubBeans;
    }

    public String getFreeTag(String pid) {
        String freeTag = "";
        switch (pid) {
            case "airdrop.weekly.all_features":
                freeTag = App.appContext.getResources().getString(2131821096);
                break;
            case "airdrop.monthly.all_features":
                freeTag = App.appContext.getResources().getString(2131821091);
                break;
            case "airdrop.half_year.all_features":
                freeTag = App.appContext.getResources().getString(2131821086);
                break;
            case "airdrop.yearly.all_features":
                freeTag = App.appContext.getResources().getString(2131821101);
                break;
        }
        return freeTag;
    }

    public String getSubTitle(String pid) {
        String subTitle = "";
        switch (pid) {
            case "airdrop.weekly.all_features":
                subTitle = App.appContext.getResources().getString(2131821099);
                break;
            case "airdrop.monthly.all_features":
                subTitle = App.appContext.getResources().getString(2131821094);
                break;
            case "airdrop.half_year.all_features":
                subTitle = App.appContext.getResources().getString(2131821089);
                break;
            case "airdrop.yearly.all_features":
                subTitle = App.appContext.getResources().getString(2131821104);
                break;
        }
        return subTitle;
    }

    public String getSubTitle1(String pid) {
        String subTitle = "";
        switch (pid) {
            case "airdrop.weekly.all_features":
                subTitle = App.appContext.getResources().getString(2131821100);
                break;
            case "airdrop.monthly.all_features":
                subTitle = App.appContext.getResources().getString(2131821095);
                break;
            case "airdrop.half_year.all_features":
                subTitle = App.appContext.getResources().getString(2131821090);
                break;
            case "airdrop.yearly.all_features":
                subTitle = App.appContext.getResources().getString(2131821105);
                break;
        }
        return subTitle;
    }

    public String getDiscountTag(String price, String pid) {
        String discountTag = "";
        switch (pid) {
            case "airdrop.weekly.all_features":
                discountTag = App.appContext.getResources().getString(2131821097);
                break;
            case "airdrop.monthly.all_features":
                discountTag = App.appContext.getResources().getString(2131821092);
                break;
            case "airdrop.half_year.all_features":
                discountTag = App.appContext.getResources().getString(2131821087);
                break;
            case "airdrop.yearly.all_features":
                discountTag = App.appContext.getResources().getString(2131821102);
                break;
        }
        try {
            String format = "";
            switch (pid) {
                case "airdrop.weekly.all_features":
                    format = "0%";
                    break;
                case "airdrop.monthly.all_features":
                    format = "50%";
                    break;
                case "airdrop.half_year.all_features":
                    format = "38%";
                    break;
                case "airdrop.yearly.all_features":
                    format = "71%";
                    break;
            }
            return String.format(discountTag, price, format);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                return String.format(discountTag, price);
            } catch (Exception e1) {
            }
        }
        return discountTag;
    }

    public String getPriceTagText(String price, String pid) {
        String pricetagText = "";
        switch (pid) {
            case "airdrop.weekly.all_features":
                pricetagText = App.appContext.getResources().getString(2131821098);
                break;
            case "airdrop.monthly.all_features":
                pricetagText = App.appContext.getResources().getString(2131821093);
                break;
            case "airdrop.half_year.all_features":
                pricetagText = App.appContext.getResources().getString(2131821088);
                break;
            case "airdrop.yearly.all_features":
                pricetagText = App.appContext.getResources().getString(2131821103);
                break;
        }
        try {
            return String.format(pricetagText, price);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pricetagText;
    }

    public int getProductType(String pid) {
        switch (pid) {
            case "airdrop.weekly.all_features":
                return 2;
            case "airdrop.monthly.all_features":
                return 3;
            case "airdrop.half_year.all_features":
                return 4;
            case "airdrop.yearly.all_features":
                return 5;
        }
        return 0;
    }

    public boolean isSubscribed() {
        // Query owned subscriptions synchronously, waiting at most five seconds
        BillingClientImpl client = (BillingClientImpl) billingClient;
        Purchase.PurchasesResult result;
        if (!client.a()) {
            result = new Purchase.PurchasesResult(BillingErrorCode.SERVICE_DISCONNECTED, null);
        } else if (TextUtils.isEmpty("subs")) {
            LogUtil.warn("BillingClient", "Please provide a valid SKU type.");
            result = new Purchase.PurchasesResult(BillingErrorCode.EMPTY_SKU_TYPE, null);
        } else {
            Future<?> future = client.executeAsync(new e_2(client, "subs"), 5000L, null, client.c);
            try {
                result = (Purchase.PurchasesResult) future.get(5000L, TimeUnit.MILLISECONDS);
            } catch (TimeoutException | CancellationException e) {
                result = new Purchase.PurchasesResult(BillingErrorCode.SERVICE_TIMEOUT, null);
            } catch (Exception e) {
                result = new Purchase.PurchasesResult(BillingErrorCode.INTERNAL_ERROR, null);
            }
        }
        Log.e("查询订阅----", "isPurchasedSubscribe: " + result.a);
        boolean hasSubscription = false;
        if (result.b.responseCode == 0 && result.a != null && result.a.size() > 0) {
            for (Purchase p : result.a) {
                Log.e("google订阅_1", "subscribeEnabledxxxxx: " + p.a().toString().contains("all_features"));
                if (p.a().toString().contains("all_features")) {
                    hasSubscription = true;
                    break;
                }
            }
        }
        return hasSubscription;
    }

    public void onBillingSetupFinished(BillingResult result) {
        Log.e("google订阅_1", "onBillingSetupFinished: " + result.responseCode + "  " + result.debugMessage);
        if (result.responseCode == 0) {
            if (listener != null) {
                Log.e(((SubscriptionFragment) listener).logTag, "initSuccess: 初始化成功");
            }
            refreshSubscriptionState(false);

            {
                ArrayList<String> skuList = new ArrayList<>(subscriptionSkus);
                SkuDetailsParams params = new SkuDetailsParams();
                params.skuType = "subs";
                params.skusList = skuList;
                billingClient.querySkuDetailsAsync(params, this::onSkuDetailsResponse);
            }
            if (pendingTask != null) {
                pendingTask.onBillingReady(billingClient);
                pendingTask = null;
            }
        } else {
            Log.e("google订阅_1", "onBillingSetupFinished: ====,.===");
            if (listener != null) {
                DebugLog.log("purchaseListener");
                Log.e(((SubscriptionFragment) listener).logTag, "initError:初始化失败 ");
            }
            showError(result.responseCode);
        }
    }

    private void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
        if (result != null && result.responseCode == 0) {
            skuDetailsList = details;
        }
    }

    public void refreshSubscriptionState(boolean notify) {
        MMKV mmkv = MMKV.mmkvWithID("VV");
        mmkv.encode("v", this.isSubscribed());
        if (notify && mmkv.decodeBool("v") && this.listener != null) {
            Objects.requireNonNull(this.listener);
        }
    }

    public void populateSubBean(SubBean bean, String pid) {
        String price = "";
        switch (pid) {
            case "airdrop.weekly.all_features":
                price = "US$2.49";
                break;
            case "airdrop.monthly.all_features":
                price = "US$5.49";
                break;
            case "airdrop.half_year.all_features":
                price = "US$11.99";
                break;
            case "airdrop.yearly.all_features":
                price = "US$17.99";
                break;
        }
        bean.setSub_price(price);
        bean.setFree_tag(getFreeTag(pid));
        bean.setSub_title(getSubTitle(pid));
        bean.setSub_title1(getSubTitle1(pid));
        bean.setPrice_tag(getDiscountTag(bean.getSub_price(), pid));
        bean.setPrice_tag1(getPriceTagText(bean.getSub_price(), pid));
        bean.setProduct_type(getProductType(pid));
        bean.setFree(true);
        bean.setProduct_id(pid);
    }

    public void showError(int code) {
        DebugLog.log("----showError ：" + code);
        int id = 2131820858;
        switch (code) {
            case -2:
                id = 2131820857;
                break;
            case -1:
                Log.e("TAG", "showError: -1:SERVICE_DISCONNECTED");
                id = 2131820856;
                break;
            case 1:
                id = 2131820848;
                break;
            case 2:
                id = 2131820849;
                break;
            case 3:
                id = 2131820850;
                break;
            case 4:
                id = 2131820851;
                break;
            case 5:
                id = 2131820852;
                break;
            case 6:
                id = 2131820853;
                break;
            case 7:
                id = 2131820854;
                break;
            case 8:
                id = 2131820855;
                break;
        }
        Object[] args = {null};
        try {
            String msg = String.format(AppContext.get().getResources().getText(id).toString(), args);
            EventBus.post(new ToastEvent(msg, 0));
        } catch (Exception e) {
            EventBus.post(new ToastEvent(String.valueOf(id), 0));
        }
    }

    public class RestoreTask extends ActivityTask {

        public RestoreTask(Activity activity) {
            super(activity);
        }

        @Override
        public void onBillingReady(BillingClient billingClient) {
            if (billingClient != null) {
                refreshSubscriptionState(true);
            }
        }
    }

    public class ProductPurchaseTask extends ActivityTask {
        public final String productId;

        public ProductPurchaseTask(Activity activity, String productId) {
            super(activity);
            this.productId = productId;
        }

        @Override
        public void onBillingReady(final BillingClient client) {
            final Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (null != skuDetailsList && skuDetailsList.size() != 0 || productId == null) {
                for (SkuDetails details : skuDetailsList) {
                    if (TextUtils.equals(details.a(), productId)) {
                        BillingFlowParams.Builder paramsBuilder = new BillingFlowParams.Builder();
                        ArrayList<SkuDetails> selected = new ArrayList<>();
                        selected.add(details);
                        paramsBuilder.a = selected;
                        client.launchBillingFlow(activity, paramsBuilder.a());
                        break;
                    }
                }
            } else {
                List<String> skuList = new ArrayList<>();
                skuList.add(productId);
                ArrayList<String> skuList_ = new ArrayList<>(skuList);
                DebugLog.log("execute---");
                SkuDetailsParams paramsBulid = new SkuDetailsParams();
                paramsBulid.skuType = "subs";
                paramsBulid.skusList = skuList_;
                client.querySkuDetailsAsync(paramsBulid, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
                        if (result.responseCode == 0) {
                            if (details != null && details.size() > 0) {
                                SkuDetails one = details.get(0);
                                BillingClient cilent = client;
                                BillingFlowParams.Builder paramsBuilder = new BillingFlowParams.Builder();
                                ArrayList<SkuDetails> selected = new ArrayList<>();
                                selected.add(one);
                                paramsBuilder.a = selected;
                                cilent.launchBillingFlow(activity, paramsBuilder.a());
                            }
                        }
                    }
                });
            }
        }
    }

    public interface BillingCallback {
    }

    public abstract class ActivityTask {

        public WeakReference<Activity> activityRef;

        public ActivityTask(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public abstract void onBillingReady(BillingClient client);
    }

}
