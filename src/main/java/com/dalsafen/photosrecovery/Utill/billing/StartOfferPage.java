/*
 * Shows the subscription offer screen and runs a purchase through the shared BillingHandler.
 * onCreate applies the saved language, registers this activity as the handler's callback and fills
 * the price button from any details already loaded; onPriceReceived refreshes the button when more
 * details arrive. Tapping the button or the purchase layout passes the ProductDetails stored in
 * the layout's tag to queryPurchase, which calls launchCallBack here to open the billing flow.
 * purchaseDone marks the user as purchased and either returns to HomeActivity or just finishes,
 * depending on the static from_splash flag.
 */
package com.dalsafen.photosrecovery.Utill.billing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.DataController_SingletonClass;
import com.dalsafen.photosrecovery.Utill.Session;
import com.dalsafen.photosrecovery.Utill.SharedPrefrence;
import com.dalsafen.photosrecovery.Utill.Util;
import com.dalsafen.photosrecovery.View.Activities.HomeActivity;

import java.util.List;

public class StartOfferPage extends AppCompatActivity implements BillingHandler.BillingHandlerCallBack  {


    private TextView upgrade_btn, continue_wdout_ads;
    private boolean top_clean_flag;
    private RelativeLayout ll_puchase;
    private BillingHandler billingHandler;
    Session session;




    @Override
    public void onBackPressed() {
        // Returns to HomeActivity as the only activity in a new task, clearing everything that was
        // below this screen.
        super.onBackPressed();
        Intent intent = new Intent(StartOfferPage.this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        StartOfferPage.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved language code is passed to Util.setLangID, while the locale actually applied
        // comes from the session's radio position a few lines below.
        SharedPreferences Languageprefrence = SharedPrefrence.getLanguageSharedPrefrences(this);
        int lang = Languageprefrence.getInt("multilangcode", 0);
        Util.setLangID(lang);
        String language = Resources.getSystem().getConfiguration().locale.getLanguage();
        session = new Session(getApplicationContext());
        int set_language = session.getLanguageradioposition(this);
        Util.changeLang(set_language, this);


        setContentView(R.layout.activity_start_offer_page);

        // This flag decides whether continuing without buying restarts HomeActivity or just closes
        // this screen.
        top_clean_flag = getIntent().getBooleanExtra("top_clean_flag", false);
        billingHandler = BillingHandler.getInstance(this);
        // Registering replaces any earlier callback on the singleton, so price and purchase events
        // come to this activity from now on.
        billingHandler.setListener(this);
        ConstantHandler.LoadAd_onView_MediumRectangle( this );
        upgrade_btn = findViewById(R.id.upgrade_btn);
        continue_wdout_ads = findViewById(R.id.continue_wdout_ads);
        ll_puchase = findViewById(R.id.ll_puchase);

        // The tag is null until updatePrice has seen the yearly product; queryPurchase then takes
        // its details-loading path.
        upgrade_btn.setOnClickListener(v -> billingHandler.queryPurchase(false,(ProductDetails) ll_puchase.getTag()));

        ll_puchase.setOnClickListener(v -> billingHandler.queryPurchase(false, (ProductDetails) ll_puchase.getTag()));

        continue_wdout_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (top_clean_flag) {
                    Intent intent = new Intent(StartOfferPage.this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                StartOfferPage.this.finish();
            }
        });

        // Called once here for details loaded before this screen opened; details that arrive later
        // come through onPriceReceived.
        updatePrice();
    }

    @Override
    public void onPriceReceived(List<ProductDetails> skuDetailsList) {
        updatePrice();
    }


    private void updatePrice() {
        List<ProductDetails> skuDetailList = billingHandler.getPrice();
        if(skuDetailList==null)
            return;
            // Only the yearly subscription id is handled. Its details go into the purchase
            // layout's tag, and the button text becomes the upgrade label, a line break, the
            // formatted price of the first offer's first pricing phase, a slash and the year
            // string.
            for (ProductDetails productDetails : skuDetailList){
                if (ConstantHandler.IsDebug) Log.e("subs", "subs " + productDetails.getProductId());
                switch (productDetails.getProductId()){
                    case BillingHandler.YEARLY_SUBS:
                        ll_puchase.setTag(productDetails);
                        String price = getResources().getString(R.string.upgrade_premium_btn_txt) + System.getProperty("line.separator") + productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "/" + getResources().getString(R.string.year_string);
                        upgrade_btn.setText(price);
                        break;
                }
            }
    }

    @Override
    public void launchCallBack(BillingClient billingClient, BillingFlowParams billingFlowParams) {
        // Must run with an Activity. The result code only reports whether the flow could start;
        // the purchase outcome arrives later through BillingHandler.onPurchasesUpdated.
        BillingResult billingResultfinal = billingClient.launchBillingFlow(StartOfferPage.this, billingFlowParams);
        int responseCode1 = billingResultfinal.getResponseCode();
        if (ConstantHandler.IsDebug)
            Log.w("responseCode1", "responseCode1 " + responseCode1 + "msg " + billingResultfinal.getDebugMessage());
        // Already owned: refresh the stored state from the subscription purchases and close this
        // screen with RESULT_OK.
        if (responseCode1 == 7 /*BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED*/) {
            billingHandler.updatePurchaseDetail(billingHandler.getCurrentPurchase(false));
            setResult(RESULT_OK);
            this.finish();


        }
    }

    @Override
    public void purchaseDone(String originalJson) {
        // Marks the user as purchased in preferences before the screen closes.
        DataController_SingletonClass.getInstance().pref.getSharedPrefrences(StartOfferPage.this).edit().putInt("purchased", 1).apply();
        if (ConstantHandler.IsDebug) {
            Toast.makeText(this, "", Toast.LENGTH_LONG).show();
        }
        // from_splash is reset after use, so a later purchase only finishes this screen.
        if(ConstantHandler.from_splash) {
            Intent intent = new Intent(StartOfferPage.this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            ConstantHandler.from_splash=false;
        }else
            finish();



    }

}
