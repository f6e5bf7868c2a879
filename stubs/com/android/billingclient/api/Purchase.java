// Stand-in for Play Billing's Purchase: a purchase record; only tests create one.
package com.android.billingclient.api;

import org.json.JSONObject;

public class Purchase {

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String purchaseToken;
    private final int purchaseState;
    boolean acknowledged;

    /**
     * Built from fields directly, unlike Play Billing's, which parses the order JSON and its
     * signature.
     */
    public Purchase(String purchaseToken, int purchaseState, boolean acknowledged) {
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getOriginalJson() {
        return "{\"purchaseToken\":" + JSONObject.quote(purchaseToken) + ",\"purchaseState\":" + purchaseState
                + ",\"acknowledged\":" + acknowledged + "}";
    }
}
