/*
 * Runs the app's main screen: a navigation drawer that swaps fragments into one container, a
 * banner ad strip, and the storage permission flow that the rest of the screen waits on. onCreate
 * applies the saved language, registers for billing callbacks and loads the banner, then either
 * calls StartWork or asks for media or storage permissions. onRequestPermissionsResult,
 * onActivityResult, permissionCheckRunnable and onResume all lead back to StartWork, which rebinds
 * the toolbar and drawer and shows ActionFragment. The static isFromScanning and isFromFileManager
 * flags on ActionFragment, and their Auto partners, are shared state. They tell this screen which
 * activity to open once all-files access is granted. Every fragment change replaces R.id.container
 * and is pushed on the back stack.
 */
package com.dalsafen.photosrecovery.View.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.securefilemanager.app.activities.MainActivity;
import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.DataController_SingletonClass;
import com.dalsafen.photosrecovery.Utill.Session;
import com.dalsafen.photosrecovery.Utill.Util;
import com.dalsafen.photosrecovery.Utill.billing.BillingHandler;
import com.dalsafen.photosrecovery.Utill.billing.StartOfferPage;
import com.dalsafen.photosrecovery.View.DialogFragments.RateUsDialogFragment;
import com.dalsafen.photosrecovery.View.Fragments.AboutFragment;
import com.dalsafen.photosrecovery.View.Fragments.ActionFragment;
import com.dalsafen.photosrecovery.View.Fragments.FAQFragment;
import com.dalsafen.photosrecovery.View.Fragments.FeedbackFragment;
import com.dalsafen.photosrecovery.View.Fragments.PrivacyPolicyFragment;
import com.dalsafen.photosrecovery.View.Fragments.SettingFragment;

import java.io.File;
import java.util.List;

