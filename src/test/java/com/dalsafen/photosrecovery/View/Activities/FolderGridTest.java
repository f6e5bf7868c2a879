/*
 * Drives the grid of one scanned folder by doing a real scan and tapping the Pics group, then
 * checks selection counts, recovery, sorting, the daily cap and the image viewer. The setup resets
 * shared state, marks the user as paid and writes two photos of different sizes. The static
 * helpers here (scan, menu, recover, sort, subtitle, recovered) and the pics folder are also used
 * by LastScanTest, which calls this setup itself. Recovered files are expected under
 * VendorPhotoRecovery/Pics, named after the source with ".jpg" added.
 */
package com.dalsafen.photosrecovery.View.Activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.dalsafen.photosrecovery.Device;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.DataController_SingletonClass;
import com.dalsafen.photosrecovery.Utill.SharedPrefrence;
import com.dalsafen.photosrecovery.View.DialogFragments.SimpleImageViewerDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The grid of one scanned folder (SimpleScanningActivity), opened by tapping its group after a real scan. */
@RunWith(RobolectricTestRunner.class)
public class FolderGridTest {
    /**
     * Folder the recovery is expected to write the Pics group into. It is static so LastScanTest
     * can import it, and it is set again on every run of the setup.
     */
    static File pics;

    /** A paid user (no daily cap) with all-files access and the folder Pics holding IMG_A (70 KB) and IMG_B (60 KB). */
    @Before
    public void paidUserWithPhotos() throws Exception {
        // Removes any default handler an earlier test may have installed, so uncaught exceptions
        // fall back to the thread group's default behaviour.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Drops the shared data holder so groups from an earlier test are not carried into this
        // one.
        DataController_SingletonClass.singlontonObject = null;
        Device.allFilesAccess(true);
        // A "purchased" value of 1 is the paid state; the daily-cap test overwrites it with 0.
        new SharedPrefrence().getSharedPrefrences(Device.app()).edit().putInt("purchased", 1).apply();
        // The two sizes differ on purpose: the size sort must put IMG_A (70 KB) before IMG_B (60
        // KB).
        Device.write(new File(Device.storage(), "Pics/IMG_A"), Device.paddedJpeg(70 * 1024));
        Device.write(new File(Device.storage(), "Pics/IMG_B"), Device.paddedJpeg(60 * 1024));
        // Recovery mirrors the source folder name under VendorPhotoRecovery.
        pics = new File(Device.storage(), "VendorPhotoRecovery/Pics");
    }

    /** Runs a scan on the results screen, its storage request answered yes. */
    static GroupScanningActivty scan() throws InterruptedException {
        return scan(Device.start(GroupScanningActivty.class));
    }

    /**
     * Takes an already started screen so LastScanTest can pass the one opened from the home tile.
     * Once storage is allowed the scan runs, and isback being true is taken as the scan having
     * ended.
     */
    static GroupScanningActivty scan(GroupScanningActivty scan) throws InterruptedException {
        Device.allowStorage(scan);
        assertTrue(scan.isback);
        return scan;
    }

    /**
     * Idles the main looper after the selection so the UI updates the handler posts, such as the
     * subtitle, are applied before any assert.
     */
    static void menu(Activity screen, int id) {
        item(screen, id);
        Device.idle();
    }

