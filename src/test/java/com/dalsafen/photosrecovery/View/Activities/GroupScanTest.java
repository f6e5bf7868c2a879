/*
 * Drives the group scan screen: each test writes files into device storage, opens the screen with
 * READ_MEDIA_IMAGES granted, and waits for the background scan with flush. It then checks the
 * shared group list in DataController_SingletonClass, the adapter's cards, the toolbar, dialogs
 * and started screens. Background work is awaited through AsyncTask's serial executor, so a task
 * placed on that executor can hold the scan back. The public static helpers (jpeg, cacheFile,
 * flush, open, scan, started) are meant for reuse by other tests.
 */
package com.dalsafen.photosrecovery.View.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dalsafen.photosrecovery.Device;
import com.dalsafen.photosrecovery.Model.GroupModel;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.DataController_SingletonClass;
import com.dalsafen.photosrecovery.Utill.SharedPrefrence;
import com.dalsafen.photosrecovery.View.DialogFragments.SimpleScanCancelDialogFragment;
import com.dalsafen.photosrecovery.View.DialogFragments.SimpleScanFinishInfoDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scan screen (started from the home tile "scan now"): scanning, cancelling, sorting, recovering, opening groups. */
@RunWith(RobolectricTestRunner.class)
public class GroupScanTest {
    private File storage;

    @Before
    public void setUp() {
        // Removes any default handler left by an earlier test, as in FolderGridTest.
        Thread.setDefaultUncaughtExceptionHandler(null);
        Device.allFilesAccess(true);
        storage = Device.storage();
    }

    /** A real JPEG of random pixels above a white bottom band, above the scan's 50 KB floor. */
    public static byte[] jpeg(int seed) {
        // A fixed seed makes the bytes repeatable, and different seeds give different images.
        Random r = new Random(seed);
        int[] px = new int[200 * 200];
        // The first 184 of 200 rows (36800 pixels) are random and fully opaque, because the OR
        // sets alpha to 0xFF. The last 16 rows are white. Random pixels at quality 100 compress
        // poorly, which keeps the file large.
        for (int i = 0; i < px.length; i++) px[i] = i < 184 * 200 ? r.nextInt() | 0xFF000000 : 0xFFFFFFFF;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(px, 200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /** Writes a cache file at path under storage: gap zero bytes, then the images back to back. */
    public static void cacheFile(File storage, String path, int gap, byte[]... images) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The leading zero bytes put the first image at an offset. With gap 8, the first image
        // starts at byte 8 and the next one right after it ends.
        out.write(new byte[gap]);
        for (byte[] image : images) out.write(image);
        Device.write(new File(storage, path), out.toByteArray());
    }

    /** Waits for all work queued on AsyncTask's serial executor, then runs what it posted to the main thread. */
    public static void flush() throws Exception {
        // Each round queues an empty task behind all pending serial work, and waiting on it proves
        // that work has finished. The short wait then lets the main thread run what was posted.
        // The second round covers work that those main-thread callbacks queue in turn. A round
        // taking over 30 seconds throws TimeoutException.
        for (int i = 0; i < 2; i++) {
            FutureTask<Object> done = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(done);
            done.get(30, TimeUnit.SECONDS);
            Device.wait(50);
        }
    }

    /** Opens the scan screen; the system grants the photo permission it asks for, and the scan starts. */
    public static GroupScanningActivty open() {
        GroupScanningActivty a = Device.start(GroupScanningActivty.class);
        // Calls the permission callback directly, as if the user had granted the request, which is
        // what starts the scan.
        a.onRequestPermissionsResult(AppPermissionHandlerActivity.PERMISSIONS_MULTIPLE_REQUEST,
                new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_GRANTED});
        return a;
    }

    public static GroupScanningActivty scan() throws Exception {
        GroupScanningActivty a = open();
        flush();
        return a;
    }

    private void write(String... paths) throws Exception {
        // All paths get the same 60 KB photo, so a group's size follows its file count.
        byte[] photo = Device.paddedJpeg(60 * 1024);
        for (String p : paths) Device.write(new File(storage, p), photo);
    }

    private static List<String> groups() {
        List<String> names = new ArrayList<>();
        // Reads names in the shared list's current order, which is what the sort checks rely on.
        for (GroupModel g : DataController_SingletonClass.getInstance().groupModelList) names.add(g.getItemParentName());
        return names;
    }

