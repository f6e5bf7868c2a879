package com.dalsafen.photosrecovery.View;

import android.app.Activity;

import com.dalsafen.photosrecovery.Device;
import com.dalsafen.photosrecovery.Utill.SharedPrefrence;
import com.dalsafen.photosrecovery.Utill.billing.StartOfferPage;
import com.dalsafen.photosrecovery.View.Activities.HomeActivity;
import com.dalsafen.photosrecovery.View.Activities.PermissionActivity;
import com.dalsafen.photosrecovery.View.Activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Activity splashRoutesTo() {
        Activity splash = Device.start(SplashScreenActivity.class);
        Device.wait(4200);
        return Device.next(splash);
    }

    @Test
    public void withoutAllFilesAccessTheSplashAsksForIt() {
        Device.allFilesAccess(false);
        assertEquals(PermissionActivity.class, splashRoutesTo().getClass());
    }

    @Test
    public void anUnpaidUserWithAccessGetsTheOfferPage() {
        Device.allFilesAccess(true);
        assertEquals(StartOfferPage.class, splashRoutesTo().getClass());
    }

    @Test
    public void aPaidUserWithAccessGoesHome() {
        Device.allFilesAccess(true);
        new SharedPrefrence().getSharedPrefrences(Device.app()).edit().putInt("purchased", 1).apply();
        assertEquals(HomeActivity.class, splashRoutesTo().getClass());
    }
}
