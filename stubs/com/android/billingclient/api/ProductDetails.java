// Stand-in for Play Billing's ProductDetails; the stand-in store never returns products.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetails {
    String getProductId();

    String getProductType();

    List<SubscriptionOfferDetails> getSubscriptionOfferDetails();

    interface SubscriptionOfferDetails {
        String getOfferToken();

        PricingPhases getPricingPhases();
    }

    interface PricingPhases {
        List<PricingPhase> getPricingPhaseList();
    }

    interface PricingPhase {
        String getFormattedPrice();
    }
}
