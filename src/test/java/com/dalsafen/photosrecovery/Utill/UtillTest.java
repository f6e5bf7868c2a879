/*
 * Checks ConstantHandler, SharedPrefrence, StorageChecker and Util rules directly, through the
 * singleton's shared SharedPrefrence. Each test stores the values it needs, calls the rule and
 * compares the result. The launch test runs the splash screen and advances the main looper 4200 ms
 * so that its start-up checks run.
 */
package com.dalsafen.photosrecovery.Utill;

import android.content.Context;
import android.os.AsyncTask;

import com.dalsafen.photosrecovery.Device;
import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.Model.GroupModel;
import com.dalsafen.photosrecovery.Model.SimpleFileDetail;
import com.dalsafen.photosrecovery.Utill.Opeartions.ImageSaver;
import com.dalsafen.photosrecovery.View.Activities.SplashScreenActivity;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on: payment, the daily recovery window, the size filter, the last scan, the recovery folders, the language. */
@RunWith(RobolectricTestRunner.class)
public class UtillTest {
    private final Context ctx = Device.app();
    private final SharedPrefrence pref = DataController_SingletonClass.getInstance().pref;

    @Test
    public void aUserIsUnpaidUntilPurchasedIsOne() {
        // isPremium is true by default and for 0, and false only once purchased is 1. The test
        // name reads true as unpaid.
        assertTrue(pref.isPremium(ctx));
        pref.getSharedPrefrences(ctx).edit().putInt("purchased", 0).apply();
        assertTrue(pref.isPremium(ctx));
        pref.getSharedPrefrences(ctx).edit().putInt("purchased", 1).apply();
        assertFalse(pref.isPremium(ctx));
    }

    /**
     * Mirrors the recovery gate: time since the window start is under 24 hours and fewer than the
     * maximum have been recovered.
     */
    private boolean mayRecover() {
        return ConstantHandler.remainingTime(ctx) < ConstantHandler.TIME_DIFF_24HRS
                && pref.getRecoveredCount(ctx) < ConstantHandler.maxRecoveredPhoto;
    }

    private void launch() {
        Device.start(SplashScreenActivity.class);
        Device.wait(4200);
    }

    @Test
    public void theLaunchKeepsAWindowYoungerThan24HoursAndStartsANewOneAfter() {
        long hour = ConstantHandler.TIME_DIFF_24HRS / 24;
        long start = System.currentTimeMillis() - hour;
        pref.setRemainingTime(ctx, start);
        pref.setRecoveredCount(ctx, ConstantHandler.maxRecoveredPhoto);
        launch();
        // A window started one hour ago is kept as it is, and with the count at the maximum,
        // recovery stays closed.
        assertEquals(start, pref.getRemainingTime(ctx));
        assertFalse("ten recovered within the window", mayRecover());

        // Moving the start 25 hours back pushes remainingTime to at least the 24-hour mark, so the
        // next launch must reopen recovery.
        pref.setRemainingTime(ctx, System.currentTimeMillis() - 25 * hour);
        assertTrue(ConstantHandler.remainingTime(ctx) >= ConstantHandler.TIME_DIFF_24HRS);
        launch();
        assertTrue("a day later the user may recover again", mayRecover());
    }

    private long[] filter(boolean on, int below, int above) {
        pref.Save_Setting_switchState(ctx, on);
        pref.Save_Setting_ignoreSizeBelowPos(ctx, below);
        pref.Save_Setting_ignoreSizeabovePos(ctx, above);
        // Returns {mode, lower bound, upper bound}, with bounds in bytes and -1 meaning no bound.
        return ConstantHandler.PreferenceCheckForIgonoreSize(pref, ctx);
    }

    @Test
    public void theSizeFilterReadsTheDialogPositions() {
        // With the switch off the result is {0,-1,-1} whatever the positions. Below 1 is 70 KB and
        // below 2 is 80 KB; above 0 is 5 MB and above 2 is 20 MB; position 3 on either side means
        // no bound. The mode is 1 for both bounds, 2 for lower only, 3 for upper only and 0 for
        // neither.
        assertArrayEquals(new long[]{0, -1, -1}, filter(false, 1, 1));
        assertArrayEquals(new long[]{1, 70 * 1024, 5 * 1024 * 1024}, filter(true, 1, 0));
        assertArrayEquals(new long[]{2, 80 * 1024, -1}, filter(true, 2, 3));
        assertArrayEquals(new long[]{3, -1, 20 * 1024 * 1024}, filter(true, 3, 2));
        assertArrayEquals(new long[]{0, -1, -1}, filter(true, 3, 3));
    }

    private static SimpleFileDetail file(String path) {
        // 61440 bytes is 60 * 1024, which matches the 60.00 KB text.
        return new SimpleFileDetail(new File(path).getName(), path, "IMG", "60.00 KB", path, null, 61440);
    }

