/*
 * Wraps the Play Billing client in a single shared instance that loads the yearly subscription's
 * product details, starts purchases and stores the purchase state in shared preferences.
 * getInstance saves the caller's context in a static field and builds the instance once; the
 * constructor registers one Sku and connects on a new thread. When setup succeeds, the code
 * queries existing in-app purchases and then subscription purchases, and getSkuDetails loads
 * product details for each pending Sku in turn. A screen registers a BillingHandlerCallBack
 * through setListener. queryPurchase builds the flow parameters and hands them to launchCallBack,
 * and onPurchasesUpdated passes results to updatePurchaseDetail, which saves the purchased flag
 * and token and reports the first completed purchase.
 */
package com.dalsafen.photosrecovery.Utill.billing;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.Utill.DataController_SingletonClass;

import java.util.ArrayList;
import java.util.List;

public class BillingHandler implements PurchasesUpdatedListener {

    /**
     * Both product-id constants are declared here, but the constructor registers only YEARLY_SUBS
     * in skus.
     */
    public static final String INAPP_LYF_TIME = "duplicate_contacts_fixer_and_remover_lifetime_program";
    public static final String INAPP_LYF_TIME_TEST = "android.test.purchased";
    /**
     * StartOfferPage compares each loaded product's id with this value to fill its price button.
     */
    public static final String YEARLY_SUBS = "photos_recovery_oneyear_program";

    /**
     * Collects the list from every successful details query. getPrice returns this same list
     * object, not a copy.
     */
    List<ProductDetails> productDetailsList = new ArrayList<>();
    /**
     * Static, and overwritten by every getInstance call, so it always holds the most recent
     * caller's context.
     */
    private static Context context;
    private static BillingHandler instance;
    private String price = "";

    /**
     * Built once in the constructor, with this instance as its purchase listener.
     */
    BillingClient billingClient;
    //Data coming for activity
    BillingHandlerCallBack callBack;

