/*
 * Wraps the Play Billing client for four auto-renewing subscription plans. The constructor
 * connects, registers the purchase listener and builds fallback plan beans from string resources
 * and fixed prices. When setup succeeds, onBillingSetupFinished stores the subscribed flag in
 * MMKV, requests store details for every SKU, and runs at most one queued ActivityTask. Tasks let
 * callers ask for a purchase or a restore before the connection is ready, and they hold their
 * Activity weakly. The plan lists and the SKU list are static, so every instance in the process
 * shares them.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.debug.DebugLog;
import app.util.PinyinUtil;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.dalterel.lyhjhc.App;
import com.dalterel.lyhjhc.R;
import com.dalterel.lyhjhc.bean.SubBean;
import com.tencent.mmkv.MMKV;

import app.filepick.SubscriptionFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

public class BillingManager implements BillingClientStateListener {
    /**
     * getSubBeans prefers this list over defaultSubBeans whenever it holds at least one entry.
     */
    public static List<SubBean> cachedSubBeans;
    /**
     * Built by the first constructor call in the process; later instances find it non-empty and
     * leave it as it is.
     */
    public static List<SubBean> defaultSubBeans;
    /**
     * Queried in onBillingSetupFinished, in the order weekly, monthly, half-year, yearly. The same
     * four strings are the cases of every switch below, so a new plan has to be added to each of
     * them.
     */
    public static ArrayList<String> subscriptionSkus;
    /**
     * ProductPurchaseTask reads this list. When it is null or empty, the task queries its one SKU
     * itself.
     */
    public List<SkuDetails> skuDetailsList;
    public BillingCallback listener;
    /**
     * Runs once on the next successful setup and is then cleared. If setup fails, it stays queued.
     */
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
        // Checked before the builder, because the client cannot be built without a context.
        if (ctx == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // enablePendingPurchases must be called before build in this billing API. The listener
        // receives every purchase update for this client.
        billingClient = BillingClient.newBuilder(ctx).enablePendingPurchases().setListener((result, purchases) -> {
            // acknowledges a purchase and closes the plans screen
            new BillingPurchaseListener(this, 1).onPurchasesUpdated(result, purchases);
            // 0 is the OK response code. Any other code, a user cancel included, ends in a toast
            // from showError.
            if (result.getResponseCode() == 0) {
                refreshSubscriptionState(true);
            } else {
                showError(result.getResponseCode());
            }
        }).build();
        // Connects asynchronously, and the result arrives in onBillingSetupFinished. Work that
        // needs a ready client can wait in pendingTask until then.
        billingClient.startConnection(this);
        // Guard on the static list, so a second BillingManager does not add four more beans.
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

    /**
     * Example: if cachedSubBeans is an empty list, size() is 0 and the defaults are returned. A
     * null defaultSubBeans is only possible before any instance has been constructed.
     */
    public static List<SubBean> getSubBeans() {
        return cachedSubBeans != null && cachedSubBeans.size() > 0 ? cachedSubBeans : defaultSubBeans;
    }

    /**
     * Returns the plan's plan_*_free string. An unknown pid gives "". A null pid throws
     * NullPointerException, as it does in every String switch in this class.
     */
    public String getFreeTag(String pid) {
        String freeTag = "";
        switch (pid) {
            case "airdrop.weekly.all_features":
                freeTag = App.appContext.getResources().getString(R.string.plan_weekly_free);
                break;
            case "airdrop.monthly.all_features":
                freeTag = App.appContext.getResources().getString(R.string.plan_monthly_free);
                break;
            case "airdrop.half_year.all_features":
                freeTag = App.appContext.getResources().getString(R.string.plan_half_year_free);
                break;
            case "airdrop.yearly.all_features":
                freeTag = App.appContext.getResources().getString(R.string.plan_yearly_free);
                break;
        }
        return freeTag;
    }

    /**
     * Same lookup as getFreeTag, using the plan_*_title strings.
     */
    public String getSubTitle(String pid) {
        String subTitle = "";
        switch (pid) {
            case "airdrop.weekly.all_features":
                subTitle = App.appContext.getResources().getString(R.string.plan_weekly_title);
                break;
            case "airdrop.monthly.all_features":
                subTitle = App.appContext.getResources().getString(R.string.plan_monthly_title);
                break;
            case "airdrop.half_year.all_features":
                subTitle = App.appContext.getResources().getString(R.string.plan_half_year_title);
                break;
            case "airdrop.yearly.all_features":
                subTitle = App.appContext.getResources().getString(R.string.plan_yearly_title);
                break;
        }
        return subTitle;
    }

    /**
     * Same lookup, using the plan_*_billing strings.
     */
    public String getSubTitle1(String pid) {
        String subTitle = "";
        switch (pid) {
            case "airdrop.weekly.all_features":
                subTitle = App.appContext.getResources().getString(R.string.plan_weekly_billing);
                break;
            case "airdrop.monthly.all_features":
                subTitle = App.appContext.getResources().getString(R.string.plan_monthly_billing);
                break;
            case "airdrop.half_year.all_features":
                subTitle = App.appContext.getResources().getString(R.string.plan_half_year_billing);
                break;
            case "airdrop.yearly.all_features":
                subTitle = App.appContext.getResources().getString(R.string.plan_yearly_billing);
                break;
        }
        return subTitle;
    }

    /**
     * Builds the discount label by formatting the plan's plan_*_discount template with the price
     * and a fixed percentage for that plan.
     */
    public String getDiscountTag(String price, String pid) {
        String discountTag = "";
        switch (pid) {
            case "airdrop.weekly.all_features":
                discountTag = App.appContext.getResources().getString(R.string.plan_weekly_discount);
                break;
            case "airdrop.monthly.all_features":
                discountTag = App.appContext.getResources().getString(R.string.plan_monthly_discount);
                break;
            case "airdrop.half_year.all_features":
                discountTag = App.appContext.getResources().getString(R.string.plan_half_year_discount);
                break;
            case "airdrop.yearly.all_features":
                discountTag = App.appContext.getResources().getString(R.string.plan_yearly_discount);
                break;
        }
        // Example: for the monthly pid and "US$5.49", this computes String.format(template,
        // "US$5.49", "50%"). String.format ignores unused extra arguments, so a template with one
        // placeholder also succeeds on the first attempt.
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
            // Reached only when the two-argument format throws. It retries with the price alone,
            // and if that also throws, the raw template is returned.
            try {
                return String.format(discountTag, price);
            } catch (Exception e1) {
            }
        }
        return discountTag;
    }

    /**
     * Formats the plan_*_price template with the price. If the template cannot be formatted, it is
     * returned unformatted, and an unknown pid gives "".
     */
    public String getPriceTagText(String price, String pid) {
        String pricetagText = "";
        switch (pid) {
            case "airdrop.weekly.all_features":
                pricetagText = App.appContext.getResources().getString(R.string.plan_weekly_price);
                break;
            case "airdrop.monthly.all_features":
                pricetagText = App.appContext.getResources().getString(R.string.plan_monthly_price);
                break;
            case "airdrop.half_year.all_features":
                pricetagText = App.appContext.getResources().getString(R.string.plan_half_year_price);
                break;
            case "airdrop.yearly.all_features":
                pricetagText = App.appContext.getResources().getString(R.string.plan_yearly_price);
                break;
        }
        try {
            return String.format(pricetagText, price);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pricetagText;
    }

    /**
     * Maps the plans to 2 for weekly up through 5 for yearly, and anything else to 0.
     */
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
        // Query owned subscriptions synchronously (SERVICE_DISCONNECTED while not connected)
        Purchase.PurchasesResult result = billingClient.queryPurchases("subs");
        Log.e("查询订阅----", "isPurchasedSubscribe: " + result.getPurchasesList());
        boolean hasSubscription = false;
        // Returns false for any non-OK code, a null list or an empty list.
        if (result.getResponseCode() == 0 && result.getPurchasesList() != null && result.getPurchasesList().size() > 0) {
            for (Purchase p : result.getPurchasesList()) {
                Log.e("google订阅_1", "subscribeEnabledxxxxx: " + p.getSkus().toString().contains("all_features"));
                // Matches on the text of the SKU list. For example,
                // ["airdrop.yearly.all_features"] becomes "[airdrop.yearly.all_features]", which
                // contains "all_features", so any one of the four plans counts.
                if (p.getSkus().toString().contains("all_features")) {
                    hasSubscription = true;
                    break;
                }
            }
        }
        return hasSubscription;
    }

    public void onBillingSetupFinished(BillingResult result) {
        Log.e("google订阅_1", "onBillingSetupFinished: " + result.getResponseCode() + "  " + result.getDebugMessage());
        // Runs on a successful setup: the stored flag first, then the SKU query, then the queued
        // task.
        if (result.getResponseCode() == 0) {
            if (listener != null) {
                // This log line requires listener to be a SubscriptionFragment, or the cast throws
                // ClassCastException.
                Log.e(((SubscriptionFragment) listener).TAG, "initSuccess: 初始化成功");
            }
            // notify is false here, while the purchase listener passes true.
            refreshSubscriptionState(false);

            {
                // The static SKU list is copied, so the builder never holds the shared list.
                ArrayList<String> skuList = new ArrayList<>(subscriptionSkus);
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setType("subs");
                params.setSkusList(skuList);
                // stores the store's products and their prices (getSubBeans)
                billingClient.querySkuDetailsAsync(params.build(), new BillingPurchaseListener(this, 0));
            }
            // The SKU query above is still in flight at this point, so the task cannot count on
            // its results. ProductPurchaseTask queries on its own when the cache is empty.
            // Clearing the field keeps a later reconnect from running the task a second time.
            if (pendingTask != null) {
                pendingTask.onBillingReady(billingClient);
                pendingTask = null;
            }
        } else {
            Log.e("google订阅_1", "onBillingSetupFinished: ====,.===");
            if (listener != null) {
                DebugLog.log("purchaseListener");
                Log.e(((SubscriptionFragment) listener).TAG, "initError:初始化失败 ");
            }
            // Setup failed, so pendingTask is left in place and the user sees the mapped message.
            showError(result.getResponseCode());
        }
    }

    public void onBillingServiceDisconnected() {
        // the next purchase reconnects (SubscriptionFragment.purchase)
        Log.e("google订阅_1", "onBillingServiceDisconnected");
    }

    /**
     * Replaces the cache only on an OK result, so a failed query keeps the previous list.
     */
    private void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
        if (result != null && result.getResponseCode() == 0) {
            skuDetailsList = details;
        }
    }

    public void refreshSubscriptionState(boolean notify) {
        // The flag is stored under key "v" in the MMKV instance "VV". It is rewritten on every
        // call, so it always reflects the latest synchronous query.
        MMKV mmkv = MMKV.mmkvWithID("VV");
        mmkv.encode("v", this.isSubscribed());
        // decodeBool reads back the value just encoded above, so the order of these two steps
        // matters.
        if (notify && mmkv.decodeBool("v") && this.listener != null) {
            Objects.requireNonNull(this.listener);
        }
    }

    /**
     * Fills a bean with a fixed US-dollar price and the localized texts for the pid. Every default
     * bean is marked free.
     */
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
        // Both price texts are formatted from the fixed price set just above, so setSub_price must
        // come first.
        bean.setPrice_tag(getDiscountTag(bean.getSub_price(), pid));
        bean.setPrice_tag1(getPriceTagText(bean.getSub_price(), pid));
        bean.setProduct_type(getProductType(pid));
        bean.setFree(true);
        bean.setProduct_id(pid);
    }

    /**
     * Maps Play Billing response codes to a string resource and shows that string as a toast.
     */
    public void showError(int code) {
        DebugLog.log("----showError ：" + code);
        // Used for any code not listed, 0 and 12 included.
        int id = R.string.billing_unknown_error;
        switch (code) {
            case -2:
                id = R.string.billing_feature_not_supported;
                break;
            case -1:
                Log.e("TAG", "showError: -1:SERVICE_DISCONNECTED");
                id = R.string.billing_service_disconnected;
                break;
            case 1:
                id = R.string.billing_user_canceled;
                break;
            case 2:
                id = R.string.billing_service_unavailable;
                break;
            case 3:
                id = R.string.billing_unavailable;
                break;
            case 4:
                id = R.string.billing_item_unavailable;
                break;
            case 5:
                id = R.string.billing_developer_error;
                break;
            case 6:
                id = R.string.billing_error;
                break;
            case 7:
                id = R.string.billing_item_already_owned;
                break;
            case 8:
                id = R.string.billing_item_not_owned;
                break;
        }
        Object[] args = {null};
        try {
            // If the text cannot be loaded or formatted, the catch shows the numeric resource id
            // instead.
            String msg = String.format(App.getContext().getResources().getText(id).toString(), args);
            PinyinUtil.showToast(msg);
        } catch (Exception e) {
            PinyinUtil.showToast(String.valueOf(id));
        }
    }

    /**
     * Queued or run once billing is ready, to re-read the owned subscriptions.
     */
    public class RestoreTask extends ActivityTask {

        public RestoreTask(Activity activity) {
            super(activity);
        }

        @Override
        public void onBillingReady(BillingClient billingClient) {
            // The only work done is refreshSubscriptionState(true); a null client does nothing.
            if (billingClient != null) {
                refreshSubscriptionState(true);
            }
        }
    }

    /**
     * Starts the purchase screen for one SKU once the client is ready.
     */
    public class ProductPurchaseTask extends ActivityTask {
        public final String productId;

        public ProductPurchaseTask(Activity activity, String productId) {
            super(activity);
            this.productId = productId;
        }

        @Override
        public void onBillingReady(final BillingClient client) {
            // The Activity is held weakly. If it has already been collected, the purchase is
            // dropped without notice.
            final Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Uses the cached details when there are any. Otherwise it queries only this SKU.
            if (null != skuDetailsList && skuDetailsList.size() != 0 || productId == null) {
                // Launches the first detail whose SKU equals productId. If no detail matches, no
                // flow starts.
                for (SkuDetails details : skuDetailsList) {
                    if (TextUtils.equals(details.getSku(), productId)) {
                        BillingFlowParams.Builder paramsBuilder = BillingFlowParams.newBuilder();
                        ArrayList<SkuDetails> selected = new ArrayList<>();
                        selected.add(details);
                        paramsBuilder.setSkuDetails(selected.get(0));
                        client.launchBillingFlow(activity, paramsBuilder.build());
                        break;
                    }
                }
            } else {
                // The one-item list is copied again before it is passed to the builder.
                List<String> skuList = new ArrayList<>();
                skuList.add(productId);
                ArrayList<String> skuList_ = new ArrayList<>(skuList);
                DebugLog.log("execute---");
                SkuDetailsParams.Builder paramsBulid = SkuDetailsParams.newBuilder();
                paramsBulid.setType("subs");
                paramsBulid.setSkusList(skuList_);
                client.querySkuDetailsAsync(paramsBulid.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
                        // Only an OK result with at least one detail launches a flow. Every other
                        // outcome ends silently.
                        if (result.getResponseCode() == 0) {
                            if (details != null && details.size() > 0) {
                                SkuDetails one = details.get(0);
                                BillingClient cilent = client;
                                BillingFlowParams.Builder paramsBuilder = BillingFlowParams.newBuilder();
                                ArrayList<SkuDetails> selected = new ArrayList<>();
                                selected.add(one);
                                paramsBuilder.setSkuDetails(selected.get(0));
                                cilent.launchBillingFlow(activity, paramsBuilder.build());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Has no methods of its own. The manager only checks it for null and casts it for logging.
     */
    public interface BillingCallback {
    }

    /**
     * An inner class, so subclasses can reach the manager's client state and
     * refreshSubscriptionState.
     */
    public abstract class ActivityTask {

        /**
         * A weak reference, so a queued task does not keep a finished screen in memory.
         */
        public WeakReference<Activity> activityRef;

        public ActivityTask(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public abstract void onBillingReady(BillingClient client);
    }

}