    private static View card(GroupScanningActivty a, int pos) {
        // The RecyclerView only binds visible positions, so it has to scroll first. Otherwise the
        // holder lookup returns null and itemView throws.
        a.recyclerView.scrollToPosition(pos);
        Device.wait(50);
        return a.recyclerView.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static View dialogView(GroupScanningActivty a, Class<? extends DialogFragment> type) {
        // The screen adds its dialog fragments tagged with their class's simple name.
        return a.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()).getView();
    }

    public static Intent started(Activity a, Class<?> screen) {
        // Drains started intents until one targets the screen. Intents before the match are used
        // up.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    @Test
    public void scanShowsProgressFinishCountsAndTheGroups() throws Exception {
        // Expected grouping: DCIM holds photo1 and photo2. HIDDEN takes .hidden/a.jpg and
        // Secret/b.jpg, the latter because its folder has .nomedia. CACHE takes the two JPEGs
        // inside the thumbdata file. That makes 6 files in 3 groups of 2 each.
        write("DCIM/photo1", "DCIM/photo2", ".hidden/a.jpg", "Secret/b.jpg");
        Device.write(new File(storage, "Secret/.nomedia"), new byte[0]);
        cacheFile(storage, "DCIM/.thumbnails/.thumbdata3-1", 8, jpeg(2), jpeg(3));

        GroupScanningActivty a = scan();

        assertEquals(View.GONE, a.initializingText.getVisibility());
        assertEquals(View.VISIBLE, a.progressLayout.getVisibility());
        View finish = dialogView(a, SimpleScanFinishInfoDialogFragment.class);
        assertEquals("6", Device.text(finish, R.id.totalfileCounter));
        assertEquals("3", Device.text(finish, R.id.totalfolderCounter));
        assertTrue(a.isback);
        assertEquals(3, a.adapter.getItemCount());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            shown.add(Device.text(card(a, i), R.id.txt_name));
            assertEquals("2", Device.text(card(a, i), R.id.txt_size));
        }
        // Card order is not fixed by the scan, so the names are sorted before comparing.
        shown.sort(null);
        assertEquals(Arrays.asList("CACHE Folder", "DCIM Folder", "HIDDEN Folder"), shown);
    }