    /**
     * Products whose details still need loading, in order. Each entry's isDetailsReceived flag
     * records whether its query has succeeded.
     */
    List<Sku> skus = new ArrayList<>();
    /**
     * The same listener serves every acknowledgement. It only shows a debug toast and does not
     * check the result code.
     */
    AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            if(ConstantHandler.IsDebug)
                Toast.makeText(getContext(), "Purchase Acknowledged Done", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * The constructor is private, so instances come only from getInstance, which must set the
     * static context first because the builder reads it.
     */
    private BillingHandler() {
        try {
            billingClient = BillingClient.newBuilder(context).setListener(this)
                    .enablePendingPurchases().build();
            //1 Year Prime
            skus.add(new Sku(
                    YEARLY_SUBS,
                    BillingClient.ProductType.SUBS,
                    false
            ));
            // The connection starts last, after skus is filled, because the setup callback reads
            // skus through getSkuDetails.
            startConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The screen implements these callbacks: price updates, the prepared flow to launch from an
     * activity, and the JSON of a completed purchase.
     */
    public interface BillingHandlerCallBack {
        void onPriceReceived(List<ProductDetails> skuDetailsList);

        void launchCallBack(BillingClient billingClient, BillingFlowParams billingFlowParams);

        void purchaseDone(String originalJson);
    }

    static Context getContext() {
        return context;
    }

    /**
     * Every call replaces the static context, even when the instance already exists, so later
     * toasts and preference writes use the newest caller's context.
     */
    public static BillingHandler getInstance(Context context) {
        BillingHandler.context = context;
        if (instance == null) instance = new BillingHandler();
        return instance;
    }


    /**
     * The setup callback drives the whole startup sequence; no purchase or details query runs
     * until setup reports OK.
     */
    private void startConnection() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    billingClient.startConnection(new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(BillingResult billingResult) {
                            if (ConstantHandler.IsDebug)
                                Log.e("onBillingSetupFinished", "onBillingSetupFinished  called  " + billingResult.getResponseCode());
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (ConstantHandler.IsDebug)
                                    Log.e("onBillingSetupFinished", "onBillingSetupFinished  called  " + billingResult);
                                // In-app purchases are checked first. Subscriptions are queried
                                // only if isDataComingForPrimeUser is still false when this line
                                // is reached.
                                updatePurchaseDetail(getCurrentPurchase(true));
                                if (ConstantHandler.isDataComingForPrimeUser == false) {
                                    updatePurchaseDetail(getCurrentPurchase(false));
                                }
                                // Passing false means details are only loaded, and no purchase
                                // flow follows from this call.
                                getSkuDetails(false, null);
                            }
                        }

                        @Override
                        public void onBillingServiceDisconnected() {
                            Log.e("onBillingDisconnected", "onBillingServiceDisconnected  called  ");
                        }
                    });
                }
            }).start();
    }

    /**
     * Returns the first Sku whose details have not arrived yet, or null once all have, which is
     * where getSkuDetails stops.
     */
    Sku nextPendingSku() {
        for (Sku sku : skus) {
            if (!sku.isDetailsReceived) {
                return sku;
            }
        }
        return null;
    }

 /**
  * Consumes the given token. The response handler then clears the saved token and sets purchased
  * back to 0, whatever the result code.
  */
 public void consumeRequest(String purchaseToken) {
     ConsumeParams consumeParams =
             ConsumeParams.newBuilder()
                     .setPurchaseToken(purchaseToken)
                     .build();
     ConsumeResponseListener listener = (billingResult, purchaseToken1) -> {
         if (ConstantHandler.IsDebug)
             Log.e("consumeAsync", "consumeAsync called " + purchaseToken1);
         DataController_SingletonClass.getInstance().pref.savePurchaseToken(getContext(), "");
         DataController_SingletonClass.getInstance().pref.getSharedPrefrences(getContext()).edit().putInt("purchased", 0).apply();
     };
     billingClient.consumeAsync(consumeParams, listener);
 }

    /**
     * Sends an acknowledgement only for a purchase that is PURCHASED and not yet acknowledged.
     */
    void acknowledgeIfNeeded(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
        }else {
            purchase.getPurchaseState();
        }
    }


    /**
     * Queries the purchases of one product type: INAPP when isLifetime is true, SUBS otherwise.
     * The returned list is filled inside the asynchronous listener, not before the method returns.
     */
    public List<Purchase> getCurrentPurchase(boolean isLifetime) {
        List<Purchase> purchases = new ArrayList<>();
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(isLifetime ? BillingClient.ProductType.INAPP : BillingClient.ProductType.SUBS)
                .build();
        billingClient.queryPurchasesAsync(
                params,
                new PurchasesResponseListener() {
                    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
                        purchases.addAll(list);
                        if (ConstantHandler.IsDebug) {
                            Log.e("getCurrentPurchase_0", list.toString());
                            Log.e("getCurrentPurchase_1", purchases.toString());
                        }
                        for (int x = 0; x < purchases.size(); x++) {

                            //Check if Active or not
                            if (ConstantHandler.IsDebug)
                                Log.e("getCurrentPurchase_1.1", purchases.get(x).getPurchaseState() + " ---- " + Purchase.PurchaseState.PURCHASED);
                            // A purchase counts as active only if it is PURCHASED and already
                            // acknowledged. Active purchases set the static prime flag, store
                            // purchased=1 and save their token; any other purchase stores 0 and
                            // clears the token. Because each purchase overwrites the stored state,
                            // the last one processed decides it: an active purchase followed by a
                            // pending one leaves purchased=0.
                            if (purchases.get(x).getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchases.get(x).isAcknowledged()) {
                                //ok it active
                                if (ConstantHandler.IsDebug)
                                    Log.e("getCurrentPurchase_1.2", purchases.get(x).getPurchaseState() + " ---- " + Purchase.PurchaseState.PURCHASED);
                                ConstantHandler.isDataComingForPrimeUser = true;
                                //then this user in Prime User
                                DataController_SingletonClass.getInstance().pref.getSharedPrefrences(getContext()).edit().putInt("purchased", 1).apply();

                                DataController_SingletonClass.getInstance().pref.savePurchaseToken(getContext(), purchases.get(x).getPurchaseToken());
                                acknowledgeIfNeeded(purchases.get(x));
                            } else {
                                //Purcahse is not active Yet
                                if (ConstantHandler.IsDebug)
                                    Log.e("getCurrentPurchase_1.3", purchases.get(x).getPurchaseState() + " ---- " + Purchase.PurchaseState.PURCHASED);
                                DataController_SingletonClass.getInstance().pref.getSharedPrefrences(getContext()).edit().putInt("purchased", 0).apply();
                                DataController_SingletonClass.getInstance().pref.savePurchaseToken(getContext(), "");
                            }
                        }
                        purchases.addAll(list);
                    }
                }
        );
        updatePurchaseDetail(purchases);

        return purchases;
    }

    public List<ProductDetails> getPrice() {
        return productDetailsList;
    }

    /**
     * Loads details for the next pending Sku, then moves on. With isAlreadyDetailed false it calls
     * itself for the next pending Sku until nextPendingSku returns null; with true it passes
     * productDetails on to queryPurchase. With the single registered Sku, the first call marks
     * that Sku received, and the follow-up call returns at once.
     */
    public void getSkuDetails(boolean isAlreadyDetailed, ProductDetails productDetails) {
        Sku sku = nextPendingSku();
        if (sku == null) return;

        List<QueryProductDetailsParams.Product> productList = ProductListFactory
                .toImmutableList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(sku.SkuId)
                        .setProductType(sku.SkuType)
                        .build());

        QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder();
        params.setProductList(productList);

        billingClient.queryProductDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {

            if (ConstantHandler.IsDebug) {
                Log.e("onSkuDetailsResponse", "onSkuDetailsResponse " + "responseCode " + billingResult.getResponseCode());
                Log.e("skuDetailsList", "skuDetailsList " + skuDetailsList);
            }
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Added before the size check, so an OK response with an empty list still marks
                // the Sku received below, and that Sku is not queried again.
                instance.productDetailsList.addAll(skuDetailsList);
                if (skuDetailsList.size() > 0) {
                    if (ConstantHandler.IsDebug)
                        Log.e("skuDetailsList_1", "skuDetailsList " + skuDetailsList);
                    // The callback receives only this batch, while getPrice returns everything
                    // collected so far.
                    if (callBack != null) {
                        if (ConstantHandler.IsDebug)
                            Log.e("skuDetailsList_2", "skuDetailsList " + skuDetailsList);
                        callBack.onPriceReceived(skuDetailsList);
                    }
                }
                // The flag is set only after an OK response, so a failed query leaves the Sku
                // pending and a later call queries it again.
                sku.isDetailsReceived = true;

                if (!isAlreadyDetailed){
                    if (ConstantHandler.IsDebug)
                        Log.e("skuDetailsList_3", "skuDetailsList " + skuDetailsList);
                    getSkuDetails(isAlreadyDetailed,null);
                }
                if (isAlreadyDetailed) {
                    if (ConstantHandler.IsDebug)
                        Log.e("skuDetailsList_4", "skuDetailsList " + skuDetailsList);
                    queryPurchase(true, productDetails);
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        // Only an OK result with a non-null list is processed; any other result is ignored and the
        // callback is not told.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            updatePurchaseDetail(list);
            try {
                Bundle params = new Bundle();
                params.putString("on_purchase_done", "");
                FirebaseAnalytics.getInstance(context).logEvent("on_purchase_done", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * First logs an analytics event named after the product id. If skuDetails is null,
     * getProductId throws inside the try; the exception is caught, so the event is skipped and the
     * method carries on.
     */
    public void queryPurchase(boolean isAlreadyDetailed, ProductDetails skuDetails) {

        try {
            Bundle params = new Bundle();
            params.putString("Upgrade_Btn_Clicked_query_Purchase_sku", skuDetails.getProductId());
            FirebaseAnalytics.getInstance(context).logEvent("Upgrade_Btn_Clicked_" + skuDetails.getProductId(), params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ConstantHandler.IsDebug) {
            Log.e("purchase_step_1", "" + productDetailsList);
            Log.e("queryPurchase", "isAlreadyDetailed " + isAlreadyDetailed + "   queryPurchase skuDetailsList " + productDetailsList);
        }

        // No product details yet: fetch them first, the purchase continues from the callback
        if (skuDetails == null && !isAlreadyDetailed) {
            getSkuDetails(true, skuDetails);
            return;
        }


        if (ConstantHandler.IsDebug)
            Log.e("purchase_step_3", "" + skuDetails);
        // Null gets this far only when isAlreadyDetailed is true, and nothing is launched in that
        // case.
        if (skuDetails == null) return;

        if (ConstantHandler.IsDebug)
            Log.e("purchase_step_4", "" + skuDetails.getProductType());

        BillingFlowParams billingFlowParams = null;

        if (ConstantHandler.IsDebug) Log.e("purchase_step_5.2", "purchase_step_5");

        // The offer token comes from the first entry in the subscription offer list, so skuDetails
        // needs to be a subscription with at least one offer.
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                FlowParamsListFactory.toImmutableList( BillingFlowParams.ProductDetailsParams.newBuilder()
                                // retrieve a value for "skuDetails" by calling queryProductDetailsAsync()
                                .setProductDetails(skuDetails)
                                .setOfferToken(skuDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                                .build()
                );
        if (ConstantHandler.IsDebug) Log.e("purchase_step_6", "" + productDetailsParamsList.toString());
        billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();
        if (ConstantHandler.IsDebug) Log.e("purchase_step_7", "" + billingFlowParams.toString());

        // The screen launches the flow because launchBillingFlow needs an Activity; with no
        // callback registered, the prepared flow is dropped.
        if (callBack != null) {
            if (ConstantHandler.IsDebug) Log.e("purchase_step_8", "" + productDetailsParamsList.toString());
            callBack.launchCallBack(billingClient, billingFlowParams);
        }

    }


    public void setListener(BillingHandlerCallBack billingHandlerCallBack) {
        this.callBack = billingHandlerCallBack;
    }

    /**
     * Pending entries are skipped. Each PURCHASED entry stores purchased=1, saves its token and is
     * acknowledged if needed, so the last one's token is what stays saved. Only the first is
     * reported: for [PENDING, A, B], preferences keep B's token and purchaseDone receives A's
     * JSON.
     */
    public void updatePurchaseDetail(List<Purchase> list) {
        if (ConstantHandler.IsDebug) Log.e("update_purchase_0", list.toString());

        if (list == null) return;

        Purchase firstPurchased = null;
        for (Purchase purchase : list) {
            if (ConstantHandler.IsDebug) {
                Log.e("onPurchasesUpdated ", "isAcknowledged  = " + purchase.getPurchaseState() + " isAcknowledged " + purchase.isAcknowledged());
                Log.e("onPurchasesUpdated ", "getPurchaseToken" + purchase);
            }
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            DataController_SingletonClass.getInstance().pref.getSharedPrefrences(context).edit().putInt("purchased", 1).apply();
            DataController_SingletonClass.getInstance().pref.savePurchaseToken(context, purchase.getPurchaseToken());
            acknowledgeIfNeeded(purchase);
            if (firstPurchased == null) {
                firstPurchased = purchase;
            }
        }
        if (firstPurchased != null) {
            if (callBack != null)
                callBack.purchaseDone(firstPurchased.getOriginalJson());
        }
    }
}
