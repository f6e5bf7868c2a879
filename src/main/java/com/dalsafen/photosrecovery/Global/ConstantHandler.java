/*
 * Gathers app-wide constants, mutable static flags and helper routines for the photo recovery
 * screens: destination paths for restored media, image extensions, size-filter thresholds,
 * RecyclerView setup, sharing, locale switching and debug printing. Ad handling runs through
 * shared static state. The load callbacks fill interstitialAd_Global and mRewardedAd, and the show
 * methods consume them and start a reload, so a load must finish before a show can display
 * anything. Banner helpers build AdView instances sized from the screen or host layout, with
 * listeners that swap layout contents on load or failure. An install referrer flow connects to the
 * Play Install Referrer service and hands a non-empty referrer to a background task that sends it
 * with device details over HTTPS.
 */
package com.dalsafen.photosrecovery.Global;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalsafen.photosrecovery.Model.FileModel;
import com.dalsafen.photosrecovery.Model.GroupModel;
import com.dalsafen.photosrecovery.Model.RecoverGroupModel;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.DataController_SingletonClass;
import com.dalsafen.photosrecovery.Utill.SharedPrefrence;
import com.dalsafen.photosrecovery.Utill.StorageChecker;
import com.dalsafen.photosrecovery.View.Activities.SimpleScanningActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

/**
 * Every field and method here is static except highlightImage, so callers reach members as
 * ConstantHandler.X and share one copy of each mutable flag and cached ad across the whole
 * process.
 */
public class ConstantHandler
{
    public static final String TERM_OF_USE = "https://www.vendor.example/terms-of-use";
    public static final String PRIVACY_POLICY_URL = "https://www.vendor.example/privacy-policy";
    /**
     * The namespace, endpoint, action and operation name form one set for a SOAP upload and must
     * change together. SOAP_ACTION is exactly WSDL_TARGET_NAMESPACE followed by OPERATION_NAME.
     */
    public static final String WSDL_TARGET_NAMESPACE = "http://vendor.example/";
    public static final String FILTER_ACTION_KEY = "OPSuccess";
    public static final String FEEDBACK_URL = "http://www.updateservice1.vendor.example/miscserviceandr/MiscService.asmx";
    public static final String SOAP_ACTION = "http://vendor.example/UploadFeedback";
    public static final String OPERATION_NAME = "UploadFeedback";
    public static final String FilenameFeedback = "PhotoRecovery-Feedback";

    /**
     * Holds 43 lower-case entries, each with its leading dot. A suffix test against a mixed-case
     * file name therefore needs the name lowercased first, or "PHOTO.JPG" will not match ".jpg".
     */
    public static final String[] okFileExtensions = new String[]
            {
                    ".raw", ".wmp", ".tif", ".tiff", ".pict", ".cdr", ".bmp",
                    ".gif", ".jpeg", ".jpg", ".ofx", ".pub", ".ps", ".psd",
                    ".qxd", ".png", ".eps", ".dwg", ".dxf", ".ico", ".indd",
                    ".iges", ".cr2", ".ai", ".3ds", ".pcx", ".sgv", ".wmf",
                    ".met", ".pgm", ".ras", ".svm", ".xbm", ".emf", ".pbm",
                    ".plt", ".sda", ".tga", ".xpm", ".pcd", ".pct", ".ppm",
                    ".sgf"
            };
    /**
     * These names are not final, but the destination paths below are concatenated once when the
     * class initializes. Changing FileSavingFolder at runtime does not change
     * IMAGES_DESTINATION_PATH or its siblings.
     */
    public static String FileSavingFolder = "VendorPhotoRecovery";
    public static String FileSavingFolderChildImages = "Whats app Images";
    public static String FileSavingFolderChildVideo = "WhatsApp Video";
    public static String FileSavingFolderChildDoc = "WhatsApp Documents";
    public static String FileSavingTEMPFolder = "scanningresults";
    /**
     * Sent folders of a messaging app's media come in two layouts: under Android/media, or
     * directly under the storage root in the _OS10 variants. The image and video paths have no
     * trailing slash, while both document paths end in "/", so code appending file names must
     * allow for both.
     */
    public static String WHATSAPPIMAGESSENT = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Images" + "/Sent";
    public static String WHATSAPPIMAGESSENT_OS10 = Environment.getExternalStorageDirectory().getAbsolutePath() +  "/WhatsApp/Media/WhatsApp Images" + "/Sent";
    public static String WHATSAPPVIDEOSSENT = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Video" + "/Sent";
    public static String WHATSAPPVIDEOSSENT_OS10 = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "WhatsApp/Media/WhatsApp Video" + "/Sent";
    public static String WHATSAPPDOCSSENT = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Documents" + "/Sent/";
    public static String WHATSAPPDOCSSENT_OS10 = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "WhatsApp/Media/WhatsApp Documents" + "/Sent/";
    public static String PR_PACKAGE_NAME = "com.dalsafen.photosrecovery";
    /**
     * All four destinations are resolved from Environment.getExternalStorageDirectory() at class
     * load. The image, video and document folders sit one level below
     * IMAGES_DESTINATION_PATH_PARENT.
     */
    public static String IMAGES_DESTINATION_PATH_PARENT = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + FileSavingFolder;
    public static String IMAGES_DESTINATION_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + FileSavingFolder + File.separator + FileSavingFolderChildImages;
    public static String VIDEO_DESTINATION_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + FileSavingFolder + File.separator + FileSavingFolderChildVideo;
    public static String DOC_DESTINATION_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + FileSavingFolder + File.separator + FileSavingFolderChildDoc;
    /**
     * Lists the four tutorial page layouts, indexed 0 to 3; a caller indexing by page number must
     * stay below LayoutResourceids.length.
     */
    public static int[] LayoutResourceids = new int[]{
            R.layout.fragment_tutorial_first,
            R.layout.fragment_tutorial_second,
            R.layout.fragment_tutorial_third,
            R.layout.fragment_tutorial_fourth
    };
    public static boolean isRateLaterPressed = false;



