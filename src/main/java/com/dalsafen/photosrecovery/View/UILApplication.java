/*
 * Application class that sets up process-wide state before any activity runs. It installs
 * multidex, keeps a static reference to itself, starts the Mobile Ads SDK and preloads ads,
 * applies the saved language, and installs a default uncaught-exception handler built with
 * SplashScreenActivity.
 */
package com.dalsafen.photosrecovery.View;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.Utill.DataController_SingletonClass;
import com.dalsafen.photosrecovery.Utill.MyExceptionHandler;
import com.dalsafen.photosrecovery.Utill.Session;
import com.dalsafen.photosrecovery.Utill.Util;
import com.dalsafen.photosrecovery.View.Activities.SplashScreenActivity;

public class UILApplication extends MultiDexApplication {
    private static UILApplication mInstance;
    private static Application application;
    Session session;

    /**
     * Casts the activity's application context to this class, so it relies on the manifest naming
     * UILApplication as the application.
     */
    public static UILApplication get(Activity activity) {
        return (UILApplication) activity.getApplication().getApplicationContext();
    }

    public static Application getInstance() {
        return application;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            application = this;
            // The inner try keeps a failure in ad or language setup from skipping the exception
            // handler installed below.
            try {
                MobileAds.initialize(this);
                ConstantHandler.LoadInterstitialsAds(this, true);
                ConstantHandler.LoadAd_onView_MediumRectangle(this);
                session = new Session(getApplicationContext());
                int languagePosition = session.getLanguageradioposition(this);
                Util.changeLang(languagePosition, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this, SplashScreenActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A second language, read from the setting preference, is applied after the Session-based
        // one and outside both try blocks, so an exception thrown here is not caught.
        int langpos = DataController_SingletonClass.getInstance().pref.Get_Setting_langpos(this);
        String languagename = ConstantHandler.getLanguagename(langpos, this);
        ConstantHandler.changeLang(languagename, this);
        ConstantHandler.isRateLaterPressed = false;//For Rate Dialog
    }
}