    /**
     * Looks the item up in the toolbar's own menu, so the screen must have inflated its menu into
     * R.id.toolbar.
     */
    private static void item(Activity screen, int id) {
        screen.onOptionsItemSelected(((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(id));
    }

    /**
     * Picks "recover" and lets its background work end before the main thread runs again, as
     * that work drops rows from the adapter's list before it posts the refresh.
     */
    static void recover(Activity screen) throws InterruptedException {
        item(screen, R.id.action_recoverall);
        Device.settle();
    }

    /**
     * The subtitle reads "(checked/total)"; for example, one of two rows checked gives "(1/2)".
     */
    static String subtitle(Activity screen) {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getSubtitle().toString();
    }

    /** Opens the sort popup of the screen and taps its item of the given title. */
    static void sort(Activity screen, String title) throws InterruptedException {
        // The popup must be open before Device.popupClick can find the item by its title. The
        // settle afterwards lets any background sort finish and post its refresh.
        menu(screen, R.id.action_more);
        Device.popupClick(title);
        Device.settle();
    }

    /** Asserts that the result screen was started for the recovered file and that the file holds the original's bytes. */
    static void recovered(Activity from, String name) throws Exception {
        // Byte-for-byte comparison: Pics/IMG_B in storage must equal
        // VendorPhotoRecovery/Pics/IMG_B.jpg.
        assertArrayEquals(Files.readAllBytes(new File(Device.storage(), "Pics/" + name).toPath()),
                Files.readAllBytes(new File(pics, name + ".jpg").toPath()));
        // Robolectric removes the intent it returns from its queue, so each recovery can be
        // checked only once per screen.
        Intent result = shadowOf(from).getNextStartedActivity();
        assertEquals(ResultScreenActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(new File(pics, name + ".jpg").getPath(), result.getStringExtra("path"));
    }

    /**
     * For the paid user the tap on the group opens the grid directly. The unpaid test has to press
     * the continue button of a dialog first.
     */
    private static SimpleScanningActivity openPics() throws InterruptedException {
        GroupScanningActivty scan = scan();
        Device.row(scan, "Pics Folder").findViewById(R.id.card_view).performClick();
        SimpleScanningActivity grid = (SimpleScanningActivity) Device.next(scan);
        assertEquals("Pics", grid.getTitle().toString());
        return grid;
    }

    @Test
    public void longPressSelectsARowAndSelectAllTogglesEveryRow() throws Exception {
        SimpleScanningActivity grid = openPics();
        // Long press is what turns on selection. The first select-all then checks both rows and
        // the second clears them.
        Device.row(grid, "IMG_B").findViewById(R.id.siv).performLongClick();
        assertEquals(View.VISIBLE, Device.row(grid, "IMG_B").findViewById(R.id.img_check).getVisibility());
        assertEquals("(1/2)", subtitle(grid));
        menu(grid, R.id.action_settings);
        assertEquals("(2/2)", subtitle(grid));
        menu(grid, R.id.action_settings);
        assertEquals("(0/2)", subtitle(grid));
    }

    @Test
    public void recoverSelectedWritesTheFilesIntoTheGroupFolderAndShowsTheResult() throws Exception {
        SimpleScanningActivity grid = openPics();
        Device.row(grid, "IMG_B").findViewById(R.id.siv).performLongClick();
        recover(grid);
        recovered(grid, "IMG_B");
        // IMG_A was not selected, so nothing is written for it, and only the recovered row leaves
        // the list.
        assertFalse(new File(pics, "IMG_A.jpg").exists());
        assertEquals(Arrays.asList("IMG_A"), Device.rows(grid, R.id.txt_name));
    }

    @Test
    public void theRecoverButtonOfARowWritesThatFile() throws Exception {
        SimpleScanningActivity grid = openPics();
        // The per-row option button recovers just that file. No background settle is needed here,
        // only the main looper.
        Device.row(grid, "IMG_A").findViewById(R.id.img_option).performClick();
        Device.idle();
        recovered(grid, "IMG_A");
        assertEquals(Arrays.asList("IMG_B"), Device.rows(grid, R.id.txt_name));
    }

    @Test
    public void sortByNameOrdersZToABySizeLargestFirstAndByDateNewestFirst() throws Exception {
        // The value is in epoch milliseconds, so IMG_A becomes much older than IMG_B, which was
        // just written. Traced: name Z to A gives B,A; size largest first gives A (70 KB), B (60
        // KB); date newest first gives B,A.
        new File(Device.storage(), "Pics/IMG_A").setLastModified(1_000_000_000_000L);
        SimpleScanningActivity grid = openPics();
        assertEquals(Arrays.asList("IMG_A", "IMG_B"), Device.rows(grid, R.id.txt_name));
        sort(grid, "Sort by name");
        assertEquals(Arrays.asList("IMG_B", "IMG_A"), Device.rows(grid, R.id.txt_name));
        sort(grid, "Sort by size");
        assertEquals(Arrays.asList("IMG_A", "IMG_B"), Device.rows(grid, R.id.txt_name));
        sort(grid, "Sort by date");
        assertEquals(Arrays.asList("IMG_B", "IMG_A"), Device.rows(grid, R.id.txt_name));
    }

    @Test
    public void anUnpaidUserRecoversAtMostTenFilesADay() throws Exception {
        SharedPrefrence pref = new SharedPrefrence();
        pref.getSharedPrefrences(Device.app()).edit().putInt("purchased", 0).apply();
        // Setting the remaining time to now and the count to 9 leaves this unpaid user exactly one
        // recovery before the cap of ten.
        pref.setRemainingTime(Device.app(), System.currentTimeMillis());
        pref.setRecoveredCount(Device.app(), 9);
        GroupScanningActivty scan = scan();
        Device.row(scan, "Pics Folder").findViewById(R.id.card_view).performClick();
        // Unpaid users see a dialog before the grid opens; its continue button lets the tap
        // through.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_contine).performClick();
        SimpleScanningActivity grid = (SimpleScanningActivity) Device.next(scan);

        Device.row(grid, "IMG_A").findViewById(R.id.siv).performLongClick();
        // The second long press is refused: a toast appears and the subtitle stays at one checked
        // row.
        Device.row(grid, "IMG_B").findViewById(R.id.siv).performLongClick();
        assertEquals(grid.getString(R.string.recover_24_hrs_msg), ShadowToast.getTextOfLatestToast());
        assertEquals("(1/2)", subtitle(grid));
        recover(grid);
        recovered(grid, "IMG_A");
        // The single recovery raises the count from 9 to 10. After that, recover controls are
        // hidden both on the row and in the viewer.
        assertEquals(10, pref.getRecoveredCount(Device.app()));
        assertEquals(View.GONE, Device.row(grid, "IMG_B").findViewById(R.id.img_option).getVisibility());
        assertEquals(View.GONE, viewer(grid, "IMG_B").getDialog().findViewById(R.id.btn_recover).getVisibility());
    }

    /**
     * Tapping the image opens the viewer dialog fragment. The idle lets the fragment transaction
     * commit so the tag lookup finds it.
     */
    private static DialogFragment viewer(SimpleScanningActivity grid, String name) {
        Device.row(grid, name).findViewById(R.id.siv).performClick();
        Device.idle();
        return (DialogFragment) grid.getSupportFragmentManager().findFragmentByTag("ImageViewerDialogFragment");
    }

    @Test
    public void theImageViewerRecoversTheFileItShows() throws Exception {
        SimpleScanningActivity grid = openPics();
        DialogFragment viewer = viewer(grid, "IMG_B");
        assertTrue(viewer instanceof SimpleImageViewerDialogFragment);
        viewer.getDialog().findViewById(R.id.btn_recover).performClick();
        Device.idle();
        recovered(grid, "IMG_B");
        // Recovering from the viewer also dismisses it.
        assertFalse(viewer.isAdded());
    }

    @Test
    public void theFileInfoDialogShowsNameSizePathAndPixels() throws Exception {
        SimpleScanningActivity grid = openPics();
        viewer(grid, "IMG_A").getDialog().findViewById(R.id.btn_info).performClick();
        Device.idle();
        View info = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("IMG_A", Device.text(info, R.id.txt_name));
        // 70 * 1024 = 71680 bytes shown as "70.00 KB", so the size is divided by 1024 and shown
        // with two decimals.
        assertEquals("70.00 KB", Device.text(info, R.id.txt_size));
        assertEquals(new File(Device.storage(), "Pics/IMG_A").getPath(), Device.text(info, R.id.txtpath));
        // The pixel text joins width and height with an "x".
        assertEquals("8x6", Device.text(info, R.id.txt_dimesion));
    }

    @Test
    public void theImageViewerRebuiltByTheSystemWithoutItsFileCloses() throws Exception {
        SimpleScanningActivity grid = openPics();
        viewer(grid, "IMG_B");
        // After the screen is rebuilt, the viewer must not come back, since it no longer holds a
        // file to show.
        grid = RecoveredTest.turn(grid);
        assertNull(grid.getSupportFragmentManager().findFragmentByTag("ImageViewerDialogFragment"));
    }
}