    /**
     * Equals 1024 * 256 = 262144 bytes, i.e. 256 KiB, computed in int and widened to long.
     */
    public static long BUFFERSIZETHRESHOLD = 1024 *  256;
    /**
     * Already percent-encoded, so it must be appended to a link as is; encoding it again would
     * turn each % into %25.
     */
    public static final String Campaigning_ForDalsafenBottomADS = "&referrer=utm_source%3Dandroid_PhotoRecovery_bottom_ads%26utm_medium%3Dinside_android_app%26utm_term%3DPhotoRecovery%26utm_content%3DPhotoRecovery_data%26utm_campaign%3Dandroid_PhotoRecovery_install_nag_bottom_ads%26anid%3Dadmob";
    public static boolean isFirstTimeFileExpo = true;

    /**
     * In these patterns hh is the 12-hour clock, so the aa marker is needed to tell morning from
     * afternoon. MMM gives the abbreviated month name in the default locale.
     */
    public static String dtformat = "dd-MMM-yyyy hh:mm aa";
    public static String dtformat1 = "dd-MMM-yyyy";
    /**
     * Gates both System_out_println overloads and the debug toasts in the ad callbacks. While
     * false those calls print and show nothing.
     */
    public static boolean IsDebug = false;

    /**
     * This path is relative, not prefixed with the storage root like the destination paths above,
     * so it resolves against whatever base the caller supplies.
     */
    public static String sDefaultLogFilePath = FileSavingFolder + "/Logs";
    public static String LastLogdate = "";
    public static boolean from_splash = false;
    public static boolean isFirstTime = false;
    /**
     * Milliseconds in a day: 1000 * 60 * 60 * 24 = 86400000, which still fits in int before
     * widening to long.
     */
    public static long TIME_DIFF_24HRS = 1000 * 60 * 60 * 24;
    public static boolean isDataComingForPrimeUser = false;
    public static int maxRecoveredPhoto = 10;

    /**
     * Holds the same string as Manifest.permission.WRITE_EXTERNAL_STORAGE, written as a literal.
     */
    public static String WriteStoragePermission = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * Set by the LoadInterstitialsAds success callback and set to null on a load failure.
     * ShowGoogleInterstitialsAds shows it only when it is non-null.
     */
    public static InterstitialAd interstitialAd_Global;

    /**
     * Filled by loadRewardedVideoAd's load callback. It is set back to null when a load fails, or
     * after showRewardAds' ad is dismissed or fails to show, so a fresh load must complete before
     * the next show.
     */
    public static RewardedAd mRewardedAd;

    static AdRequest defaultAdRequest = new AdRequest.Builder().build();


    /**
     * Called from the OK branch of the setup listener in getInstallReferrer, once the client
     * connection is ready to answer getInstallReferrer.
     */
    static void processInstallReferrer(final Context context,InstallReferrerClient mReferrerClient) {

        getReferrerDetails(context,mReferrerClient);

    }

    /**
     * Used as the cache-busting random_number parameter of the tracking URL.
     */
    static long randomLongValue() {
        return nextLong();
    }

