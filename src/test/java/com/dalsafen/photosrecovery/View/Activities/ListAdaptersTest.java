/*
 * Tests that each list adapter's shown rows stay in step with the data it holds, on the
 * scanned-group, scanned-file, recovered-folder, recovered-file and album screens, after sorting,
 * deleting, recovering and checking rows. The fixtures come from FolderGridTest and RecoveredTest,
 * which fill the emulated storage. Device helpers start screens, run pending main-thread work and
 * read the text of each row. whileBusy holds AsyncTask's serial executor with a blocking task, so
 * assertions made inside it only pass if the screen changed its rows on the main thread.
 * layOutWhenTheWorkEnds forces a layout after background work returns but before its posted
 * results run.
 */
package com.dalsafen.photosrecovery.View.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsafen.photosrecovery.Adapter.LastGroupFileDetailAdapter;
import com.dalsafen.photosrecovery.Device;
import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.Model.FileModel;
import com.dalsafen.photosrecovery.Model.GroupModel;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.DataController_SingletonClass;
import com.dalsafen.photosrecovery.View.customs.AlbumDetailsList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list adapters behind the screens' lists: sorting, deleting, recovering and selecting rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ListAdaptersTest {

    /** Runs step while AsyncTask's serial executor is still busy with earlier work, then lets all of it end. */
    private static void whileBusy(Callable<?> step) throws Exception {
        // The latch parks the blocking task for up to 30 seconds. countDown sits in finally, so a
        // failing assertion inside step still releases the executor for the tests that follow.
        CountDownLatch hold = new CountDownLatch(1);
        // AsyncTask.execute uses the serial executor, so any task that step starts is queued
        // behind this one and cannot run until hold is released.
        AsyncTask.execute(() -> {
            try {
                hold.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        try {
            step.call();
        } finally {
            hold.countDown();
        }
        Device.settle();
    }

    /** Lets the queued background work end, then lays the screen's list out before the main thread runs what that work posted, as a scroll or redraw may. */
    private static void layOutWhenTheWorkEnds(Activity screen) throws InterruptedException {
        // Queuing a countdown behind the serial executor and awaiting it means every earlier task
        // has finished its background step. The main looper is not run here, so what those tasks
        // posted is still pending, and assertTrue fails if this takes 20 seconds.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        RecyclerView list = screen.findViewById(R.id.dataViewer);
        // Measuring and laying out at the list's current size makes the RecyclerView rebind its
        // rows from whatever its adapter holds right now, before any posted notify call has run.
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    private static List<String> groupNames(List<GroupModel> groups) {
        List<String> names = new ArrayList<>();
        // Appends " Folder" to match the row text of the scanning screen: a group whose parent
        // name is "Pics" reads "Pics Folder".
        for (GroupModel g : groups) names.add(g.getItemParentName() + " Folder");
        return names;
    }

    /** Paid user with Pics (IMG_A 70 KB, IMG_B 60 KB) and Zoo (IMG_C), scanned: Pics Folder, Zoo Folder. */
    private static GroupScanningActivty scanned() throws Exception {
        // Clears any process-wide uncaught-exception handler before the fixture runs, so none set
        // earlier applies here.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Runs FolderGridTest's fixture as a plain call on a new instance, because the runner only
        // applies it to that class.
        new FolderGridTest().paidUserWithPhotos();
        // A second folder gives the group sorts two rows to reorder.
        Device.write(new File(Device.storage(), "Zoo/IMG_C"), Device.paddedJpeg(55 * 1024));
        GroupScanningActivty scan = FolderGridTest.scan();
        // Pins the starting order, so each sort below is shown to change something.
        assertEquals(Arrays.asList("Pics Folder", "Zoo Folder"), Device.rows(scan, R.id.txt_name));
        return scan;
    }

    @Test
    public void scannedGroupsAndTheirFilesShowTheChosenSortAtOnce() throws Exception {
        GroupScanningActivty scan = scanned();
        // Copies the groups before any sort, so GetSortedList is checked against the unsorted
        // order and not against the screen's own result.
        ArrayList<GroupModel> bySize = new ArrayList<>(DataController_SingletonClass.getInstance().groupModelList);
        whileBusy(() -> {
            FolderGridTest.menu(scan, R.id.action_more);
            Device.popupClick("Sort by name");
            // The name sort on groups is descending, so Zoo comes before Pics. Rows are read while
            // the executor is held, so the new order must already be shown.
            assertEquals(Arrays.asList("Zoo Folder", "Pics Folder"), Device.rows(scan, R.id.txt_name));
            // The static GetSortedList with the sort_by_name id must give the same order that the
            // screen shows.
            assertEquals(Arrays.asList("Zoo Folder", "Pics Folder"), groupNames(LastGroupFileDetailAdapter.GetSortedList(R.id.sort_by_name, bySize)));
            return null;
        });

        Device.row(scan, "Pics Folder").findViewById(R.id.card_view).performClick();
        SimpleScanningActivity grid = (SimpleScanningActivity) Device.next(scan);
        // The default file order is IMG_A (70 KB) before IMG_B (60 KB).
        assertEquals(Arrays.asList("IMG_A", "IMG_B"), Device.rows(grid, R.id.txt_name));
        whileBusy(() -> {
            FolderGridTest.menu(grid, R.id.action_more);
            Device.popupClick("Sort by name");
            // The name sort on this screen gives IMG_B before IMG_A, the reverse of the size
            // order.
            assertEquals(Arrays.asList("IMG_B", "IMG_A"), Device.rows(grid, R.id.txt_name));
            return null;
        });
    }

    @Test
    public void recoveredFoldersAndTheirFilesShowTheChosenSortAtOnce() throws Exception {
        // Calls RecoveredTest's @Before method by hand to get its Alpha and Beta folders.
        new RecoveredTest().recoveredFolders();
        RecoveredGroupActivity groups = RecoveredTest.groups();
        assertEquals(Arrays.asList("Beta", "Alpha"), Device.rows(groups, R.id.txt_name));
        whileBusy(() -> {
            // Alpha's folder time (2000000) is later than Beta's (1000000), so the newest-first
            // date sort gives Alpha, then Beta.
            groups.onOptionsItemSelected(RecoveredTest.item(groups, R.id.sort_by_lastModify));
            // idle runs main-thread work only; background tasks stay held until whileBusy releases
            // them.
            Device.idle();
            return assertRows(groups, "Alpha", "Beta");
        });

        RecoverdImageActivity files = RecoveredTest.folder("Beta");
        whileBusy(() -> {
            files.onOptionsItemSelected(RecoveredTest.item(files, R.id.sort_by_name));
            Device.idle();
            // Unlike the folder name sort, the file name sort is ascending: p0, p1, p2.
            return assertRows(files, "p0.jpg", "p1.jpg", "p2.jpg");
        });
    }

    /**
     * Returns null so the call can serve as the Callable's result inside whileBusy.
     */
    private static Object assertRows(Activity screen, String... names) {
        assertEquals(Arrays.asList(names), Device.rows(screen, R.id.txt_name));
        return null;
    }

    @Test
    public void deletingCheckedFilesKeepsTheShownRowsInStepWithTheList() throws Exception {
        new RecoveredTest().recoveredFolders();
        RecoverdImageActivity screen = RecoveredTest.folder("Beta");
        // The long press on p0 starts selection, so the plain click on p2 checks it instead of
        // opening it.
        Device.row(screen, "p0.jpg").findViewById(R.id.siv).performLongClick();
        Device.row(screen, "p2.jpg").findViewById(R.id.siv).performClick();
        RecoveredTest.menu(screen, R.id.deleteall);
        RecoveredTest.dialog(screen.getSupportFragmentManager(), "DeleteSureDialogFragment").findViewById(R.id.btn_delete_yes).performClick();
        // The delete has finished in the background, but the main thread has not yet run what it
        // posted.
        layOutWhenTheWorkEnds(screen);
        List<String> held = new ArrayList<>();
        for (FileModel m : DataController_SingletonClass.getInstance().recovered_image_list) held.add(m.getFile().getName());
        // Compares the rows with the shared recovered_image_list at that moment, so a gap between
        // the list and the shown rows fails here.
        assertEquals(held, Device.rows(screen, R.id.txt_name));
        Device.idle();
        // Once the posted work runs, only the unchecked p1 is left.
        assertRows(screen, "p1.jpg");
    }

    @Test
    public void aFolderHoldingAFilledSubfolderIsNotCountedAsDeleted() throws Exception {
        RecoveredTest recovered = new RecoveredTest();
        recovered.recoveredFolders();
        // A file inside a subfolder means Beta holds content that is not directly one of its
        // files.
        Device.write(new File(recovered.root, "Beta/sub/kept.jpg"), RecoveredTest.jpeg(4, 4));
        RecoveredGroupActivity screen = RecoveredTest.groups();
        Device.row(screen, "Beta").performLongClick();
        RecoveredTest.menu(screen, R.id.deleteall);
        // The success dialog reports 0 deleted, and the nested file stays on disk.
        assertEquals("0 item(s) deleted.", RecoveredTest.confirmDelete(screen.getSupportFragmentManager(), screen));
        assertTrue(new File(recovered.root, "Beta/sub/kept.jpg").exists());
        // Beta keeps its row, in the default order ahead of Alpha.
        assertRows(screen, "Beta", "Alpha");
    }

    @Test
    public void recoveringACheckedGroupKeepsTheShownRowsInStepWithTheList() throws Exception {
        GroupScanningActivty scan = scanned();
        Device.row(scan, "Pics Folder").performLongClick();
        // Picks the recover item from the activity's toolbar field and calls the handler directly.
        scan.onOptionsItemSelected(scan.toolbar.getMenu().findItem(R.id.action_recoverall));
        layOutWhenTheWorkEnds(scan);
        // The same in-step check as in the delete test: the rows must match the shared
        // groupModelList before the posted work runs.
        assertEquals(groupNames(DataController_SingletonClass.getInstance().groupModelList), Device.rows(scan, R.id.txt_name));
        Device.idle();
        // After recovery, the Pics group is gone from the list and only Zoo remains.
        assertRows(scan, "Zoo Folder");
    }

    /** The WhatsApp sent-images album of the given image files. */
    private static AlbumDetailsActivity album(String... names) throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(null);
        Device.storage();
        // Registers FileProvider with Robolectric, so the screen can build content URIs for the
        // album files.
        Robolectric.setupContentProvider(FileProvider.class);
        for (String name : names)
            Device.write(new File(ConstantHandler.WHATSAPPIMAGESSENT, name), RecoveredTest.jpeg(4, 4));
        // The screen reads the folder from the "path" extra and a label from "from".
        AlbumDetailsActivity album = Device.start(AlbumDetailsActivity.class, new Intent(Device.app(), AlbumDetailsActivity.class)
                .putExtra("path", ConstantHandler.WHATSAPPIMAGESSENT).putExtra("from", "Sent Images"));
        Device.settle();
        return album;
    }

    private static View albumRow(AlbumDetailsActivity album, int position) {
        // Looks the row up by adapter position, so the row must already be laid out after settle.
        return ((RecyclerView) album.findViewById(R.id.images_recycleView)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void holdingAnAlbumRowShowsItsDetailsWithoutOpeningIt() throws Exception {
        AlbumDetailsActivity album = album("IMG-0.jpg");
        View row = albumRow(album, 0);
        // The down and up events share one down time, and the wait between them is long enough for
        // the platform's long-press timeout to pass before the up arrives.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Device.wait(1000);
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        Device.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("IMG-0.jpg", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.filename_txtView)).getText().toString());
        // No activity was started, so the hold only opened the details dialog and did not open the
        // file.
        assertNull(shadowOf(album).getNextStartedActivity());
    }

    @Test
    public void newAlbumDataRestartsTheSelectedCount() throws Exception {
        AlbumDetailsActivity album = album("IMG-0.jpg", "IMG-1.jpg", "IMG-2.jpg");
        albumRow(album, 0).findViewById(R.id.checkbox_single).performClick();
        albumRow(album, 1).findViewById(R.id.checkbox_single).performClick();
        // Two checked rows give "2 File(s)".
        assertEquals("2 File(s)", ((TextView) album.findViewById(R.id.filesCount_textView)).getText().toString());
        // Builds new item objects that copy only the name, image, path and size, and leaves every
        // other field at its default.
        ArrayList<AlbumDetailsList> fresh = new ArrayList<>();
        for (AlbumDetailsList shown : album.albumDetailsList) {
            AlbumDetailsList item = new AlbumDetailsList();
            item.setName(shown.getName());
            item.setImage(shown.getImage());
            item.setImagePath(shown.getImagePath());
            item.setSizeLong(shown.getSizeLong());
            fresh.add(item);
        }
        album.albumAdapter.updateData(fresh);
        Device.idle();
        albumRow(album, 2).findViewById(R.id.checkbox_single).performClick();
        // Checking one row after updateData gives "1 File(s)", not 3, so the count starts again
        // from the new data.
        assertEquals("1 File(s)", ((TextView) album.findViewById(R.id.filesCount_textView)).getText().toString());
    }
}
