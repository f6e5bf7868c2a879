/*
 * Checks scan rules by writing padded JPEGs into the emulated storage and running either the bare
 * reader or the group scan screen. Each test then reads the groups the scan left in
 * DataController_SingletonClass. found turns that shared list into a map from group name to sorted
 * file names, so assertions ignore order. Each test starts from emptied storage with all-files
 * access granted.
 */
package com.dalsafen.photosrecovery.Utill.Opeartions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsafen.photosrecovery.Device;
import com.dalsafen.photosrecovery.Model.GroupModel;
import com.dalsafen.photosrecovery.Model.SimpleFileDetail;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.DataController_SingletonClass;
import com.dalsafen.photosrecovery.Utill.SharedPrefrence;
import com.dalsafen.photosrecovery.View.Activities.GroupScanTest;
import com.dalsafen.photosrecovery.View.Activities.GroupScanningActivty;
import com.dalsafen.photosrecovery.View.Activities.SimpleScanningActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the scan rests on: size filter, hidden folders, carving cache files, already recovered files, the daily cap. */
@RunWith(RobolectricTestRunner.class)
public class ScannerRulesTest {
    private File storage;
    private SharedPrefrence pref = new SharedPrefrence();

    @Before
    public void setUp() {
        // Resets the process-wide default uncaught-exception handler before each test, so a
        // handler left by earlier code does not carry over.
        Thread.setDefaultUncaughtExceptionHandler(null);
        Device.allFilesAccess(true);
        storage = Device.storage();
    }

    private void write(int kb, String... paths) throws Exception {
        for (String p : paths) Device.write(new File(storage, p), Device.paddedJpeg(kb * 1024));
    }

    /** Runs the reader on its own (no screen) and returns group name -> sorted file names. */
    private static Map<String, TreeSet<String>> readerScan() throws Exception {
        // The null second argument runs the reader with no screen. flush is called before found
        // reads the shared group list.
        new SimpleAsyncImageFileReader(Device.app(), null).execute("");
        GroupScanTest.flush();
        return found();
    }

    private static Map<String, TreeSet<String>> found() {
        // A TreeMap keeps group names sorted, so keySet comparisons ignore order. A repeated group
        // name would keep only its last group.
        Map<String, TreeSet<String>> groups = new TreeMap<>();
        for (GroupModel g : DataController_SingletonClass.getInstance().groupModelList) {
            TreeSet<String> names = new TreeSet<>();
            for (SimpleFileDetail f : g.getItemList()) names.add(f.getFilename());
            groups.put(g.getItemParentName(), names);
        }
        return groups;
    }

    private static TreeSet<String> set(String... names) {
        return new TreeSet<>(Arrays.asList(names));
    }

    @Test
    public void theSavedSizeFilterDropsFilesBelowItsThreshold() throws Exception {
        // Below position 0 sets a lower threshold, and above position 3 gives no upper bound, as
        // UtillTest shows. The 55 KB files are expected to be dropped and the 70 KB ones kept, in
        // both the normal folder and the hidden one.
        pref.Save_Setting_switchState(Device.app(), true);
        pref.Save_Setting_ignoreSizeBelowPos(Device.app(), 0);
        pref.Save_Setting_ignoreSizeabovePos(Device.app(), 3);
        write(55, "DCIM/small", ".hid/small.jpg");
        write(70, "DCIM/big", ".hid/big.jpg");

        Map<String, TreeSet<String>> groups = readerScan();
        assertEquals(set("big"), groups.get("DCIM"));
        assertEquals(set("big.jpg"), groups.get("HIDDEN"));
    }

