/*
 * Covers the saved result of a finished scan: the home tile's count and the Last scan screen
 * listing its groups. Setup reuses FolderGridTest's paid user and photos and adds the Zoo folder,
 * giving the groups Pics and Zoo. lastScan runs a real scan through FolderGridTest.scan, then
 * opens the Last scan screen and checks its starting order. The FolderGridTest helpers (menu,
 * recover, subtitle, sort, pics) drive and check the screen as they do the folder grid.
 */
package com.dalsafen.photosrecovery.View.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalsafen.photosrecovery.Device;
import com.dalsafen.photosrecovery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static com.dalsafen.photosrecovery.View.Activities.FolderGridTest.menu;
import static com.dalsafen.photosrecovery.View.Activities.FolderGridTest.pics;
import static com.dalsafen.photosrecovery.View.Activities.FolderGridTest.recover;
import static com.dalsafen.photosrecovery.View.Activities.FolderGridTest.scan;
import static com.dalsafen.photosrecovery.View.Activities.FolderGridTest.subtitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The saved last scan: the home tile's count and the Last scan screen (LastScanStatusActivity). */
@RunWith(RobolectricTestRunner.class)
public class LastScanTest {
    /** Besides Pics (IMG_A, IMG_B), the folder Zoo holds IMG_C, so the scan finds two groups. */
    @Before
    public void paidUserWithTwoFolders() throws Exception {
        // Running the other class's setup also sets the static pics folder that the recovery test
        // reads.
        new FolderGridTest().paidUserWithPhotos();
        // Pics holds 70 KB + 60 KB = 130 KB in two files and Zoo holds 55 KB in one, so size order
        // puts Pics first.
        Device.write(new File(Device.storage(), "Zoo/IMG_C"), Device.paddedJpeg(55 * 1024));
    }

    /**
     * The Last scan screen is expected to open in this largest-first order.
     */
    private static final List<String> BY_SIZE = Arrays.asList("Pics Folder", "Zoo Folder");

    private static LastScanStatusActivity lastScan() throws InterruptedException {
        scan();
        LastScanStatusActivity last = Device.start(LastScanStatusActivity.class);
        Device.settle();
        assertEquals(BY_SIZE, Device.rows(last, R.id.txt_name));
        return last;
    }

    @Test
    public void aFinishedScanIsCountedOnHomeAndReopenedAsLastScan() throws Exception {
        // setup() runs the home screen through create, start and resume, so its tiles are live.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.start_scan_btn).performClick();
        GroupScanningActivty scan = scan((GroupScanningActivty) Device.next(home.get()));
        // Home is paused and stopped as if hidden behind the scan, so its later restart and resume
        // can refresh the tile.
        home.pause().stop();
        assertEquals(BY_SIZE, Device.rows(scan, R.id.txt_name));
        scan.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertTrue(scan.isFinishing());

        home.restart().resume();
        Device.idle();
        // The tile counts the files of the saved scan: IMG_A, IMG_B and IMG_C make 3.
        assertEquals("3", ((TextView) home.get().findViewById(R.id.count_txt)).getText().toString());
        home.get().findViewById(R.id.last_scan_lay).performClick();
        Activity last = Device.next(home.get());
        Device.settle();
        assertEquals(LastScanStatusActivity.class, last.getClass());
        assertEquals(BY_SIZE, Device.rows(last, R.id.txt_name));
    }

    @Test
    public void longPressSelectsAGroupAndSelectAllTogglesEveryGroup() throws Exception {
        LastScanStatusActivity last = lastScan();
        Device.row(last, "Zoo Folder").performLongClick();
        assertEquals(View.VISIBLE, Device.row(last, "Zoo Folder").findViewById(R.id.img_check).getVisibility());
        assertEquals("(1/2)", subtitle(last));
        menu(last, R.id.action_settings);
        assertEquals("(2/2)", subtitle(last));
        menu(last, R.id.action_settings);
        assertEquals("(0/2)", subtitle(last));
    }

    @Test
    public void sortByNameOrdersZToAAndBySizeLargestFirst() throws Exception {
        LastScanStatusActivity last = lastScan();
        FolderGridTest.sort(last, "Sort by name");
        // Name sort runs Z to A: Zoo before Pics.
        assertEquals(Arrays.asList("Zoo Folder", "Pics Folder"), Device.rows(last, R.id.txt_name));
        FolderGridTest.sort(last, "Sort by size");
        assertEquals(BY_SIZE, Device.rows(last, R.id.txt_name));
    }

    @Test
    public void recoverWritesTheSelectedGroupsFilesAndShowsTheResult() throws Exception {
        LastScanStatusActivity last = lastScan();
        Device.row(last, "Pics Folder").performLongClick();
        recover(last);
        // Both Pics files were recovered. The sorted listing makes the check independent of the
        // file system's order.
        assertEquals(Arrays.asList("IMG_A.jpg", "IMG_B.jpg"), Arrays.asList(pics.list()).stream().sorted().toList());
        assertEquals(ResultScreenActivity.class.getName(), shadowOf(last).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList("Zoo Folder"), Device.rows(last, R.id.txt_name));
        last.onBackPressed();
        LastScanStatusActivity again = Device.start(LastScanStatusActivity.class);
        Device.settle();
        // Reopening the screen still shows only Zoo, so the recovered group was also removed from
        // the saved scan.
        assertEquals(Arrays.asList("Zoo Folder"), Device.rows(again, R.id.txt_name));
    }

    @Test
    public void withoutASavedScanNeitherTheTileNorTheScreenShowsOne() throws Exception {
        // Setup wrote photos but ran no scan, so nothing is saved. With the photo permission
        // granted, home shows its no-scan view.
        shadowOf(Device.app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        HomeActivity home = Device.start(HomeActivity.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_scanyet).getVisibility());
        home.findViewById(R.id.last_scan_lay).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        LastScanStatusActivity last = Device.start(LastScanStatusActivity.class);
        Device.settle();
        // Without a saved scan, the Last scan screen finishes itself and shows a toast.
        assertTrue(last.isFinishing());
        assertEquals(last.getString(R.string.no_item_display_hidden), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAGroupOpensItsFolderGrid() throws Exception {
        LastScanStatusActivity last = lastScan();
        // For the paid user, tapping the group opens the folder grid directly, titled with the
        // folder name.
        Device.row(last, "Zoo Folder").findViewById(R.id.card_view).performClick();
        Activity grid = Device.next(last);
        assertEquals("Zoo", grid.getTitle().toString());
        assertEquals(Arrays.asList("IMG_C"), Device.rows(grid, R.id.txt_name));
    }
}
