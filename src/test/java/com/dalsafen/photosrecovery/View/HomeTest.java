/*
 * Checks the home screen: drawer entries either swap the fragment in the container or start an
 * outside intent, home tiles start their screens with the expected path extra, scanning without
 * all-files access goes through a settings prompt, and back must be pressed twice to leave. open
 * starts a fresh home before each test and is called again when saved state has to be picked up.
 * started takes the next started activity from the queue, so successive calls see successive
 * launches.
 */
package com.dalsafen.photosrecovery.View;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dalsafen.photosrecovery.Device;
import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.DataController_SingletonClass;
import com.dalsafen.photosrecovery.Utill.billing.StartOfferPage;
import com.dalsafen.photosrecovery.View.Activities.AlbumDetailsActivity;
import com.dalsafen.photosrecovery.View.Activities.GroupScanningActivty;
import com.dalsafen.photosrecovery.View.Activities.HomeActivity;
import com.dalsafen.photosrecovery.View.Activities.LastScanStatusActivity;
import com.dalsafen.photosrecovery.View.Activities.RecoveredGroupActivity;
import com.dalsafen.photosrecovery.View.DialogFragments.RateUsDialogFragment;
import com.dalsafen.photosrecovery.View.Fragments.AboutFragment;
import com.dalsafen.photosrecovery.View.Fragments.ActionFragment;
import com.dalsafen.photosrecovery.View.Fragments.FAQFragment;
import com.dalsafen.photosrecovery.View.Fragments.FeedbackFragment;
import com.dalsafen.photosrecovery.View.Fragments.SettingFragment;
import com.securefilemanager.app.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private HomeActivity home;

    @Before
    public void open() {
        home = Device.startHome();
    }

    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Each call removes the intent it returns, and returns null once nothing more was started.
     */
    private Intent started() {
        return shadowOf(home).getNextStartedActivity();
    }

    private void tap(int view) {
        shown().getView().findViewById(view).performClick();
        Device.idle();
    }

    @Test
    public void drawerItemsShowTheirPages() {
        assertEquals(ActionFragment.class, shown().getClass());
        Object[][] pages = {{R.id.nav_setting, SettingFragment.class}, {R.id.nav_faq, FAQFragment.class},
                {R.id.nav_feedback, FeedbackFragment.class}, {R.id.nav_home, ActionFragment.class},
                {R.id.nav_about, AboutFragment.class}};
        for (Object[] page : pages) {
            Device.pickDrawerItem(home, (Integer) page[0]);
            assertEquals(page[1], shown().getClass());
        }
        // The last entry picked is About, so its version label is read from that page.
        assertEquals("Version 1.0", ((TextView) shown().getView().findViewById(R.id.txt_about_version)).getText().toString());
    }

    @Test
    public void rateUsOpensTheStorePage() {
        Device.pickDrawerItem(home, R.id.nav_rate);
        // The rate dialog is found by its class's simple name, which is the tag it is shown under.
        DialogFragment rate = (DialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag(RateUsDialogFragment.class.getSimpleName());
        rate.getView().findViewById(R.id.btn_rate_now).performClick();
        Device.idle();
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.dalsafen.photosrecovery"), store.getData());
        // After the store intent starts, the dialog is either being removed or already gone.
        assertTrue(rate.isRemoving() || !rate.isAdded());
    }

    @Test
    public void shareUpgradeAndPrivacyLeaveForTheirPages() {
        Device.pickDrawerItem(home, R.id.nav_share);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text holds the app's store link followed by a newline.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.dalsafen.photosrecovery\n"));

        Device.pickDrawerItem(home, R.id.nav_upgradenow);
        assertEquals(StartOfferPage.class.getName(), started().getComponent().getClassName());

        Device.pickDrawerItem(home, R.id.nav_privacyPolicy);
        Intent policy = started();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        // The policy opens outside the app; the home fragment stays in place.
        assertEquals("/privacy-policy", policy.getData().getPath());
        assertEquals(ActionFragment.class, shown().getClass());
    }

    @Test
    public void homeTilesOpenTheirScreens() {
        // Each row holds the tile id, the screen it must start and the expected "path" extra.
        // Tiles that take no folder expect null, which getStringExtra returns when the extra is
        // missing.
        Object[][] tiles = {{R.id.start_scan_btn, GroupScanningActivty.class, null},
                {R.id.hidden_images_ll, AlbumDetailsActivity.class, ConstantHandler.WHATSAPPIMAGESSENT},
                {R.id.video_scan_ll, AlbumDetailsActivity.class, ConstantHandler.WHATSAPPVIDEOSSENT},
                {R.id.document_scan_ll, AlbumDetailsActivity.class, ConstantHandler.WHATSAPPDOCSSENT},
                {R.id.file_manager_ll, MainActivity.class, null},
                {R.id.show_recover_ll, RecoveredGroupActivity.class, null}};
        for (Object[] tile : tiles) {
            tap((Integer) tile[0]);
            Intent next = started();
            assertEquals(((Class<?>) tile[1]).getName(), next.getComponent().getClassName());
            assertEquals(tile[2], next.getStringExtra("path"));
        }
        // Saves a last-scan result with one list holding one empty item, then opens a new home.
        // Without such a result, lastScanWithNothingFoundOnlyTellsSo shows the same tile only
        // toasts.
        DataController_SingletonClass.getInstance().pref.Save_LastScanResult(home, "[{\"ItemList\":[{}]}]");
        open();
        tap(R.id.last_scan_lay);
        assertEquals(LastScanStatusActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void scanWithoutAllFilesAccessAsksAndGoesOnOnceGranted() {
        Device.allFilesAccess(false);
        tap(R.id.start_scan_btn);
        // Without all-files access the scan tile starts nothing and shows a prompt instead.
        assertEquals(null, started());
        ShadowDialog.getLatestDialog().findViewById(R.id.next).performClick();
        Device.idle();
        Intent settings = started();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertEquals(Uri.parse("package:com.dalsafen.photosrecovery"), settings.getData());
        Device.allFilesAccess(true);
        // No further tap is made: once access turns on and 200 ms pass, the scan screen starts by
        // itself.
        Device.wait(200);
        assertEquals(GroupScanningActivty.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void lastScanWithNothingFoundOnlyTellsSo() {
        tap(R.id.last_scan_lay);
        assertEquals(null, started());
        assertEquals(home.getString(R.string.no_item_display_hidden), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondBackWithinThreeSecondsLeavesHome() {
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals(home.getString(R.string.press_back_exit), ShadowToast.getTextOfLatestToast());
        // 3100 ms is longer than the three-second window, so the next press counts as a first
        // press again and only shows the toast.
        Device.wait(3100);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // A press right after the previous one falls inside the window and finishes the home
        // screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
