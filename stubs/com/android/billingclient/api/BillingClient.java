// Stand-in for Play Billing's BillingClient: a store that answers unpaid; only a test adds purchases.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_ALREADY_OWNED = 7;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final Map<String, List<Purchase>> purchases = new HashMap<>();

    /** For tests only: the store reports this purchase for the product type from now on. */
    public static void addPurchase(String productType, Purchase purchase) {
        purchases.computeIfAbsent(productType, k -> new ArrayList<>()).add(purchase);
    }

    private static final BillingResult OK = new BillingResult(BillingResponseCode.OK, "");

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        /**
         * The listener is dropped, so purchase updates never arrive, unlike Play Billing.
         */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void startConnection(BillingClientStateListener listener) {
        post(() -> listener.onBillingSetupFinished(OK));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        post(() -> listener.onQueryPurchasesResponse(OK,
                new ArrayList<>(purchases.getOrDefault(params.productType, Collections.emptyList()))));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        // Always answers OK with no products, whatever was queried.
        post(() -> listener.onProductDetailsResponse(OK, new ArrayList<>()));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Never opens a purchase screen; every call gets BILLING_UNAVAILABLE.
        return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Billing is not available");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        for (List<Purchase> list : purchases.values())
            for (Purchase p : list)
                if (p.getPurchaseToken().equals(params.purchaseToken)) p.acknowledged = true;
        post(() -> listener.onAcknowledgePurchaseResponse(OK));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        for (List<Purchase> list : purchases.values())
            list.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
        post(() -> listener.onConsumeResponse(OK, params.purchaseToken));
    }
}