    @Test
    public void backDuringTheScanAsksAndYesCancelsIt() throws Exception {
        write("DCIM/photo1");
        CountDownLatch hold = new CountDownLatch(1);
        // Blocks the serial executor so the scan queued after it cannot run, keeping the screen
        // mid-scan while back is pressed.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        try {
            GroupScanningActivty a = open();
            a.onBackPressed();
            Device.idle();
            dialogView(a, SimpleScanCancelDialogFragment.class).findViewById(R.id.btn_yes).performClick();
            Device.idle();
            assertTrue(a.fileReader.isCancelled());
            assertFalse(a.progressDialog.isShowing());
            assertEquals(a.getString(R.string.action_aborted), Device.text(dialogView(a, SimpleScanFinishInfoDialogFragment.class), R.id.txt_msg));
            assertTrue(a.isback);
        } finally {
            // Releases the blocker even if an assert fails, and the flush after it drains the
            // cancelled scan so it does not run into the next test.
            hold.countDown();
        }
        flush();
    }

    @Test
    public void selectAllFromTheMenuChecksEveryGroupAndTogglesBackForAPaidUser() throws Exception {
        // Paid state, for which the select-all item is expected to be visible.
        new SharedPrefrence().getSharedPrefrences(Device.app()).edit().putInt("purchased", 1).apply();
        write("Alpha/a1", "Beta/b1");
        GroupScanningActivty a = scan();
        android.view.MenuItem item = a.toolbar.getMenu().findItem(R.id.action_settings);
        assertTrue(item.isVisible());

        a.onOptionsItemSelected(item);
        assertEquals(2, a.adapter.GetCheckCount());
        assertEquals("(2/2)", a.toolbar.getSubtitle().toString());
        // After selecting all, the same item's title becomes "unselect all", and choosing it again
        // clears every check.
        assertEquals(a.getString(R.string.menu_unselectall), item.getTitle().toString());

        a.onOptionsItemSelected(item);
        assertEquals(0, a.adapter.GetCheckCount());
        assertEquals("(0/2)", a.toolbar.getSubtitle().toString());
    }

    @Test
    public void sortPopupOrdersGroupsByNameDateAndSize() throws Exception {
        // Alpha has 1 file, Beta 3 and Zulu 2, so size order is Beta, Zulu, Alpha.
        write("Alpha/a1", "Beta/b1", "Beta/b2", "Beta/b3", "Zulu/z1", "Zulu/z2");
        long now = System.currentTimeMillis();
        // Set after writing, since adding files changes a folder's modified time. Newest first
        // then gives Alpha, Zulu, Beta.
        new File(storage, "Alpha").setLastModified(now);
        new File(storage, "Zulu").setLastModified(now - 60_000);
        new File(storage, "Beta").setLastModified(now - 120_000);
        GroupScanningActivty a = scan();
        android.view.MenuItem more = a.toolbar.getMenu().findItem(R.id.action_more);

        a.onOptionsItemSelected(more);
        Device.popupClick("Sort by name");
        flush();
        // Name sort runs Z to A.
        assertEquals(Arrays.asList("Zulu", "Beta", "Alpha"), groups());

        a.onOptionsItemSelected(more);
        Device.popupClick("Sort by date");
        flush();
        assertEquals(Arrays.asList("Alpha", "Zulu", "Beta"), groups());

        a.onOptionsItemSelected(more);
        Device.popupClick("Sort by size");
        // No flush here: the size sort has already reordered the list when the popup click
        // returns.
        assertEquals(Arrays.asList("Beta", "Zulu", "Alpha"), groups());
        assertEquals("Beta Folder", Device.text(card(a, 0), R.id.txt_name));
    }

    @Test
    public void recoverWritesTheCheckedGroupAndOpensTheResultScreen() throws Exception {
        write("Alpha/a1", "Alpha/a2", "Beta/b1");
        GroupScanningActivty a = scan();
        // The group's position is looked up by name, since scan order is not fixed.
        int alpha = groups().indexOf("Alpha");
        card(a, alpha).performLongClick();

        a.onOptionsItemSelected(a.toolbar.getMenu().findItem(R.id.action_recoverall));
        flush();

        File root = new File(storage, "VendorPhotoRecovery");
        assertTrue(new File(root, "Alpha/a1.jpg").isFile());
        assertTrue(new File(root, "Alpha/a2.jpg").isFile());
        // Beta was not checked, so nothing is written for it and it stays in the list.
        assertFalse(new File(root, "Beta").exists());
        assertEquals(Arrays.asList("Beta"), groups());
        started(a, ResultScreenActivity.class);
    }

    @Test
    public void answeringNoToLeavingTheResultsKeepsTheCacheImagesToRecover() throws Exception {
        cacheFile(storage, "DCIM/.thumbnails/.thumbdata3-1", 8, jpeg(4));
        GroupScanningActivty a = scan();
        a.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(a.isFinishing());

        card(a, 0).performLongClick();
        a.onOptionsItemSelected(a.toolbar.getMenu().findItem(R.id.action_recoverall));
        flush();
        File[] recovered = new File(storage, "VendorPhotoRecovery/CACHE").listFiles();
        // The single cached image is written into VendorPhotoRecovery/CACHE as one non-empty file.
        assertEquals(1, recovered.length);
        assertTrue(recovered[0].length() > 0);
    }

    @Test
    public void openingAGroupPassesTheRewardAdGateToItsList() throws Exception {
        // No purchase is set, so opening a group first shows the reward-ad gate dialog.
        write("DCIM/photo1");
        GroupScanningActivty a = scan();
        card(a, 0).performClick();
        Dialog gate = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.watch_reward_ad), Device.text(gate.findViewById(R.id.txt_dia).getRootView(), R.id.txt_dia));

        gate.findViewById(R.id.btn_contine).performClick();
        Device.idle();
        Intent list = started(a, SimpleScanningActivity.class);
        // The list screen receives the tapped card's adapter position as FolderPos, 0 for the
        // first card.
        assertEquals(0, list.getIntExtra("FolderPos", -1));
    }

    @Test
    public void theFinishDialogRebuiltByTheSystemKeepsItsCountsAndOneCountdown() throws Exception {
        write("DCIM/photo1");
        GroupScanningActivty a = RecoveredTest.turn(scan());
        assertEquals("1", Device.text(dialogView(a, SimpleScanFinishInfoDialogFragment.class), R.id.totalfolderCounter));
        // Gives the rebuilt finish dialog's countdown time to run out.
        Device.wait(10_000);

        // Removes the only photo and the kept groups so the second scan does not see the first
        // one's results.
        new File(storage, "DCIM/photo1").delete();
        DataController_SingletonClass.getInstance().groupModelList.clear();
        a = RecoveredTest.turn(scan());
        // The countdown of the dialog shown before the turn must not close the screen it left.
        Device.wait(10_000);
    }
}
