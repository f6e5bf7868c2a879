/*
 * Robolectric tests walk the app's start flow: where the splash sends a user given all-files
 * access and a stored "purchased" flag, and how the permission screen demands media permission
 * before all-files access and then hands off to system settings. They also check how the offer
 * page and the home screen's ads and upgrade entry follow that flag. Tests share state only
 * through what they set first: Device.allFilesAccess and the "purchased" int in SharedPrefrence
 * are written before the screen under test starts, and HomeActivity is started afresh after the
 * flag changes.
 */
package com.dalsafen.photosrecovery.View;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.dalsafen.photosrecovery.Device;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.SharedPrefrence;
import com.dalsafen.photosrecovery.Utill.billing.StartOfferPage;
import com.dalsafen.photosrecovery.View.Activities.HomeActivity;
import com.dalsafen.photosrecovery.View.Activities.PermissionActivity;
import com.dalsafen.photosrecovery.View.Activities.SplashScreenActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Starts the splash, calls Device.wait(4200) so the splash has moved on, then asks Device.next
     * for the activity it started; all three routing tests rely on that wait being long enough.
     */
    private Activity splashRoutesTo() {
        Activity splash = Device.start(SplashScreenActivity.class);
        Device.wait(4200);
        return Device.next(splash);
    }

    @Test
    public void withoutAllFilesAccessTheSplashAsksForIt() {
        // Without all-files access the splash goes to the permission screen; no purchase flag is
        // set here.
        Device.allFilesAccess(false);
        assertEquals(PermissionActivity.class, splashRoutesTo().getClass());
    }

    @Test
    public void anUnpaidUserWithAccessGetsTheOfferPage() {
        // Access is granted but no "purchased" value is stored, so the splash stops at the offer
        // page.
        Device.allFilesAccess(true);
        assertEquals(StartOfferPage.class, splashRoutesTo().getClass());
    }

    @Test
    public void aPaidUserWithAccessGoesHome() {
        Device.allFilesAccess(true);
        // A stored "purchased" value of 1 makes the splash skip the offer page.
        new SharedPrefrence().getSharedPrefrences(Device.app()).edit().putInt("purchased", 1).apply();
        assertEquals(HomeActivity.class, splashRoutesTo().getClass());
    }

    @Test
    public void mediaThenAllFilesAccessLeadsHome() {
        Device.allFilesAccess(false);
        PermissionActivity screen = Device.start(PermissionActivity.class);
        // Asking for all-files access first only shows a toast, so media permission has to come
        // first.
        screen.findViewById(R.id.btnAllowAllFileAccess).performClick();
        assertEquals("Give Media Permission!", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.btnAllowMedia).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // The shadow app gets the permissions too, so later permission checks agree with the
        // result passed below.
        shadowOf(Device.app()).grantPermissions(asked.requestedPermissions);
        // A fresh int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // requested permission reads as granted.
        int[] granted = new int[asked.requestedPermissions.length];
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        // Once media is granted its button is disabled.
        assertFalse(screen.findViewById(R.id.btnAllowMedia).isEnabled());

        screen.findViewById(R.id.btnAllowAllFileAccess).performClick();
        // The dialog's next button must be pressed before any settings screen is started;
        // Device.idle then lets the work it posted run.
        ShadowDialog.getLatestDialog().findViewById(R.id.next).performClick();
        Device.idle();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertEquals(Uri.parse("package:com.dalsafen.photosrecovery"), settings.getData());

        Device.allFilesAccess(true);
        // The result code is RESULT_CANCELED, yet the screen still goes home because access is now
        // on, so it goes by the access state and not the code.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TASK is checked so the home screen starts a new task rather than stacking on the
        // permission screen.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void deniedMediaAccessSendsTheUserToTheAppsSettings() {
        // No all-files access is set here; only the media path is exercised.
        PermissionActivity screen = Device.start(PermissionActivity.class);
        screen.findViewById(R.id.btnAllowMedia).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        // Every permission in the request is reported denied.
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        // The media button stays enabled after a denial, and an AlertDialog is shown whose
        // positive button leads to the app's details page.
        assertTrue(screen.findViewById(R.id.btnAllowMedia).isEnabled());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.dalsafen.photosrecovery"), settings.getData());
    }

    @Test
    public void anUnpaidUserKeepsAdsAndTheUpgradeEntryUntilPaid() {
        Device.allFilesAccess(true);
        Activity offer = splashRoutesTo();
        offer.findViewById(R.id.continue_wdout_ads).performClick();
        assertTrue(offer.isFinishing());
        HomeActivity home = (HomeActivity) Device.next(offer);
        LinearLayout adHolder = home.findViewById(R.id.ad_holder);
        assertTrue(adHolder.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, home.findViewById(R.id.llAd).getVisibility());
        assertTrue(upgradeEntry(home).isVisible());
        // isPremium returns true with no purchase stored, and the test pins that value as it
        // stands.
        assertTrue(new SharedPrefrence().isPremium(home));

        // Storing the flag alone changes nothing on the open screen; a new HomeActivity is started
        // to read it.
        new SharedPrefrence().getSharedPrefrences(Device.app()).edit().putInt("purchased", 1).apply();
        home = Device.start(HomeActivity.class);
        assertFalse(upgradeEntry(home).isVisible());
        assertEquals(View.GONE, home.findViewById(R.id.llAd).getVisibility());
        assertEquals(0, ((LinearLayout) home.findViewById(R.id.ad_holder)).getChildCount());
    }

    /**
     * The upgrade entry is the nav_upgradenow item in the navigation drawer's menu.
     */
    private static MenuItem upgradeEntry(HomeActivity home) {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_upgradenow);
    }

    @Test
    public void theOfferPageOpenedFromHomeClosesOnContinueAndGoesHomeOnBack() {
        Device.allFilesAccess(true);
        // Started directly rather than from the splash, the offer page's continue button only
        // finishes it and starts nothing.
        StartOfferPage offer = Device.start(StartOfferPage.class);
        offer.findViewById(R.id.continue_wdout_ads).performClick();
        assertTrue(offer.isFinishing());
        assertNull(shadowOf(offer).getNextStartedActivity());

        offer = Device.start(StartOfferPage.class);
        // Back, unlike continue, finishes the page and also starts HomeActivity.
        offer.onBackPressed();
        assertTrue(offer.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(offer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withAllFilesAccessAlreadyGivenTheFinishButtonLeadsHome() {
        Device.allFilesAccess(true);
        PermissionActivity screen = Device.start(PermissionActivity.class);
        screen.findViewById(R.id.btnAllowMedia).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // The zero-filled array again counts as all granted.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // With access already given, this click reveals txtFinish and does not open the settings
        // dialog.
        screen.findViewById(R.id.btnAllowAllFileAccess).performClick();
        View finish = screen.findViewById(R.id.txtFinish);
        assertTrue(finish.isShown());
        finish.performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
