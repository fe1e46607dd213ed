/*
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing 4.x), the
 * store service the app sells its subscription through; the store is not rebuilt here, and this
 * folder holds only the members the app calls, under the library's public names.
 * It connects at once, answers product queries from the catalog file products.json beside it
 * (product ids, types and prices), and answers unpaid: no purchase is owned, and a purchase flow
 * ends in USER_CANCELED unless a test's own call to answerNextPurchaseFlow says otherwise.
 * Listeners are called on the main thread, after the call that starts them returns.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    /** The store's catalog, relative to the project directory the app runs from. */
    public static final String CATALOG = "stubs/com/android/billingclient/api/products.json";
    private static final int OK = 0, USER_CANCELED = 1, SERVICE_DISCONNECTED = -1, ERROR = 6, ITEM_NOT_OWNED = 8;

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<JSONObject> owned = new ArrayList<>();
    private boolean ready;
    private int nextFlowResponse = USER_CANCELED;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here; the library binds to the Play Store service through it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Setup here always finishes with OK and never calls onBillingServiceDisconnected, whereas the
     * library can report a failed setup or a lost connection to the Play service.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(OK, ""));
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> found = new ArrayList<>();
        BillingResult answer = new BillingResult(OK, "");
        try {
            JSONArray catalog = new JSONArray(new String(Files.readAllBytes(Paths.get(CATALOG)), StandardCharsets.UTF_8));
            for (int i = 0; i < catalog.length(); i++) {
                SkuDetails details = new SkuDetails(catalog.getJSONObject(i).toString());
                if (details.getType().equals(params.getSkuType()) && params.getSkusList().contains(details.getSku())) {
                    found.add(details);
                }
            }
        } catch (IOException | JSONException e) {
            answer = new BillingResult(ERROR, "catalog unreadable: " + e);
        }
        BillingResult result = ready ? answer : new BillingResult(SERVICE_DISCONNECTED, "not connected");
        mainHandler.post(() -> detailsListener.onSkuDetailsResponse(result, found));
    }

    /** The store's purchase screen: it ends in USER_CANCELED unless answerNextPurchaseFlow said otherwise. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(SERVICE_DISCONNECTED, "not connected");
        }
        int code = nextFlowResponse;
        nextFlowResponse = USER_CANCELED;
        List<Purchase> bought = new ArrayList<>();
        try {
            if (code == OK) {
                JSONObject purchase = new JSONObject().put("productId", params.getSkuDetails().getSku())
                        .put("purchaseToken", UUID.randomUUID().toString()).put("acknowledged", false);
                owned.add(purchase);
                bought.add(new Purchase(purchase.toString(), ""));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(code, ""), code == OK ? bought : null));
        return new BillingResult(OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(new BillingResult(SERVICE_DISCONNECTED, "not connected"), null);
        }
        List<Purchase> purchases = new ArrayList<>();
        try {
            for (JSONObject purchase : owned) {
                purchases.add(new Purchase(purchase.toString(), ""));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Purchase.PurchasesResult(new BillingResult(OK, ""), purchases);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        int code = ready ? ITEM_NOT_OWNED : SERVICE_DISCONNECTED;
        for (JSONObject purchase : owned) {
            if (ready && purchase.optString("purchaseToken").equals(params.getPurchaseToken())) {
                try {
                    purchase.put("acknowledged", true);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                code = OK;
            }
        }
        BillingResult result = new BillingResult(code, "");
        mainHandler.post(() -> ackListener.onAcknowledgePurchaseResponse(result));
    }

    /** For tests only (nothing in the app calls it): the next purchase flow ends with this response code; 0 buys. */
    public void answerNextPurchaseFlow(int responseCode) {
        nextFlowResponse = responseCode;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This build accepts a null listener and a builder on which enablePendingPurchases was
         * never called, whereas the library's build throws IllegalArgumentException in either
         * case.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
