/*
 * Splash screen that applies the saved language, registers itself with the billing handler,
 * preloads ads, fetches the install referrer until it is stored, and after 4.2 seconds routes
 * onward. StartHomeActivity first clears the crash flag and resets the recovery counter once its
 * 24-hour window has lapsed. On Android 11 and later it sends users without all-files access to
 * PermissionActivity; with access, premium users go to StartOfferPage and the rest to
 * HomeActivity. Older versions go straight home. The billing callbacks store a purchase and
 * navigate, or finish when the item is already owned.
 */
package com.dalsafen.photosrecovery.View.Activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.DataController_SingletonClass;
import com.dalsafen.photosrecovery.Utill.Session;
import com.dalsafen.photosrecovery.Utill.Util;
import com.dalsafen.photosrecovery.Utill.billing.BillingHandler;
import com.dalsafen.photosrecovery.Utill.billing.StartOfferPage;

import java.util.List;

public class SplashScreenActivity extends AppCompatActivity implements
        BillingHandler.BillingHandlerCallBack {

    private BillingHandler billingHandler;
    LottieAnimationView topAnimationView,bottomAnimationView;
    ImageView logoView;
    Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView runs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        session = new Session(this);
        // The locale is changed before the layout is inflated, so the splash inflates with the
        // chosen language.
        Util.changeLang(session.getLanguageradioposition(this), this);
        setContentView(R.layout.activity_splash_screen);

        billingHandler = BillingHandler.getInstance(this);
        // Registers this activity to receive purchaseDone, onPriceReceived and launchCallBack.
        billingHandler.setListener(this);
        ConstantHandler.LoadInterstitialsAds(this, true);

        logoView = findViewById(R.id.splash_logo);
        topAnimationView = findViewById(R.id.lottie_animation_top);
        bottomAnimationView = findViewById(R.id.lottie_animation_bottom);

        ConstantHandler.LoadAd_onView_MediumRectangle(this);

        // The referrer is requested only while the stored flag is still false.
        if (!DataController_SingletonClass.getInstance().pref.getInstallReferrer(this)) {
            ConstantHandler.getInstallReferrer(this);

        }
        // The no-argument Handler binds to the current thread's looper, here the main thread, so
        // navigation runs on the UI thread 4200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                StartHomeActivity();
            }
        }, 4200);
    }

    /**
     * Stores purchased=1 in shared preferences. On Android 11 and later it opens HomeActivity when
     * all-files access is granted, or PermissionActivity otherwise, then finishes. On older
     * versions it stores the flag and does nothing more.
     */
    @Override
    public void purchaseDone(String productID) {
        DataController_SingletonClass.getInstance().pref.getSharedPrefrences(this).edit().putInt("purchased", 1).apply();
        Intent intent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    intent = new Intent(this, PermissionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }

            finish();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    private void StartHomeActivity() {
        DataController_SingletonClass.getInstance().pref.setSettingCrashFlag(SplashScreenActivity.this, false);
        //if remaining Time is 0 or current time and remaining time difference is greater than 24 hrs
        // then reset it to the current time

        if (DataController_SingletonClass.getInstance().pref.getRemainingTime(this) == 0 ||
                (System.currentTimeMillis() - DataController_SingletonClass.getInstance().pref.getRemainingTime(this))
                        > ConstantHandler.TIME_DIFF_24HRS) {
            // The stored value is the start of the current 24-hour window: a stored 0 or an
            // expired window restarts it at the current time and sets the recovered count back to
            // 0.
            DataController_SingletonClass.getInstance().pref.setRemainingTime(SplashScreenActivity.this, System.currentTimeMillis());
            DataController_SingletonClass.getInstance().pref.setRecoveredCount(SplashScreenActivity.this, 0);
        }

        Intent intent = null;
        // Environment.isExternalStorageManager exists only from Android 11 (R), so the check is
        // gated on SDK_INT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {

                if (DataController_SingletonClass.getInstance().pref.isPremium(this)) {
                    ConstantHandler.isFirstTime = false;
                    ConstantHandler.from_splash = true;
                    intent = new Intent(SplashScreenActivity.this, StartOfferPage.class);
                    // Tells StartOfferPage that it was opened from the splash screen with this
                    // flag set.
                    intent.putExtra("top_clean_flag", true);
                } else {
                    ConstantHandler.isFirstTime = false;
                    intent = new Intent(SplashScreenActivity.this, HomeActivity.class);
                }
                startActivity(intent);

            } else {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    intent = new Intent(SplashScreenActivity.this, PermissionActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(SplashScreenActivity.this, HomeActivity.class);
                    startActivity(intent);
                }
            }
        } else {
            intent = new Intent(SplashScreenActivity.this, HomeActivity.class);
            startActivity(intent);
        }
        // Finishing removes the splash from the back stack, so pressing back from the next screen
        // does not return here.
        finish();
    }

    @Override
    public void onPriceReceived(List<ProductDetails> productDetails) {

    }

    @Override
    public void launchCallBack(BillingClient billingClient, BillingFlowParams billingFlowParams) {
        // Starts the purchase flow from this activity and logs the result code. Only
        // ITEM_ALREADY_OWNED is handled here: it refreshes the stored purchase and closes with
        // RESULT_OK, and every other code is left to the billing handler's own callbacks.
        BillingResult responseCode = billingClient.launchBillingFlow(SplashScreenActivity.this, billingFlowParams);
        Log.e("splash_screen_step_4",""+responseCode.getResponseCode());
        Log.w("responseCode1", "responseCode1 " + responseCode.getResponseCode() + "msg " + responseCode.getDebugMessage());
        if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // proceed toward getting the bill
            billingHandler.updatePurchaseDetail(
                    billingHandler.getCurrentPurchase(false));
            setResult(RESULT_OK);
            finish();
        }
    }
}