    @Test
    public void theLastScanIsSavedAndCountedBack() {
        assertEquals(0, ConstantHandler.getScanResultCount(ctx));
        ArrayList<GroupModel> scan = new ArrayList<>(Arrays.asList(
                new GroupModel("/sdcard/DCIM", new ArrayList<>(Arrays.asList(file("/sdcard/DCIM/a.jpg"), file("/sdcard/DCIM/b.jpg"))), "IMG", "DCIM", false),
                new GroupModel("", new ArrayList<>(Arrays.asList(file("/sdcard/.x.png"))), "HIDDEN", "HIDDEN", false)));
        pref.Save_LastScanResult(ctx, new Gson().toJson(scan, new TypeToken<List<GroupModel>>() {}.getType()));

        // Two files in DCIM plus one in HIDDEN make 3. The count call also leaves the saved
        // groups, in saved order, in groupModelList, which the next lines read.
        assertEquals(3, ConstantHandler.getScanResultCount(ctx));
        List<GroupModel> loaded = DataController_SingletonClass.getInstance().groupModelList;
        assertEquals("DCIM", loaded.get(0).getItemParentName());
        assertEquals("/sdcard/DCIM/b.jpg", loaded.get(0).getItemList().get(1).getFilepath());
        assertEquals("HIDDEN", loaded.get(1).getItemParentType());
    }

    @Test
    public void theRecoveryRootIsMadeOnTheExternalStorageWhenItHasRoom() {
        File storage = Device.storage();
        // A needed size of 0 fits, so the folder is made under storage. Long.MAX_VALUE cannot fit,
        // so the call returns null.
        File root = StorageChecker.setAppRootFolder(ctx, 0);
        assertEquals(new File(storage, ConstantHandler.FileSavingFolder), root);
        assertTrue(root.isDirectory());
        assertNull(StorageChecker.setAppRootFolder(ctx, Long.MAX_VALUE));
    }

    @Test
    public void aFileRecoveredBeforeIsFoundInItsGroupsFolder() throws Exception {
        File root = StorageChecker.setAppRootFolder(ctx, 0);
        Device.write(new File(root, "Other/a.jpg"), new byte[]{1});
        Device.write(new File(root, "Camera/c.png.jpg"), new byte[]{1});
        Device.write(new File(root, "HIDDEN/.h.jpg"), new byte[]{1});
        // The lookups read recoveredfolders, so it is first set to the root's subfolders: Other,
        // Camera and HIDDEN.
        DataController_SingletonClass.getInstance().recoveredfolders = root.listFiles(File::isDirectory);

        // a.jpg sits in Other. c.png exists only as Camera/c.png.jpg, which normal_root misses and
        // withFolder finds. .h under HIDDEN matches type HIDDEN but not CACHE.
        assertTrue(StorageChecker.OutputfilePresent_normal_root("a.jpg", ctx, "IMG"));
        assertFalse(StorageChecker.OutputfilePresent_normal_root("c.png", ctx, "IMG"));
        assertTrue(StorageChecker.OutputfilePresent_withFolder("c.png", ctx, "IMG"));
        assertFalse(StorageChecker.OutputfilePresent_withFolder("d.png", ctx, "IMG"));
        assertTrue(StorageChecker.OutputfilePresent_hidden_cache(".h", ctx, "HIDDEN"));
        assertFalse(StorageChecker.OutputfilePresent_hidden_cache(".h", ctx, "CACHE"));
    }

    @Test
    public void theScanTempFolderIsCheckedAndDeleted() throws Exception {
        File temp = new ImageSaver(ctx).setExternal(false).setDirectory(ConstantHandler.FileSavingTEMPFolder).createFile(true);
        Device.write(new File(temp, "cache_1.jpg"), new byte[]{1});
        assertTrue(StorageChecker.OutputTempfilePresent("cache_1.jpg", temp, ctx));
        assertFalse(StorageChecker.OutputTempfilePresent("cache_2.jpg", temp, ctx));
        ConstantHandler.DeleteTempFolder(ctx);
        // A no-op task on AsyncTask's serial executor finishes only after the work queued there
        // before it, so get() waits that work out before the existence check.
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get();
        assertFalse(temp.exists());
    }

    @Test
    public void aLanguageChangeSwitchesTheResourcesLocaleAndMinusOneKeepsIt() {
        // The default Locale is process-wide, so it is restored in finally for later tests.
        Locale before = Locale.getDefault();
        try {
            // Index 6 selects French, and -1 leaves the current resources locale unchanged.
            Util.changeLang(6, ctx);
            assertEquals("fr", ctx.getResources().getConfiguration().getLocales().get(0).getLanguage());
            Util.changeLang(-1, ctx);
            assertEquals("fr", ctx.getResources().getConfiguration().getLocales().get(0).getLanguage());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void anAdRowCanBeMadeForTheScanList() {
        // A row built around an ad view has no file path.
        assertNull(new SimpleFileDetail(new NativeAdView(ctx)).getFilepath());
    }
}
