/*
 * Robolectric tests for the bottom promotion card: it picks the first promoted app not installed
 * on the device, shows its name and icon, and its action button opens a Play Store page with the
 * campaign string appended. The tests fake installed apps through the shadow package manager, so
 * the card's choice can be steered package by package.
 */
package com.dalsafen.systweakapppromotionlib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsafen.photosrecovery.Device;
import com.dalsafen.photosrecovery.Global.ConstantHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
    private static String name(View card) {
        return ((TextView) card.findViewById(R.id.app_name)).getText().toString();
    }

    /**
     * Registers each package with Robolectric's shadow package manager so the card treats it as
     * installed.
     */
    private static void install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(Device.app().getPackageManager()).installPackage(info);
        }
    }

    @Test
    public void theCardShowsTheFirstAppNotInstalledAndOpensItsStorePage() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        // With nothing installed the first app in the list is shown.
        View card = new DalsafenBottomAd(screen, ConstantHandler.Campaigning_ForDalsafenBottomADS).GetAdView();
        assertEquals("Locker for Insta Social App", name(card));
        assertEquals(R.drawable.loci, shadowOf(((ImageView) card.findViewById(R.id.app_icon)).getDrawable()).getCreatedFromResId());

        card.findViewById(R.id.action).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The campaign constant is appended directly after the package id in the store URL.
        assertEquals("http://play.google.com/store/apps/details?id=com.dalsafen.lockerforinstagram"
                + ConstantHandler.Campaigning_ForDalsafenBottomADS, store.getDataString());
    }

    @Test
    public void installedAppsAreSkippedButDuplicateFilesFixerIsAlwaysOffered() {
        install("com.dalsafen.lockerforinstagram", "com.dalsafen.photos_manager_slidebox");
        // With the first two skipped, the third app is chosen; a null campaign is accepted.
        assertEquals("Duplicate Contacts Fixer and Remover", name(new DalsafenBottomAd(Device.app(), null).GetAdView()));

        // Even with every listed package installed, including the file fixer's own, the card still
        // offers Duplicate Files Fixer instead of showing nothing.
        install("com.dalsafen.duplicatecontactfixer", "com.dalsafen.duplicatephotosfixer", "com.duplicatefilefixer");
        assertEquals("Duplicate Files Fixer and Remover", name(new DalsafenBottomAd(Device.app(), null).GetAdView()));
    }
}
