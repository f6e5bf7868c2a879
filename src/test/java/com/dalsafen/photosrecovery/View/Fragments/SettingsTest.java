/*
 * Covers the settings page the home drawer opens: the language choice and the restart it causes,
 * the recovery-path dialog, the scan size filter and the tutorial screen. openSettings starts the
 * home screen and picks the settings entry before every test, and is called again when a test
 * needs a fresh home. The filter choices are read back through ConstantHandler and SharedPrefrence
 * from the same stored settings the dialog writes to.
 */
package com.dalsafen.photosrecovery.View.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalsafen.photosrecovery.Device;
import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.SharedPrefrence;
import com.dalsafen.photosrecovery.Utill.Session;
import com.dalsafen.photosrecovery.View.Activities.AppTutorialActivity;
import com.dalsafen.photosrecovery.View.Activities.HomeActivity;
import com.dalsafen.photosrecovery.View.Activities.PermissionActivity;
import com.dalsafen.photosrecovery.View.Activities.RecoveredTest;
import com.dalsafen.photosrecovery.View.Activities.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private HomeActivity home;
    /**
     * Reads stored settings; each getter takes a context, so it needs no state of its own.
     */
    private final SharedPrefrence pref = new SharedPrefrence();

    @Before
    public void openSettings() {
        home = Device.startHome();
        Device.pickDrawerItem(home, R.id.nav_setting);
    }

    /**
     * Clicks a row of the settings fragment currently in the container and idles, so any dialog or
     * activity it opens is ready.
     */
    private void tap(int row) {
        home.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(row).performClick();
        Device.idle();
    }

    private static View in(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    private static void click(Dialog dialog, int id) {
        in(dialog, id).performClick();
        Device.idle();
    }

    @Test
    public void aChosenLanguageIsSavedAndTheAppRestartsInIt() {
        tap(R.id.rel_lang_tab);
        // Item 3 of the language list; the assertions below show it stands for German.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        Device.idle();

        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), restart.getComponent().getClassName());
        // Only these two flags are compared, so other flags on the restart intent do not matter;
        // together they start the launch screen in a fresh task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertEquals(3, new Session(Device.app()).getLanguageradioposition(Device.app()));

        // Restarted from a cold start: the application sets its language up before the launch screen.
        Device.app().onCreate();
        Activity splash = Device.start(SplashScreenActivity.class, restart);
        assertEquals("de", splash.getResources().getConfiguration().locale.getLanguage());
        assertEquals("de", Locale.getDefault().getLanguage());
        // Starts a new home on the settings page, so the language label is read as a fresh screen
        // shows it.
        openSettings();
        assertEquals("German", ((TextView) home.findViewById(R.id.language)).getText().toString());
    }

    @Test
    @Config(qualifiers = "ja")
    public void aDeviceLanguageTheAppDoesNotListShowsTheFirstLanguage() {
        // The app does not offer Japanese, so the label falls back to the first entry of the
        // language list.
        assertEquals(home.getResources().getStringArray(R.array.language_arrays)[0], ((TextView) home.findViewById(R.id.language)).getText().toString());
    }

    @Test
    public void theRecoveryPathDialogShowsTheRecoveryFolder() {
        tap(R.id.txt_recovery_path);
        Dialog dialog = ShadowDialog.getLatestDialog();
        File root = new File(Device.storage(), ConstantHandler.FileSavingFolder);
        // Opening the dialog leaves the recovery folder existing under the storage root, and the
        // dialog's message is that folder's absolute path.
        assertTrue(root.isDirectory());
        assertEquals(root.getAbsolutePath(), ((TextView) in(dialog, android.R.id.message)).getText().toString());
        // button1 is the dialog's positive button; clicking it closes the dialog.
        click(dialog, android.R.id.button1);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theScanFilterSavesItsChoicesAndShowsThemAgain() {
        tap(R.id.txt_scan_filter);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The size buttons stay disabled until the ignore switch is on.
        assertFalse(in(dialog, R.id.preset_value_button_20).isEnabled());
        click(dialog, R.id.ignore_switch);
        assertTrue(in(dialog, R.id.preset_value_button_20).isEnabled());
        click(dialog, R.id.preset_value_button_20);
        click(dialog, R.id.preset_value_button_10L);
        click(dialog, android.R.id.button1);
        // The three values are what ConstantHandler derives from the saved choices.
        assertArrayEquals(new long[]{1, 70 * 1024, 10 * 1024 * 1024}, ConstantHandler.PreferenceCheckForIgonoreSize(pref, home));

        tap(R.id.txt_scan_filter);
        dialog = ShadowDialog.getLatestDialog();
        // On reopening, the dialog rebuilds its state from the stored choices: the switch and both
        // chosen buttons are checked again.
        assertTrue(((CompoundButton) in(dialog, R.id.ignore_switch)).isChecked());
        assertTrue(((Checkable) in(dialog, R.id.preset_value_button_20)).isChecked());
        assertTrue(((Checkable) in(dialog, R.id.preset_value_button_10L)).isChecked());
    }

    @Test
    public void noneInBothGroupsTurnsTheFilterOff() {
        tap(R.id.txt_scan_filter);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog, R.id.ignore_switch);
        click(dialog, R.id.preset_value_button_none);
        // With the switch on and "none" only in the first group, the filter remains active.
        assertArrayEquals(new long[]{3, -1, 5 * 1024 * 1024}, ConstantHandler.PreferenceCheckForIgonoreSize(pref, home));
        click(dialog, R.id.preset_value_button_noneL);
        // Choosing "none" in the second group as well turns the switch off and resets the first
        // group to its 10 button, checked but disabled. The derived values become 0, -1, -1 and
        // the stored position becomes 0.
        assertFalse(((CompoundButton) in(dialog, R.id.ignore_switch)).isChecked());
        assertTrue(((Checkable) in(dialog, R.id.preset_value_button_10)).isChecked());
        assertFalse(in(dialog, R.id.preset_value_button_10).isEnabled());
        assertArrayEquals(new long[]{0, -1, -1}, ConstantHandler.PreferenceCheckForIgonoreSize(pref, home));
        assertEquals(0, pref.Get_Setting_ignoreSizeBelowPos(home));
    }

    @Test
    public void theTutorialStepsThroughFourPagesThenOpensThePermissionScreenOnce() {
        tap(R.id.txt_show_tutorial);
        Activity tutorial = Device.next(home);
        assertEquals(AppTutorialActivity.class, tutorial.getClass());
        TextView next = tutorial.findViewById(R.id.txt_finish);
        // Three Next clicks move from page 1 to page 4. The button then reads Finish and Skip is
        // hidden, so the tutorial has four pages.
        for (int page = 1; page <= 3; page++) {
            assertEquals("Next", next.getText().toString());
            next.performClick();
            Device.idle();
        }
        assertEquals("Finish", next.getText().toString());
        assertEquals(View.GONE, tutorial.findViewById(R.id.txt_skip).getVisibility());
        next.performClick();
        Intent permission = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), permission.getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
        // Finishing from settings opens the permission screen but leaves the tutorial-shown flag
        // false.
        assertFalse(pref.Get_isTutorialShown(home));

        tap(R.id.txt_show_tutorial);
        tutorial = Device.next(home);
        // Skip just finishes the tutorial and starts nothing.
        tutorial.findViewById(R.id.txt_skip).performClick();
        assertNull(shadowOf(tutorial).getNextStartedActivity());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void aTutorialPageRebuiltByTheSystemKeepsItsStep() {
        tap(R.id.txt_show_tutorial);
        Activity tutorial = Device.next(home);
        // One Next click moves to page index 1, the second page.
        tutorial.findViewById(R.id.txt_finish).performClick();
        Device.idle();
        FragmentActivity turned = (FragmentActivity) RecoveredTest.turn(tutorial);
        // FragmentPagerAdapter tags its pages "android:switcher:" plus the pager id and page
        // index, so this finds the rebuilt second page.
        View page = turned.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1").getView();
        assertTrue(RecoveredTest.shows(page, "Step 2: Open a folder from the results to see the photos found in it."));
    }

    @Test
    public void theRecoveryPathAsksForStorageWhenItsFolderCannotBeMadeThenShowsIt() throws Exception {
        // A one-byte regular file is written so a folder path through it cannot be created.
        File blocker = Device.write(new File(Device.storage(), "blocker"), new byte[1]);
        // External storage is pointed below that file, so the recovery folder cannot be made there
        // and the settings page asks for storage permission.
        ShadowEnvironment.setExternalStorageDirectory(new File(blocker, "sd").toPath());
        tap(R.id.txt_recovery_path);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        File root = new File(Device.storage(), ConstantHandler.FileSavingFolder);
        // new int[n] is all zeros, and PERMISSION_GRANTED is 0, so this answers that every
        // requested permission was granted.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        Device.idle();
        assertEquals(root.getAbsolutePath(), ((TextView) in(ShadowDialog.getLatestDialog(), android.R.id.message)).getText().toString());
    }
}