/**
 * Receives drawer item clicks and billing callbacks; the shared BillingHandler instance gets this
 * activity as its listener in onCreate.
 */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, BillingHandler.BillingHandlerCallBack {
    Toolbar toolbar;
    ActionBarDrawerToggle toggle;
    AppBarLayout appBar;
    /**
     * Only the Load methods assign this; popping the back stack leaves it unchanged.
     * LoadActionFragment reads it to avoid stacking a second ActionFragment.
     */
    Fragment currentFragment = null;
    String className = getClass().getSimpleName();
    /**
     * The media read pair that permissions() returns on API 33 and later, where it takes the place
     * of the older storage pair.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static String[] storage_permissions_33 = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
    };
    public static AdView adViewGlobal;
    /**
     * Checked in onCreate; holding any one of these is enough to set hasPermission.
     */
    String[] mediaPermissions = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
    };
    /**
     * The read/write pair that permissions() returns below API 33.
     */
    public static String[] storage_permissions =
            {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
    /**
     * Only onCreate sets this, so it reflects the grant state when the activity was created; the
     * denied branch and showPermissionDialog read it.
     */
    boolean hasPermission = false;
    private BillingHandler billingHandler;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    LinearLayout adHolder;
    Session session;
    /**
     * Set by the first back press and cleared three seconds later; a back press while it is true
     * finishes the activity.
     */
    private boolean exit = false;
    private static final int REQUEST_CODE_PERMISSION = 1;
    private static final int REQUEST_CODE_PERMISSION_WRITE = 2;
    private static final int REQUEST_CODE_PERMISSION_READ_WRITE = 3;
    private static final int REQUEST_CODE_PERMISSION_READ = 4;
    /**
     * Created during construction, so it posts to the thread that builds the activity. It drives
     * permissionCheckRunnable, and onDestroy clears it.
     */
    Handler handler = new Handler();
    /**
     * Request code for the all-files access settings screen, read back in onActivityResult; below
     * API 30 it is also used for the runtime storage request.
     */
    private static final int PERMISSION_REQUEST_CODE = 123;
    /**
     * Request code for the first permission prompt; onRequestPermissionsResult acts only on this
     * code.
     */
    public static final int PERMISSIONS_MULTIPLE_REQUEST = 258;
    FrameLayout fragmentContainer;

    private FirebaseAnalytics mFirebaseAnalytics;
    private LinearLayout llAd;
    private View viewAd;
    private LinearLayout here_here_no_ads;


    @Override
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuration configuration = Resources.getSystem().getConfiguration();
        String currentLanguage = configuration.locale.getLanguage();
        session = new Session(getApplicationContext());
        // The saved language is applied before setContentView, so the inflated layout and strings
        // follow the user's choice rather than the system locale.
        Util.changeLang(session.getLanguageradioposition(HomeActivity.this), HomeActivity.this);
        setContentView(R.layout.activity_home);
        billingHandler = BillingHandler.getInstance(this);
        // Without this listener, launchCallBack and purchaseDone would not reach this activity.
        billingHandler.setListener(this);
        // The loop never resets the flag, so one granted permission is enough. For example, images
        // granted and video denied still gives true.
        for (String permission : mediaPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
            }
        }
        adHolder = findViewById(R.id.ad_holder);
        fragmentContainer = findViewById(R.id.container);
        // adView is an instance field and starts null on a new activity, so onCreate loads a fresh
        // banner into adHolder. The else branch reshows one that already exists.
        if (adView == null) {
            adView = ConstantHandler.LoadBannerAds(this, adHolder, null);
        } else {
            adView = ConstantHandler.ShowBannerAds(this, adHolder, adView);
        }


        viewAd = findViewById(R.id.viewAd);
        llAd = findViewById(R.id.llAd);

        // When isPremium returns false, the ad strip and its divider are hidden and the container
        // gets weight 1, so it fills the freed height. When it returns true, both are shown.
        if (!DataController_SingletonClass.getInstance().pref.isPremium(this)) {
            viewAd.setVisibility(View.GONE);
            llAd.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            fragmentContainer.setLayoutParams(layoutParams);

        } else {
            viewAd.setVisibility(View.VISIBLE);
            llAd.setVisibility(View.VISIBLE);

        }
        navigationView = findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        // The header's upgrade row is hidden here, but StartWork still attaches a click listener
        // to it.
        headerView.findViewById(R.id.ll_nav_upgradenow).setVisibility(View.GONE);
        headerView.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // With permission, StartWork runs at API 29 or lower, or above that only once all-files
        // access is held. onResume calls StartWork in any case.
        if (hasPermission) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && Environment.isExternalStorageManager()) {
                StartWork();
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                StartWork();
            }
        } else {
            // The answer comes to onRequestPermissionsResult under PERMISSIONS_MULTIPLE_REQUEST.
            ActivityCompat.requestPermissions(this, permissions(), PERMISSIONS_MULTIPLE_REQUEST);
        }

        // The crash flag is cleared before the settings fragment loads, so it redirects only once.
        if (DataController_SingletonClass.getInstance().pref.getSettingCrashFlag(this)) {
            DataController_SingletonClass.getInstance().pref.setSettingCrashFlag(this, false);
            LoadSettingFragment();
        }

        here_here_no_ads = findViewById(R.id.here_here_no_ads);
        // The no-ads strip opens the offer page.
        here_here_no_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, StartOfferPage.class));
            }
        });
    }

    /**
     * Returns the shared static array itself, so a caller that changes an element changes it for
     * every later request.
     */
    public static String[] permissions() {
        String[] p;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            p = storage_permissions_33;
        } else {
            p = storage_permissions;
        }
        return p;
    }


    AdView adView;

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void CheckForPermission(Context c) {

        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum equals GRANTED only when
        // both checks are granted. For example, 0 + -1 = -1 leads to the request.
        int rc = ContextCompat.checkSelfPermission(c, android.Manifest.permission.READ_EXTERNAL_STORAGE) + ContextCompat.checkSelfPermission(c, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (rc != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_MULTIPLE_REQUEST);
            } else {
                requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_MULTIPLE_REQUEST);
            }
        } else {
            StartWork();
        }
    }

    /**
     * Shows the dialog at once and returns it. Because it is not cancelable, only its buttons
     * close it. OK opens this app's system details page, where permissions can be granted by hand.
     */
    public AlertDialog PermissionAlert() {

        return new AlertDialog.Builder(this)
                .setTitle(getString(R.string.st_media))
                .setMessage(getString(R.string.st_media_message))
                .setPositiveButton(getString(R.string.ok_alert), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent settingsIntent = new Intent();
                        settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        settingsIntent.setData(Uri.parse("package:" + getPackageName()));
                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        HomeActivity.this.startActivity(settingsIntent);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .setCancelable(false)
                .show();
    }

    /**
     * position is an index into the drawer menu, not an item id. The app bar loses its shadow only
     * when the item at that index is nav_home, and gets elevation 8 otherwise. appBar is assigned
     * only in FindView, so StartWork must have run first.
     */
    private void SetToolbarValue(int position) {
        int id = navigationView.getMenu().getItem(position).getItemId();
        if (id == R.id.nav_home) {
            appBar.setElevation(0);
            appBar.setTargetElevation(0);
        } else {
            appBar.setElevation(8);
            appBar.setTargetElevation(8);
        }
    }

    private void LoadSettingFragment() {
        currentFragment = new SettingFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Replacing and pushing on the back stack makes a back press return to the previous
        // fragment instead of leaving.
        transaction.replace(R.id.container, currentFragment).addToBackStack(null).commit();
    }

    /**
     * Clears the temp folder on every call. A new ActionFragment is loaded only when the current
     * fragment is something else; otherwise the call just closes an open drawer. Called from
     * StartWork, the home and privacy items, and the first back press.
     */
    private void LoadActionFragment() {
        ConstantHandler.DeleteTempFolder(HomeActivity.this);
        SetTitle(getResources().getString(R.string.app_name));
        if (currentFragment == null || !(currentFragment instanceof ActionFragment)) {
            currentFragment = new ActionFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.container, currentFragment).addToBackStack(null).commit();
        } else {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            }
        }
        // Passes index 0 so the app bar is flattened for the home screen.
        SetToolbarValue(0);
    }

    /**
     * toolbar is null until FindView runs, so this also depends on StartWork having run.
     */
    public void SetTitle(String title) {
        this.toolbar.setTitle(title);
    }

    /**
     * Runs at the start of every StartWork, so the views are looked up again on each call.
     */
    private void FindView() {
        this.toolbar = findViewById(R.id.toolbar);
        this.appBar = findViewById(R.id.appbar);
        this.drawerLayout = findViewById(R.id.drawer_layout);
        this.navigationView = findViewById(R.id.nav_view);
    }

    /**
     * Runs from onCreate, onResume, both result callbacks and the poll, so it can run many times
     * per visit. Each run binds the toolbar, one drawer toggle and the item listener, and then
     * goes through LoadActionFragment.
     */
    public void StartWork() {
        FindView();
        setSupportActionBar(this.toolbar);
        // The toggle of an earlier call is taken off first, so only one listens.
        if (toggle != null) this.drawerLayout.removeDrawerListener(toggle);
        toggle = new ActionBarDrawerToggle(this, this.drawerLayout, this.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        this.drawerLayout.addDrawerListener(toggle);
        // Makes the toolbar icon match whether the drawer is open right now.
        toggle.syncState();
        this.navigationView.setNavigationItemSelectedListener(this);
        LoadActionFragment();

        Menu menu = navigationView.getMenu();
        // Hides the upgrade item under the same isPremium test that hides the ad strip in
        // onCreate.
        if (!DataController_SingletonClass.getInstance().pref.isPremium(this)) {
            MenuItem upgradrNow = menu.findItem(R.id.nav_upgradenow);
            upgradrNow.setVisible(false);
        }
        LinearLayout linearLayout = navigationView.getHeaderView(0).findViewById(R.id.ll_nav_upgradenow);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }

        });
    }

    /**
     * Full-screen light dialog that explains all-files access and cannot be cancelled. Next leads
     * to requestAllFileAccessPermission; Not now only closes it.
     */
    public void ShowManageFilePermissionDialog() {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Light);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.all_file_access_dailoge);
        dialog.setCancelable(false);
        dialog.show();
        Button next = dialog.findViewById(R.id.next);
        TextView not_now_txtView = dialog.findViewById(R.id.not_now_txtView);
        not_now_txtView.setOnClickListener(view -> {
            dialog.dismiss();
        });
        next.setOnClickListener(view -> {
            // The settings screen starts first, and the dialog closes right after.
            requestAllFileAccessPermission();
            dialog.dismiss();
        });
    }

    /**
     * From API 30, opens this app's all-files access page and starts polling for the grant. If
     * that intent fails, it opens the general all-files list instead. Below API 30 it makes the
     * runtime storage request instead.
     */
    public void requestAllFileAccessPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The package: URI points the settings page at this app only.
                intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The outcome comes back to onActivityResult as PERMISSION_REQUEST_CODE, while the
                // poll may already have acted on the grant.
                startActivityForResult(intent, PERMISSION_REQUEST_CODE);
                // Only one poll runs at a time; it ends with this screen at the latest.
                handler.removeCallbacks(permissionCheckRunnable);
                handler.post(permissionCheckRunnable);
            } catch (Exception e) {
                // Fallback for when the per-app page cannot be started; it opens the list of all
                // apps and polls the same way.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, PERMISSION_REQUEST_CODE);
                handler.removeCallbacks(permissionCheckRunnable);
                handler.post(permissionCheckRunnable);
            }
        } else {
            // The result of this request arrives in onRequestPermissionsResult under
            // PERMISSION_REQUEST_CODE.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    // Polls until all-files access is granted, then continues the pending scan or file manager action.
    Runnable permissionCheckRunnable = new Runnable() {
        // Reschedules itself every 200 ms on this activity's handler. It stops after one of the
        // two pending actions runs or when this screen is destroyed; in every other case it posts
        // itself again. Clearing
        // isFromScanning or isFromFileManager and setting the matching Auto flag hands the same
        // action over to onActivityResult for PERMISSION_REQUEST_CODE.
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    if (ActionFragment.isFromScanning) {
                        ActionFragment.isFromScanning = false;
                        ActionFragment.isFromScanningAuto = true;
                        StartWork();
                        // Logs the scan start as a SELECT_CONTENT event with the same values as
                        // the matching path in onActivityResult.
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(HomeActivity.this);
                        Bundle params = new Bundle();
                        params.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
                        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "scanNowButtonClick");
                        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "scanNowButtonClick");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                        Intent intent = new Intent(HomeActivity.this, GroupScanningActivty.class);
                        startActivity(intent);
                    } else if (ActionFragment.isFromFileManager) {
                        ActionFragment.isFromFileManager = false;
                        ActionFragment.isFromFileManagerAuto = true;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                            if (Environment.isExternalStorageManager()) {
                                StartWork();
                                Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                                startActivity(intent);
                            }
                        }

                    } else {
                        // Access is granted but no action is pending, so the poll keeps waiting; a
                        // flag set later is still picked up.
                        handler.postDelayed(this, 200);
                    }
                } else {
                    handler.postDelayed(this, 200);
                }
            } else {
                handler.postDelayed(this, 200);
            }
        }
    };

    @Override
    public void onBackPressed() {

        // Three stages: close an open drawer; otherwise finish if exit is set; otherwise go home,
        // show the hint and set exit for three seconds. For example, with the drawer closed, two
        // presses one second apart finish the screen. With four seconds between them, the second
        // press only reloads home and sets exit again.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (exit) {
            finish(); // finish activity
        } else {
            LoadActionFragment();
            Toast.makeText(this, getString(R.string.press_back_exit), Toast.LENGTH_SHORT).show();
            exit = true;
            // This is a separate Handler, so onDestroy's removeCallbacks does not cancel the
            // reset.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    exit = false;
                }
            }, 3 * 1000);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code is handled separately: choosePathRequestCode comes from the folder
        // picker, PERMISSION_REQUEST_CODE from the all-files settings screen.
        if (requestCode == choosePathRequestCode && resultCode == RESULT_OK) {
            if (data != null) {
                Uri treeUri = data.getData();

                if (treeUri != null) {
                    try {
                        // Persisting the grant keeps access to the picked tree across restarts. If
                        // this throws, StartWork is skipped, but the preference below is still
                        // saved as true.
                        getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        StartWork();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                    DataController_SingletonClass.getInstance().pref.SaveStorageAccessPermission(HomeActivity.this, true);
                }
            }
        }
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    // Each Auto flag is cleared before its action runs, so one result opens the
                    // scanner or file manager only once.
                    if (ActionFragment.isFromScanningAuto) {
                        ActionFragment.isFromScanningAuto = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                            if (Environment.isExternalStorageManager()) {
                                StartWork();
                                mFirebaseAnalytics = FirebaseAnalytics.getInstance(HomeActivity.this);
                                Bundle params = new Bundle();
                                params.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
                                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "scanNowButtonClick");
                                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "scanNowButtonClick");
                                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                                Intent intent = new Intent(HomeActivity.this, GroupScanningActivty.class);
                                startActivity(intent);
                            } else {
                                ShowManageFilePermissionDialog();
                            }
                        }
                    } else if (ActionFragment.isFromFileManagerAuto) {
                        ActionFragment.isFromFileManagerAuto = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                            if (Environment.isExternalStorageManager()) {
                                StartWork();
                                Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                                startActivity(intent);
                            } else {
                                ShowManageFilePermissionDialog();
                            }
                        }
                    }
                }
            } else {
                // Below API 30 this leads to the runtime storage request under the same request
                // code; the toast appears only in debug builds.
                requestAllFileAccessPermission();
                if (ConstantHandler.IsDebug) {
                    Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    /**
     * Sends a plain-text share chooser with the app name as subject; any failure while building or
     * starting it is ignored.
     */
    private void ShareApp() {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBodyText = getResources().getString(R.string.app_name);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBodyText);
            // The nested builders join the share message, a newline and the store listing link,
            // followed by two newlines.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, new StringBuilder().append(new StringBuilder().append(getResources().getString(R.string.shareMsg)).append("\n").toString()).append("https://play.google.com/store/apps/details?id=com.dalsafen.photosrecovery\n\n").toString());
            startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_apptitle)));
        } catch (Exception e) {
        }
    }

    private void LoadPrivacyPolicyFragment() {
        currentFragment = new PrivacyPolicyFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.container, currentFragment).addToBackStack(null).commit();
    }

    private void OpenRecoverdImageActivity() {
        try {
            startActivity(new Intent(this, RecoveredGroupActivity.class));
        } catch (Exception e) {
            // Wraps a start failure in a RuntimeException, so the error crashes the app instead of
            // being swallowed.
            throw new RuntimeException(e);
        }
    }

    private void LoadAboutFrament() {
        currentFragment = new AboutFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.container, currentFragment).addToBackStack(null).commit();
    }

    private void LoadFAQFragment() {
        currentFragment = new FAQFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.container, currentFragment).addToBackStack(null).commit();
    }

    private void LoadFeedbackFragment() {
        currentFragment = new FeedbackFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.container, currentFragment).addToBackStack(null).commit();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Maps each drawer item to a title, a fragment or an outside action. Afterwards the drawer
        // is closed and true is returned, so the item shows as selected.
        int id = menuItem.getItemId();
        if (id == R.id.nav_home) {
            LoadActionFragment();
        } else if (id == R.id.nav_setting) {
            SetTitle(getResources().getString(R.string.menu_setting));
            LoadSettingFragment();
        } else if (id == R.id.nav_about) {
            SetTitle(getResources().getString(R.string.menu_about));
            LoadAboutFrament();
            // The argument is a menu position; any position whose item is not nav_home gives
            // elevation 8.
            SetToolbarValue(1);
        } else if (id == R.id.nav_faq) {
            SetTitle(getResources().getString(R.string.menu_faq));
            LoadFAQFragment();
            SetToolbarValue(2);
        } else if (id == R.id.nav_share) {
            SetTitle(getResources().getString(R.string.app_name));
            ShareApp();
        } else if (id == R.id.nav_feedback) {
            SetTitle(getResources().getString(R.string.menu_feedback));
            LoadFeedbackFragment();
            SetToolbarValue(3);
        } else if (id == R.id.nav_rate) {
            SetTitle(getResources().getString(R.string.app_name));
            openRateUsDialog();
            SetToolbarValue(4);
        } else if (id == R.id.nav_privacyPolicy) {
            // Returns to the home fragment first, then opens the policy page in an outside viewer.
            LoadActionFragment();

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.photovendor.example/privacy-policy"));
            startActivity(intent);
        } else if (id == R.id.nav_upgradenow) {
            Intent intent = new Intent(HomeActivity.this, StartOfferPage.class);
            startActivity(intent);
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    private void openRateUsDialog() {
        // Not cancelable, so it closes only through its own controls; it is tagged with the
        // class's simple name in the fragment manager.
        DialogFragment rateUsDialog = RateUsDialogFragment.getInstance();
        rateUsDialog.setCancelable(false);
        rateUsDialog.show(getSupportFragmentManager(), RateUsDialogFragment.class.getSimpleName());
    }

    @Override
    public void onPriceReceived(List<ProductDetails> skuDetailsList) {

    }

    @Override
    public void launchCallBack(BillingClient mBillingFlowParams, BillingFlowParams flowParams) {
        // Opens the purchase sheet over this activity and logs the response code and debug
        // message. When the response code is 7, it refreshes the stored purchase, reports
        // RESULT_OK and closes this screen.
        BillingResult responseCode = mBillingFlowParams.launchBillingFlow(this, flowParams);
        Log.w("responseCode1", "responseCode1 " + responseCode.getResponseCode() + "msg " + responseCode.getDebugMessage());
        if (responseCode.getResponseCode() == 7) {
            billingHandler.updatePurchaseDetail(billingHandler.getCurrentPurchase(false));
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void purchaseDone(String currentPurchase) {
        // Saves purchased=1 in the app's shared preferences; apply writes in the background, and
        // currentPurchase is not read.
        DataController_SingletonClass.getInstance().pref.getSharedPrefrences(this).edit().putInt("purchased", 1).apply();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSIONS_MULTIPLE_REQUEST) {
            // Only the first result is checked. For the API 33 pair, images granted with video
            // denied still counts as granted and starts the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                StartWork();
                if (ConstantHandler.IsDebug)
                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
                Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

                // On API 30 and later, when storage is mounted and a second volume is present, the
                // folder picker opens too; its result arrives as choosePathRequestCode.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (isExternalStorageAvailable() && externalMemoryAvailable(this))
                        choosePath();
                }
                if (DataController_SingletonClass.getInstance().pref.getSettingCrashFlag(this)) {
                    DataController_SingletonClass.getInstance().pref.setSettingCrashFlag(this, false);
                }
            } else {
                // hasPermission holds onCreate's check. If nothing was granted then, the
                // explanation dialog opens and leads to app settings.
                if (!hasPermission) {
                    showPermissionDialog(this, getResources().getString(R.string.permission_deny_alert));
                }

            }
        }
    }

    /**
     * True only for the fully mounted state; a read-only mount counts as unavailable.
     */
    public static boolean isExternalStorageAvailable() {
        String externalStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            return true;
        }
        return false;
    }

    private static boolean isExternalStorageReadOnly() {
        String externalStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(externalStorageState)) {
            return true;
        }
        return false;
    }

    public static boolean externalMemoryAvailable(Activity cotnet) {
        // getExternalFilesDirs returns one entry per storage volume, primary first, and an entry
        // is null when that volume is not usable.
        File[] files = ContextCompat.getExternalFilesDirs(cotnet, null);

        // True only with at least two volumes and the first two usable, for example internal
        // storage plus a mounted SD card.
        return files.length > 1 && (files[0] != null && files[1] != null);
    }

    static int choosePathRequestCode = 124;

    /**
     * Opens the system directory picker; onActivityResult persists access to the chosen tree.
     */
    private void choosePath() {
        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        startActivityForResult(i, choosePathRequestCode);
    }

    @Override
    protected void onDestroy() {
        // Removing pending posts ends the poll, so it cannot open activities from a destroyed
        // screen.
        handler.removeCallbacks(permissionCheckRunnable);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adView is set in onCreate, so on resume the existing banner is resumed and placed into
        // adHolder again.
        if (adView != null) {
            adView.resume();
            ConstantHandler.ShowAd_onView_MediumRectangle(adHolder, this, adView);

        }
        // Runs on every return, including from the settings and picker screens. If another
        // fragment was current, ActionFragment is loaded again, and temp files are cleared again.
        StartWork();
        try {
            ConstantHandler.DeleteTempFolder(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Hides the soft keyboard left open by the focused view.
            if (getCurrentFocus() != null) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            Log.e("ERROR", "setUserVisibleHint: ", e);
        }
    }

    /**
     * Non-cancelable dialog showing the given message. Its button closes it, and when
     * hasPermission is false, it also opens this app's system settings page.
     */
    public void showPermissionDialog(Activity activity, String permissionMessage) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog);
        TextView txt_dia = dialog.findViewById(R.id.txt_dia);
        txt_dia.setText(permissionMessage);

        TextView dialogButton = dialog.findViewById(R.id.btn_ok);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
                if (!hasPermission) {
                    Intent settingsIntent = new Intent();
                    settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    settingsIntent.setData(Uri.parse("package:" + getPackageName()));

                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(settingsIntent);
                }
            }
        });
        dialog.show();
    }
}