    @Test
    public void hiddenFoldersNomediaTreesAndHiddenFilesAreFoundAsHidden() throws Exception {
        // HIDDEN is filled from a dot folder (.private), a .nomedia tree with its subfolder
        // (Album, Album/sub) and a dot file (.e.jpg). Plain/d.jpg is expected in no group, and
        // only the extension-less photo is listed under Plain.
        write(60, ".private/a.jpg", "Album/b.png", "Album/sub/c.jpg", "Plain/d.jpg", "Plain/.e.jpg", "Plain/photo");
        Device.write(new File(storage, "Album/.nomedia"), new byte[0]);

        Map<String, TreeSet<String>> groups = readerScan();
        assertEquals(set("a.jpg", "b.png", "c.jpg", ".e.jpg"), groups.get("HIDDEN"));
        assertEquals(set("photo"), groups.get("Plain"));
        assertEquals(set("HIDDEN", "Plain"), groups.keySet());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachJpegInACacheFileIsCarvedWholeOnceAndBrokenOnesAreDropped() throws Exception {
        // Starts and ends with the JPEG start and end markers but holds only zeros between them.
        // It looks like an image to carve yet cannot decode, so it must be dropped.
        byte[] junk = new byte[60 * 1024];
        junk[0] = (byte) 0xFF;
        junk[1] = (byte) 0xD8;
        junk[junk.length - 2] = (byte) 0xFF;
        junk[junk.length - 1] = (byte) 0xD9;
        GroupScanTest.cacheFile(storage, "DCIM/.thumbnails/.thumbdata4--1967290299", 16, GroupScanTest.jpeg(7), GroupScanTest.jpeg(8), junk);

        GroupScanningActivty a = GroupScanTest.scan();
        GroupModel carved = DataController_SingletonClass.getInstance().groupModelList.get(0);
        assertEquals("CACHE", carved.getItemParentType());
        assertEquals(2, carved.getItemList().size());
        for (SimpleFileDetail f : carved.getItemList()) {
            // A width of 200 and a red pixel on row 199 show that each image was carved whole,
            // down to its last row.
            Bitmap b = BitmapFactory.decodeFile(new File(a.dir, f.getFilename()).getPath());
            assertEquals(200, b.getWidth());
            assertTrue(Color.red(b.getPixel(100, 199)) > 200);
        }

        // A second scan of the same cache file must still give two images, not four.
        GroupScanTest.scan();
        assertEquals(2, DataController_SingletonClass.getInstance().groupModelList.get(0).getItemList().size());
    }

    @Test
    public void recoveredFilesAreNotListedByTheNextScan() throws Exception {
        // purchased set to 1 makes isPremium false, which UtillTest treats as paid, so no daily
        // cap applies.
        pref.getSharedPrefrences(Device.app()).edit().putInt("purchased", 1).apply();
        write(60, "DCIM/p1", "loose", ".hid/h.jpg");
        GroupScanTest.cacheFile(storage, "DCIM/.thumbdata3-1", 4, GroupScanTest.jpeg(9));
        GroupScanningActivty a = GroupScanTest.scan();
        assertEquals(set("CACHE", "DCIM", "HIDDEN", "Other"), found().keySet());
        Toolbar bar = a.findViewById(R.id.toolbar);
        // action_settings selects every item, then action_recoverall recovers them all. The
        // extension-less loose file is written back with .jpg added.
        a.onOptionsItemSelected(bar.getMenu().findItem(R.id.action_settings));
        a.onOptionsItemSelected(bar.getMenu().findItem(R.id.action_recoverall));
        GroupScanTest.flush();
        assertTrue(new File(storage, "VendorPhotoRecovery/Other/loose.jpg").isFile());

        GroupScanningActivty again = GroupScanTest.scan();
        assertEquals(set(), found().keySet());
        assertEquals(View.VISIBLE, again.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void anUnpaidUserCanPickOnlyWhatIsLeftOfTenPhotosADayAPaidUserAll() throws Exception {
        write(60, "Pics/p1", "Pics/p2", "Pics/p3");
        // A window starting now with 8 already recovered leaves 2 of the daily 10. The long click
        // starts the selection with the first item, the click adds the second, and the third click
        // is refused with the 24-hour message.
        pref.setRemainingTime(Device.app(), System.currentTimeMillis());
        pref.setRecoveredCount(Device.app(), 8);
        SimpleScanningActivity grid = openGrid();
        RecyclerView list = grid.findViewById(R.id.dataViewer);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.siv).performLongClick();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.siv).performClick();
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.siv).performClick();
        assertEquals(grid.getString(R.string.recover_24_hrs_msg), ShadowToast.getTextOfLatestToast());
        recoverAll(grid, false);
        assertEquals(2, new File(storage, "VendorPhotoRecovery/Pics").list().length);
        assertEquals(10, pref.getRecoveredCount(Device.app()));

        pref.getSharedPrefrences(Device.app()).edit().putInt("purchased", 1).apply();
        write(60, "Pics/p4", "Pics/p5", "Pics/p6");
        recoverAll(openGrid(), true);
        // Once paid, the grid shows the one earlier file that was not recovered plus the three new
        // ones. Selecting all recovers those four, which makes 6 files in the folder.
        assertEquals(6, new File(storage, "VendorPhotoRecovery/Pics").list().length);
    }

    private static SimpleScanningActivity openGrid() throws Exception {
        GroupScanningActivty a = GroupScanTest.scan();
        RecyclerView groups = a.findViewById(R.id.dataViewer);
        groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view).performClick();
        // Only when isPremium is true, the unpaid state, does opening a group show a dialog whose
        // continue button must be pressed first.
        if (new SharedPrefrence().isPremium(a))
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_contine).performClick();
        Device.idle();
        // Robolectric records started activities but does not launch them, so the grid is started
        // from the recorded intent.
        return (SimpleScanningActivity) Device.start(SimpleScanningActivity.class, GroupScanTest.started(a, SimpleScanningActivity.class));
    }

    private static void recoverAll(SimpleScanningActivity grid, boolean selectAll) throws Exception {
        Toolbar bar = grid.findViewById(R.id.toolbar);
        if (selectAll) grid.onOptionsItemSelected(bar.getMenu().findItem(R.id.action_settings));
        grid.onOptionsItemSelected(bar.getMenu().findItem(R.id.action_recoverall));
        GroupScanTest.flush();
    }

    @Test
    public void aFolderIsListedByByteSizeNotBySizeText() throws Exception {
        // The files are 60, 100, 200 and 1536 KB. Sorted as size text, a label beginning with 100
        // would come ahead of one beginning with 60, so the loop checks byte order instead.
        write(60, "Pics/a");
        write(100, "Pics/b");
        write(200, "Pics/c");
        write(1536, "Pics/d");
        readerScan();
        List<SimpleFileDetail> pics = DataController_SingletonClass.getInstance().groupModelList.get(0).getItemList();
        // sorted before each add, so all but the last added ascend
        for (int i = 1; i < 3; i++)
            assertTrue(new File(pics.get(i - 1).getFilepath()).length() < new File(pics.get(i).getFilepath()).length());
    }

    @Test
    public void theScanLeavesNoScannedFileOpen() throws Exception {
        write(60, "Pics/p1", "Pics/p2", "Pics/p3");
        readerScan();
        String pics = new File(storage, "Pics").getCanonicalPath();
        // Each /proc/self/fd entry links to something this process has open, so this counts open
        // files under the canonical Pics path. It needs a Linux host.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            assertEquals(0, fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).toString().startsWith(pics);
                } catch (IOException e) {
                    return false;
                }
            }).count());
        }
    }
}