    /**
     * nextDouble lies in [0, 1), so scaling by 1234567 and casting truncates toward zero to a
     * value in 0..1234566. A new Random is created on every call.
     */
    private static long nextLong() {
        return (long) (((new Random()).nextDouble() * 1234567));
    }
    /**
     * Appends each line without the line break that readLine strips, so a multi-line body comes
     * back joined into one string. On an IOException the text read so far is returned. Closing the
     * BufferedReader in finally also closes the wrapped InputStreamReader and the stream.
     */
    private static String readStreamToString(InputStream in) {
        StringBuffer sb = new StringBuffer();
        BufferedReader r = null;

        try {
            r = new BufferedReader(new InputStreamReader(in));
            String line = "";

            while ((line = r.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * setHasFixedSize promises that item changes will not resize the RecyclerView itself. Twenty
     * off-screen item views stay cached for quick rebinding, and nested scrolling is off so an
     * enclosing scrolling parent drives the scroll.
     */
    public static void setRecyclePropertyForLinearLayout(RecyclerView recycle, Context ctx) {
        recycle.setHasFixedSize(true);
        recycle.setItemViewCacheSize(20);
        recycle.setDrawingCacheEnabled(true);
        recycle.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recycle.setNestedScrollingEnabled(false);
        recycle.setLayoutManager(new LinearLayoutManager(ctx));
        recycle.setItemAnimator(new DefaultItemAnimator());
    }

    public static void SetScrollbaronRecyleView(Context mContext, RecyclerView recycle) {
    }

    /**
     * Applies the same settings as setRecyclePropertyForLinearLayout, except that the layout
     * manager is a two-column grid.
     */
    public static void setRecycleProperty(RecyclerView recycle, Context ctx) {
        recycle.setHasFixedSize(true);
        recycle.setItemViewCacheSize(20);
        recycle.setDrawingCacheEnabled(true);
        recycle.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recycle.setNestedScrollingEnabled(false);
        GridLayoutManager layoutManager = new GridLayoutManager(ctx, 2);
        recycle.setLayoutManager(layoutManager);
        recycle.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Returns the first account of type "com.google" in the order AccountManager reports them, or
     * null when the device has none.
     */
    private static Account getAccount(AccountManager accountManager) {
        Account[] accounts = accountManager.getAccountsByType("com.google");
        Account account;
        if (accounts.length > 0) {
            account = accounts[0];
        } else {
            account = null;
        }
        return account;
    }

    /**
     * Returns null when getAccount finds no account; otherwise returns that account's name.
     */
    public static String getEmail(Context context) {
        String email = null;
        AccountManager accountManager = AccountManager.get(context);
        Account account = getAccount(accountManager);
        if (account == null) {
            return email;
        } else {
            email = account.name;
        }
        return email;
    }

    /**
     * Returns {width, height} in pixels. Because inJustDecodeBounds is set, no bitmap is
     * allocated. If the path is missing or not a decodable image, BitmapFactory leaves outWidth
     * and outHeight at -1.
     */
    public static int[] getImageDimension(String path) {
        // Decode only the bounds to read the size without loading the pixels
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(path).getAbsolutePath(), options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Id 1 gives R.string.hindi. Id 0 and any other value fall back to R.string.eng.
     */
    public static String getLanguagename(int id, Context ctx) {
        switch (id) {
            case 0:
                return ctx.getResources().getString(R.string.eng);
            case 1:
                return ctx.getResources().getString(R.string.hindi);
            default:
                return ctx.getResources().getString(R.string.eng);
        }
    }


    /**
     * Compares serviceName with the full class name of each running service ActivityManager
     * reports, stopping at the first match. Any exception, including a NullPointerException from a
     * null serviceName, is printed and yields false.
     */
    public static boolean isServiceRunning(Context c, String serviceName) {
        boolean isRunning = false;
        try {
            ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceName.equals(service.service.getClassName())) {
                    isRunning = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRunning;
    }

    /**
     * An empty string leaves everything unchanged, and a null lang throws NullPointerException.
     * "English" and "Hindi" match case-insensitively; any other name falls back to "en". Both the
     * JVM default Locale and the configuration of c's Resources are replaced.
     */
    public static void changeLang(String lang, Context c) {
        if (lang.equalsIgnoreCase(""))
            return;
        if (lang.equalsIgnoreCase("English"))
            lang = "en";
        else if (lang.equalsIgnoreCase("Hindi"))
            lang = "hi";
        else
            lang = "en";
        java.util.Locale locale = new java.util.Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // The Configuration is freshly built, so only its locale carries meaning. Other fields
        // passed to updateConfiguration start from their defaults.
        c.getResources().updateConfiguration(config, c.getResources()
                .getDisplayMetrics());

    }


    /**
     * Queues StorageChecker.DeleteTempFolder on AsyncTask's serial background executor and returns
     * at once. The catch covers only the scheduling step, because the deletion itself runs later
     * on the worker thread.
     */
    public static void DeleteTempFolder(final Context context) {

        try {
            AsyncTask.execute(() -> StorageChecker.DeleteTempFolder(context));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints msg only while IsDebug is true.
     */
    public static void System_out_println(String msg) {
        try {
            if (ConstantHandler.IsDebug)
                System.out.println(msg);
        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    /**
     * Joins the three parts with ": ". For example, ("Scan", "start", "ok") prints "Scan: start:
     * ok", and only while IsDebug is true.
     */
    public static void System_out_println(String tag, String method, String msg) {
        try {
            if (ConstantHandler.IsDebug)
                System.out.println(tag + ": " + method + ": " + msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when isPremium reports false. The load result arrives asynchronously: success
     * stores the ad in mRewardedAd and failure sets it to null. showRewardAds can only display an
     * ad after this callback has run.
     */
    public static void loadRewardedVideoAd(final Context context) {

        if(!DataController_SingletonClass.getInstance().pref.isPremium(context))
            return;

        com.google.android.gms.ads.admanager.AdManagerAdRequest adRequest=new com.google.android.gms.ads.admanager.AdManagerAdRequest.Builder().build();

        RewardedAd. load(context, context.getResources().getString(R.string.reward_ad),
                adRequest, new RewardedAdLoadCallback(){
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {

                        // Stored before attaching the callback, so showRewardAds later finds it.
                        // showRewardAds then replaces this callback with its own, which handles
                        // dismissal.
                        mRewardedAd=rewardedAd;

                        Log.d("ad_", "Ad was loaded.");

                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d("ad_", "Ad was shown.");
                            }

                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                        // Shows the toast with the numeric error code only while IsDebug is set;
                        // mRewardedAd is cleared in every case.
                        if (ConstantHandler.IsDebug)
                            Toast.makeText(context, "onRewardedVideoAdFailedToLoad Error code " + loadAdError.getCode(), Toast.LENGTH_SHORT).show();

                        mRewardedAd = null;
                    }
                });
    }

    /**
     * context must be an Activity, because a cached interstitial is shown through a cast to
     * Activity and any other Context throws ClassCastException. With prev false, or when isPremium
     * reports false, nothing happens. If no load has finished yet, nothing is shown and only a
     * load starts.
     */
    public static void ShowGoogleInterstitialsAds(final Context context, boolean prev) {
        if(!DataController_SingletonClass.getInstance().pref.isPremium(context))
            return;

        if (prev) {
            if (interstitialAd_Global != null) {
                interstitialAd_Global.show((Activity)context);
            }
            // Starts the next load right after show. interstitialAd_Global keeps the shown ad
            // until the new load's callback replaces it or sets it to null, so a second call
            // before then shows the same object again.
            LoadInterstitialsAds(context, prev);
        }
    }

    /**
     * Shows the cached rewarded ad through a cast to Activity. When no ad is loaded it only logs,
     * so the scan list for pos is not opened on that path. The list opens only after the ad is
     * dismissed or fails to show.
     */
    public static void showRewardAds(final android.content.Context context, boolean prev, final int pos,
                                     DataController_SingletonClass dataController_singletonClass) {

        if(!DataController_SingletonClass.getInstance().pref.isPremium(context))
            return;

        if (mRewardedAd != null) {
            mRewardedAd.show((Activity)context, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Handle the reward.
                    Log.d("ad_", "The user earned the reward.");
                }

            });

            // This callback is attached after show has been called. Its dismissal and failure
            // branches run the same three steps: clear the cache, open the list for pos, and
            // reload. The user therefore reaches the list whether the ad completes or fails.
            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback()
            {

                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("TAG", "Ad dismissed fullscreen content.");
                    // Cleared before the reload is started, so if the reload fails the cache stays
                    // null rather than holding the ad that was just used.
                    mRewardedAd = null;
                    // openScanList indexes groupModelList with pos, so a pos outside that list
                    // throws here, inside the callback.
                    openScanList(context, pos, dataController_singletonClass);
                    loadRewardedVideoAd(context);

                }


                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.e("TAG", "Ad failed to show fullscreen content.");
                    mRewardedAd = null;
                    openScanList(context, pos, dataController_singletonClass);
                    loadRewardedVideoAd(context);

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.d("TAG", "Ad showed fullscreen content.");
                }

                @Override
                public void onAdImpression() {
                    Log.d("TAG", "Ad recorded an impression.");
                }

                @Override
                public void onAdClicked() {
                    Log.d("TAG", "Ad was clicked.");
                }
            });

        } else {
            Log.d("ad_", "The rewarded ad wasn't ready yet.");
        }
    }

    /**
     * Calls showRewardAds with prev set to true and prints any exception thrown synchronously,
     * such as the ClassCastException from a non-Activity context. Errors inside the later ad
     * callbacks are outside this try.
     */
    public static void showRewardedVideoAd(Context context, int pos, DataController_SingletonClass dataController_singletonClass) {
        try {
            showRewardAds(context, true, pos, dataController_singletonClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only attaches a listener to an adView the caller has already created; the ad appears once
     * that adView is loaded elsewhere. On load the container is emptied and the adView added. The
     * adView must have no parent at that point, or addView throws IllegalStateException. When
     * isPremium reports false the container is hidden instead.
     */
    public static void ShowAd_onView_MediumRectangle(final LinearLayout bannerLayout, final Activity mcontext, final AdView adView) {

        if (!DataController_SingletonClass.getInstance().pref.isPremium(mcontext)) {
            bannerLayout.setVisibility(View.GONE);
            return;
        }

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                bannerLayout.setVisibility(View.VISIBLE);
                bannerLayout.removeAllViews();
                bannerLayout.addView(adView);

            }

            @Override
            public void onAdClosed() {
                LoadAd_onView_MediumRectangle(mcontext);

                if (IsDebug)
                    Toast.makeText(mcontext, "Ad is closed!", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (IsDebug)
                    Toast.makeText(mcontext, "Ad failed to load! error code: " + loadAdError, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.

            }
        });
    }


    /**
     * Builds an adaptive banner sized to bannerLayout, starts loading it and returns it
     * unattached. The listener adds it to the layout once an ad arrives. Unlike the gated helpers,
     * it has no isPremium check. Any exception from loadAd is rethrown as an unchecked
     * RuntimeException.
     */
    public static AdView LoadAd_onView(final LinearLayout bannerLayout, final Activity mcontext) {
        // Cleared first, so the layout stays empty until onAdLoaded adds the new view.
        bannerLayout.removeAllViews();

        final AdView adView = new AdView(mcontext);
        adView.setAdUnitId(mcontext.getString(R.string.ad_unit_id));

        // getAdSize measures bannerLayout's current width, falling back to the screen width if the
        // layout has not been laid out yet.
        adView.setAdSize(getAdSize(mcontext, bannerLayout));

        AdRequest adRequest = new AdRequest.Builder().build();
        try
        {
            adView.loadAd(adRequest);
        }
        catch (final Exception e)
        {
            throw new RuntimeException(e);
        }

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                try {
                    bannerLayout.removeAllViews();
                    bannerLayout.addView(adView);
                    bannerLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClosed() {
                if (IsDebug)
                    Toast.makeText(mcontext, "Ad is closed!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (IsDebug)
                    Toast.makeText(mcontext, "Ad failed to load! error code: " + loadAdError, Toast.LENGTH_SHORT).show();
                // On failure the layout is emptied. It is hidden only if emptying itself throws.
                try {
                    bannerLayout.removeAllViews();
                } catch (Exception e) {
                    bannerLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }
        });
        return adView;
    }


    /**
     * Creates a fixed LARGE_BANNER AdView and starts loading it, with no listener and no parent.
     * The caller must attach it to a layout for it to appear.
     */
    public static AdView LoadAd_onView_MediumRectangle(final Context ctx) {

        AdView adView = new AdView(ctx);
        adView.setAdUnitId(ctx.getString(R.string.ad_unit_id));

        adView.setAdSize(AdSize.LARGE_BANNER);

        AdRequest adRequest = new AdRequest.Builder().build();
        try
        {
            adView.loadAd(adRequest);
            return adView;
        }
        catch (final Exception e)
        {
            throw new RuntimeException(e);
        }

    }

    /**
     * Starts loading an interstitial into interstitialAd_Global only when prev is true and
     * isPremium reports true. The result arrives later in the callback, and exceptions thrown
     * while starting the load are printed and ignored.
     */
    public static void LoadInterstitialsAds(final Context context, boolean prev) {
        if(!DataController_SingletonClass.getInstance().pref.isPremium(context))
            return;

        if (prev) {
            try {
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(context, context.getResources().getString(R.string.ad_interstitial_unit_id),
                        adRequest, new InterstitialAdLoadCallback()
                        {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd1){

                                interstitialAd_Global=interstitialAd1;

                                // This callback only logs. Reloading after a show is handled by
                                // ShowGoogleInterstitialsAds, not here.
                                interstitialAd_Global.setFullScreenContentCallback(new FullScreenContentCallback()
                                {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when ad is dismissed.
                                        Log.d("TAG", "The ad was dismissed.");
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when ad fails to show.
                                        Log.d("TAG", "The ad failed to show.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when ad is shown.
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                // Handle the error
                                interstitialAd_Global=null;
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

    }

    /**
     * Creates an AdView, replaces bannerLayout's contents with it at once and starts loading it.
     * It returns null, leaving the layout untouched, when isPremium reports false. A null
     * adaptiveAdSize falls back to getAdSize measured from bannerLayout. No listener is set here,
     * but ShowBannerAds or ShowBannerAdsWhileInternetOff can add one to the returned view.
     */
    public static AdView LoadBannerAds(final Activity context, final LinearLayout bannerLayout, AdSize adaptiveAdSize) {

        if (!DataController_SingletonClass.getInstance().pref.isPremium(context)) {
            return null;
        }

        AdView adView = new AdView(context);
        if (adaptiveAdSize != null)
            adView.setAdSize(adaptiveAdSize);
        else
            adView.setAdSize(getAdSize(context,bannerLayout));


        adView.setAdUnitId(context.getString(R.string.ad_unit_id));

        bannerLayout.removeAllViews();

        bannerLayout.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        return adView;
    }

    /**
     * Adds a listener to an existing AdView and returns the same instance. Apart from debug
     * toasts, its only action is in onAdClosed, which builds a new banner through LoadBannerAds
     * and replaces bannerLayout's current contents.
     */
    public static AdView ShowBannerAds(final Activity context, final LinearLayout bannerLayout, AdView adView) {

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Code to be executed when an ad request fails.
                if (IsDebug)
                    Toast.makeText(context, "Ad failed to load! error code: " + loadAdError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdImpression() {
                // An {@link Ad} impression;
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.

            }

            @Override
            public void onAdClosed() {
                if (IsDebug)
                    Toast.makeText(context, "Ad is closed!", Toast.LENGTH_SHORT).show();

                // Passes null so LoadBannerAds recomputes the size from bannerLayout's current
                // width.
                LoadBannerAds(context, bannerLayout, null);

            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.

            }
        });

        return adView;
    }

    /**
     * Behaves like ShowBannerAds, except that a failed load hides bannerLayout, view, linear and
     * linearlast together, collapsing the whole surrounding area instead of leaving an empty slot.
     */
    public static AdView ShowBannerAdsWhileInternetOff(final Activity context, final LinearLayout bannerLayout, AdView adView, final FrameLayout frame, final View view, final LinearLayout linear, final LinearLayout linearlast) {

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Code to be executed when an ad request fails.
                bannerLayout.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                linearlast.setVisibility(View.GONE);
                linear.setVisibility(View.GONE);
                if (IsDebug)
                    Toast.makeText(context, "Ad failed to load! error code: " + loadAdError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdImpression() {
                // An {@link Ad} impression;
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.

            }

            @Override
            public void onAdClosed() {
                if (IsDebug)
                    Toast.makeText(context, "Ad is closed!", Toast.LENGTH_SHORT).show();

                LoadBannerAds(context, bannerLayout, null);

            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.

            }
        });

        return adView;
    }


    /**
     * Returns {mode, belowBytes, aboveBytes}. Mode 1 means both limits apply, 2 only the lower, 3
     * only the upper and 0 neither; an inactive limit is -1. Position 3 means no limit on that
     * side. Example: with the switch on, below at position 1 and above at position 3, the result
     * is {2, 71680, -1}. With the switch off it is {0, -1, -1}.
     */
    public static long[] PreferenceCheckForIgonoreSize(SharedPrefrence pref, Context ctx) {
        boolean ignoreFileswistchState = pref.Get_Setting_switchState(ctx);
        long abovevalue = -1;
        boolean ignoreSizeabovepreference = false;
        boolean ignoreSizebelowpreference = false;
        long belowvalue = -1;
        if (ignoreFileswistchState) {

            int belowbyte = pref.Get_Setting_ignoreSizeBelowPos(ctx);
            // Any position other than 3 counts as a set limit. A position above 3 therefore yields
            // mode 1 or 2 while calculatebelowByteSize returns -1.
            if (belowbyte == 3) {
                ignoreSizebelowpreference = false;
                belowvalue = -1;
            } else {
                ignoreSizebelowpreference = true;
                belowvalue = calculatebelowByteSize(belowbyte);
            }

            int aboveByte = pref.Get_Setting_ignoreSizeabovePos(ctx);
            if (aboveByte == 3) {
                ignoreSizeabovepreference = false;
            } else {
                ignoreSizeabovepreference = true;
                abovevalue = calculateAboveByteSize(aboveByte);
            }

            if (ignoreSizebelowpreference && ignoreSizeabovepreference) {
                return new long[]{1, belowvalue, abovevalue};
            } else if (ignoreSizebelowpreference && !ignoreSizeabovepreference) {
                return new long[]{2, belowvalue, abovevalue};
            } else if (!ignoreSizebelowpreference && ignoreSizeabovepreference) {
                return new long[]{3, belowvalue, abovevalue};
            } else
                return new long[]{0, belowvalue, abovevalue};
        } else
            return new long[]{0, belowvalue, abovevalue};
    }

    /**
     * Positions 0, 1 and 2 map to 60, 70 and 80 KiB, i.e. 61440, 71680 and 81920 bytes. Any other
     * position gives -1.
     */
    public static long calculatebelowByteSize(int belowbyte) {
        if (belowbyte == 0)
            return 60 * 1024;
        else if (belowbyte == 1)
            return 70 * 1024;
        else if (belowbyte == 2)
            return 80 * 1024;
        else
            return -1;
    }

    /**
     * Positions 0, 1 and 2 map to 5, 10 and 20 MiB, i.e. 5242880, 10485760 and 20971520 bytes,
     * computed in int without overflow. Any other position gives -1.
     */
    public static long calculateAboveByteSize(int abovebyte) {
        if (abovebyte == 0)
            return 5 * 1024 * 1024;
        else if (abovebyte == 1)
            return 10 * 1024 * 1024;
        else if (abovebyte == 2)
            return 20 * 1024 * 1024;
        else
            return -1;
    }


    /**
     * Flattens every file of every group into content URIs and opens one chooser with a fixed
     * image/jpeg type, whatever the files' real formats. A file outside the provider's configured
     * paths makes getUriForFile throw, and the outer catch then abandons the whole share.
     */
    public static void ShareMultipleFiles(final Context ctx, ArrayList<RecoverGroupModel> imageuris) {
        try {
            ArrayList<Uri> tempUriList = new ArrayList<>();
            Uri tempUri;
            for (RecoverGroupModel gudMultiImg : imageuris) {
                ArrayList<FileModel> Images = gudMultiImg.getItemList();
                for (FileModel filedata : Images) {
                    // The authority string must match the FileProvider declared for this app, or
                    // getUriForFile throws IllegalArgumentException.
                    tempUri = FileProvider.getUriForFile(ctx, "com.dalsafen.photosrecovery.provider", filedata.getFile());
                    tempUriList.add(tempUri);
                }
            }
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, ctx.getResources().getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, ctx.getResources().getString(R.string.img_share_msg) + "\nhttps://play.google.com/store/apps/details?id=com.dalsafen.photosrecovery\n\n");
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, tempUriList);

            ctx.startActivity(Intent.createChooser(shareIntent, ctx.getResources().getString(R.string.share_apptitle)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same share flow for a flat list, but a file that fails URI conversion is skipped
     * on its own, so the remaining files are still shared. If every file fails, the chooser still
     * opens with an empty stream list.
     */
    public static void ShareMultipleFiles_filemodel(final Context ctx, ArrayList<FileModel> imageuris) {
        try {
            ArrayList<Uri> tempUriList = new ArrayList<>();
            for (FileModel filedata : imageuris) {
                File file = filedata.getFile();
                Uri fileURL = null;
                try {
                    fileURL = FileProvider.getUriForFile(Objects.requireNonNull(ctx), "com.dalsafen.photosrecovery.provider", file);
                    tempUriList.add(fileURL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, ctx.getResources().getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, ctx.getResources().getString(R.string.img_share_msg) + "\nhttps://play.google.com/store/apps/details?id=com.dalsafen.photosrecovery\n\n");
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, tempUriList);

            ctx.startActivity(Intent.createChooser(shareIntent, ctx.getResources().getString(R.string.share_apptitle)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the referrer once the client is connected and starts ReferrerAsync with any non-empty
     * referrer string. The connection is ended whether the read succeeds or throws
     * RemoteException.
     */
    private static void getReferrerDetails(final Context context, final InstallReferrerClient mReferrerClient) {

        if (mReferrerClient == null) {
            return;
        }
        try {

            ReferrerDetails response = mReferrerClient.getInstallReferrer();
            Log.e("referrer", "referrer  "+response.getInstallReferrer()  +" play store params "+ response.getGooglePlayInstantParam());


            String referrerUrl = response.getInstallReferrer();

            // An empty referrer skips the background task. Since setInstallReferrer is called only
            // inside that task, an empty referrer is never recorded as handled.
            if(referrerUrl!=null && !TextUtils.isEmpty(referrerUrl)){
                new ReferrerAsync(context).execute(referrerUrl);
            }

            // Reached only when getInstallReferrer succeeds; a RemoteException jumps to the catch,
            // which ends the connection too.
            mReferrerClient.endConnection();
        } catch (RemoteException e) {
            e.printStackTrace();
            mReferrerClient.endConnection();
        }
    }

    /**
     * Returns immediately; the referrer is read later in the listener callback. The return gives
     * no sign of whether a referrer was found, and exceptions from building or starting the client
     * are printed and ignored.
     */
    public static void getInstallReferrer(final Context context){

        try
        {
            final InstallReferrerClient mReferrerClient = InstallReferrerClient.newBuilder(context).build();
            // Connection setup is asynchronous. The referrer is read only in the OK branch; the
            // other response codes only end the connection.
            mReferrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode)
                {
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            // Connection established
                            processInstallReferrer(context,mReferrerClient);
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            // API not available on the current Play Store app
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            // Connection couldn't be established
                            break;
                    }
                    // OK is excluded because getReferrerDetails ends the connection itself after
                    // reading, so each connection is ended exactly once per setup result.
                    if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK)
                        mReferrerClient.endConnection();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    public static final boolean isEmailValid(String email) {
        try {
            boolean isValid = false;
            if (email != null) {
                try {
                    String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
                    if (email.startsWith(".")) {
                    } else {
                        Pattern p = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
                        Matcher m = p.matcher(email);
                        isValid = m.matches();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return isValid;
        }
        finally {

        }
    }


    /**
     * Returns true while the active network is connected or connecting. No active network, or any
     * exception such as a SecurityException from a missing network-state permission, gives false.
     */
    public static final boolean isInternetOn(Context ctx) {
        Boolean flag = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                flag = activeNetwork.isConnectedOrConnecting();
            }

        } catch (final Exception e) {
            e.printStackTrace();
        }
        return flag;

    }

    /**
     * Returns msg between "<enc>" and "</enc>" markers, otherwise unchanged.
     */
    public static String encript_log_msg_print(String msg) {
        return "<enc>" + msg + "</enc>";
    }

    /**
     * As a side effect, replaces the shared groupModelList with the groups parsed from the saved
     * last-scan JSON, then adds up the size of every group's item list. When parsing yields null,
     * the count is 0 and groupModelList is left null.
     */
    public static long getScanResultCount(Context context) {
        Gson gson = new Gson();
        String lastScanResult = DataController_SingletonClass.getInstance().pref.Get_LastScanResult(context);
        DataController_SingletonClass.getInstance().groupModelList = gson.fromJson(lastScanResult,
                new TypeToken<List<GroupModel>>() {}.getType());
        ArrayList<GroupModel> groupModelList = DataController_SingletonClass.getInstance().groupModelList;
        long count = 0;
        if (groupModelList != null) {
            for (GroupModel model : DataController_SingletonClass.getInstance().groupModelList) {
                count += model.getItemList().size();
            }
        }
        return count;
    }


    /**
     * Forwards to openList unchanged and serves as the entry point the rewarded ad callbacks use.
     */
    static void openScanList(Context context, int pos, DataController_SingletonClass dataController_singletonClass) {
        openList(context, pos, dataController_singletonClass);
    }

    /**
     * Points image_list_Combined at the chosen group's item list, sorts it by the items' natural
     * order, then starts SimpleScanningActivity with extra "FolderPos" = pos. A pos outside
     * groupModelList throws before anything starts. A sort failure is printed, and the activity
     * still opens.
     */
    private static void openList(Context context, int pos, DataController_SingletonClass dataController_singletonClass) {

        dataController_singletonClass.image_list_Combined = dataController_singletonClass.groupModelList.get(pos).getItemList();
        try {
            Collections.sort(dataController_singletonClass.image_list_Combined);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent i = new Intent(context, SimpleScanningActivity.class);
        i.putExtra("FolderPos", pos);
        // No FLAG_ACTIVITY_NEW_TASK is added, so context should be an Activity for startActivity
        // to succeed.
        context.startActivity(i);

    }

    /**
     * Gives the ad width in dp: the layout's measured width if it has been laid out, otherwise the
     * full screen width, divided by density. Example: an unmeasured layout on a 1080 px screen at
     * density 2.75 gives 392 dp after truncation.
     */
    private static AdSize getAdSize(Activity con,LinearLayout bannerLayout) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = con.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

         float adWidthPixels = bannerLayout.getWidth();
         // getWidth returns 0 until the first layout pass, so the fallback is used when this runs
         // before the layout has been measured.
         if (adWidthPixels == 0)
            adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(con, adWidth);
    }

    /**
     * Returns the current time minus the timestamp stored in preferences, i.e. elapsed
     * milliseconds. A stored value of 0 yields the whole current epoch time.
     */
    public static long remainingTime(Context context)
    {
        long DIFF = System.currentTimeMillis() - DataController_SingletonClass.getInstance().pref.getRemainingTime(context);

        return DIFF;

    }

    /**
     * Uses the full screen width in dp minus 80. Example: 1080 px at density 3 gives 360 - 80 =
     * 280 dp.
     */
    public static AdSize getAdSizeForDialog(Activity con) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = con.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density) - 80;

        AdSize adSize= AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(con, adWidth);

        return adSize;

    }

    /**
     * Builds a banner of the requested MyAdSize and appends it to bannerLayout, then loads it.
     * Unknown size codes fall back to SMART_BANNER, and the method returns null when isPremium
     * reports false.
     */
    public static AdView LoadAd_onViewForDialog(final LinearLayout bannerLayout, final Activity mcontext, int adSize) {
        if(!DataController_SingletonClass.getInstance().pref.isPremium(mcontext))
            return null;

        AdView adView = new AdView(mcontext);
        adView.setAdUnitId(mcontext.getString(R.string.ad_unit_id));

        final AdSize adSize2;
        switch (adSize) {
            case MyAdSize.ADAPTIVE:
                adSize2 = getAdSizeForDialog(mcontext);
                break;
            case MyAdSize.LARGE:
                adSize2 = AdSize.LARGE_BANNER;
                break;
            case MyAdSize.SMART:
                adSize2 = AdSize.SMART_BANNER;
                break;
            default:
                adSize2 = AdSize.SMART_BANNER;
        }
        adView.setAdSize(adSize2);

        // addView appends without clearing, so calling this twice on the same layout stacks two
        // banners.
        bannerLayout.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Code to be executed when an ad request fails.
                try {
                    bannerLayout.removeAllViews();
                } catch (Exception e) {
                    bannerLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLoaded() {
                // A successful load only makes the layout visible, because the view was already
                // added before loading.
                bannerLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });
        return adView;
    }


    /**
     * Logs one SELECT_CONTENT event with a fixed item id, name and content type. Any exception
     * from the analytics call is printed and ignored.
     */
    public static void setFirebaseAnalytics(Context context) {
        try
        {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "VendorOfflineAds");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "VendorAds");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "CrossPromotionTracking");

            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Returns the trimmed versionName of the running package, or "0.0" when the package lookup
     * throws NameNotFoundException.
     */
    public static String getAppVersion(Context ctx){
        String version = "0.0";
        PackageManager manager = ctx.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(ctx.getPackageName(), 0);
            version = info.versionName.trim();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


        /**
         * The output is 96 px wider and taller than src. The source is drawn 48 px in from the
         * top-left, so the glow has room on every side.
         */
        public Bitmap highlightImage(Bitmap src) {
            // create new bitmap, which will be painted and becomes result image
            Bitmap bmOut = Bitmap.createBitmap(src.getWidth() + 96, src.getHeight() + 96, Bitmap.Config.ARGB_8888);
            // setup canvas for painting
            Canvas canvas = new Canvas(bmOut);
            // clear the canvas
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);

            // create a blur paint for capturing alpha
            Paint ptBlur = new Paint();
            // Blur radius 15 spreads the extracted alpha outward. extractAlpha writes into
            // offsetXY where the blurred mask must be drawn relative to src, usually negative, so
            // adding 48 lines the glow up under the image.
            ptBlur.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
            int[] offsetXY = new int[2];
            // capture alpha into a bitmap
            Bitmap bmAlpha = src.extractAlpha(ptBlur, offsetXY);
            // create a color paint
            Paint ptAlphaColor = new Paint();
            // Opaque white fills the mask, so the glow is white. It is drawn before src, so the
            // image ends up on top.
            ptAlphaColor.setColor(0xFFFFFFFF);
            // paint color for captured alpha region (bitmap)
            canvas.drawBitmap(bmAlpha, offsetXY[0] + 48, offsetXY[1] + 48, ptAlphaColor);
            // free memory
            bmAlpha.recycle();

            // paint the image source
            canvas.drawBitmap(src, 48, 48, null);

            // return out final image
            return bmOut;
        }



    /**
     * Size codes for LoadAd_onViewForDialog: ADAPTIVE is 0, SMART is 1 and LARGE is 2. The switch
     * there maps each code to an AdSize.
     */
    public abstract static class MyAdSize
    {
        public static final int ADAPTIVE =0;
        public static final int SMART =1;
        public static final int LARGE =2;

        /**
         * Lets lint flag ints other than these three wherever SizeMode is applied. SOURCE
         * retention drops the annotation at compile time.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef(value = {ADAPTIVE,SMART,LARGE})
        public @interface SizeMode{}

        @SizeMode
        public abstract int getSizeMode();

        public abstract void setSizeMode(@SizeMode int mode);
    }

    /**
     * Sends the referrer, device model, OS release, a random number, the advertising id and the
     * manufacturer as query parameters of one HTTPS GET. It then records the referrer as handled
     * in preferences, whether or not the request succeeded.
     */
    private static class ReferrerAsync extends AsyncTask<String, Void, Void> {

        Context context;
        ReferrerAsync(Context context){
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {

            try {

                AdvertisingIdClient.Info adInfo = null;
                try {
                    // This call blocks, so it must run off the main thread, which doInBackground
                    // provides. Any failure leaves adInfo null.
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

                } catch (GooglePlayServicesNotAvailableException | IOException
                        | GooglePlayServicesRepairableException e ) {
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                HttpsURLConnection urlConnection = null;

                try
                {
                    // If adInfo is null this throws. The inner catch prints it, no request is
                    // sent, and the finally block still records the referrer as handled.
                    String resid = adInfo.getId();

                    // params[0] is inserted raw, so it must already be a query fragment of
                    // key=value pairs. Build values may contain spaces.
                    String trackurl = "https://www.vendor.example/InstallTracking.aspx?productId=66&"+params[0]+"&device_name="+Build.MODEL+"&os_version="+Build.VERSION.RELEASE+"&random_number="+randomLongValue()+"&ad_id="+resid+"&device_type="+ Build.MANUFACTURER;

                   // Only spaces are replaced with %20. Other characters in the model, release or
                   // referrer values pass through unchanged.
                   trackurl =  trackurl.replaceAll(" ","%20");

                    URL url = new URL(trackurl);
                    // The cast to HttpsURLConnection holds because the URL has an https prefix.
                    urlConnection = (HttpsURLConnection) url.openConnection();
                    // Redirects are not followed, so a 3xx reply counts as not OK and its body is
                    // never read.
                    urlConnection.setInstanceFollowRedirects(false);

                    // getResponseCode sends the request and blocks until the status line arrives.
                    int response = urlConnection.getResponseCode();
                    if (response == HttpURLConnection.HTTP_OK) {

                        InputStream in = urlConnection.getInputStream();

                        // The response body is only logged; nothing else reads it.
                        Log.e("response", readStreamToString(in));

                    }

                }

                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally {
                    if(urlConnection!=null)
                        urlConnection.disconnect();
                    // Runs after both success and failure, so a single attempt marks the referrer
                    // as sent. The preference is written from this background thread.
                    DataController_SingletonClass.getInstance().pref.setInstallReferrer(context,true);

                }
            }
            catch (Exception e)
            {

                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


        }
    }


}
