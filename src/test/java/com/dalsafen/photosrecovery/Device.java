package com.dalsafen.photosrecovery;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.View.Activities.AppPermissionHandlerActivity;
import com.dalsafen.photosrecovery.View.Activities.HomeActivity;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The emulated device the tests run the app on: its storage, its grants, and starting screens. */
public final class Device {
    private Device() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static File root;

    /**
     * The emulated external storage root, emptied for each test. It stays one folder for the whole
     * run, since the app keeps its first storage paths in statics (ConstantHandler), and the
     * FileProvider's cached roots are dropped for each test.
     */
    public static File storage() {
        if (root == null)
            root = new File(ConstantHandler.IMAGES_DESTINATION_PATH_PARENT).getParentFile();
        if (!Environment.getExternalStorageDirectory().equals(root)) {
            delete(root);
            root.mkdirs();
            ShadowEnvironment.setExternalStorageDirectory(root.toPath());
            ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        }
        try {
            Environment.isExternalStorageManager();
        } catch (ArrayIndexOutOfBoundsException noVolume) {
            ShadowEnvironment.addExternalDir("volume");
        }
        return Environment.getExternalStorageDirectory();
    }

    /** Grants (or takes back) the all-files access of Settings' "All files access" page. */
    public static void allFilesAccess(boolean granted) {
        storage();
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app().getApplicationInfo().uid, app().getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        storage();
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app(), screen));
    }

    /** Starts the screen that the given one started last. */
    public static Activity next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null)
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        try {
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    public static void wait(int ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Lets the AsyncTask work queued so far end (one serial executor), then runs what it posted to the main thread. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.execute(done::countDown);
            assertTrue(done.await(20, TimeUnit.SECONDS));
            idle();
        }
    }

    /** The user allows the storage access the screen asks for, and the work it then queues ends. */
    public static void allowStorage(AppPermissionHandlerActivity screen) throws InterruptedException {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        screen.onRequestPermissionsResult(AppPermissionHandlerActivity.PERMISSIONS_MULTIPLE_REQUEST,
                new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{0});
        settle();
    }

    /** Starts the home screen with all-files and media access granted, dropping the screens it started. */
    public static HomeActivity startHome() {
        allFilesAccess(true);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        HomeActivity home = start(HomeActivity.class);
        while (shadowOf(home).getNextStartedActivity() != null) ;
        return home;
    }

    /** Picks the given item of the home screen's drawer. */
    public static void pickDrawerItem(HomeActivity home, int item) {
        assertTrue(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0));
        idle();
    }

    /** Clicks the item of the popup menu now shown that has the given title. */
    public static void popupClick(String title) {
        String[] roots = WindowManagerGlobal.getInstance().getViewRootNames();
        ListView list = listIn(WindowManagerGlobal.getInstance().getRootView(roots[roots.length - 1]));
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).toString().equals(title)) {
                list.performItemClick(list.getChildAt(i), i, i);
                idle();
                return;
            }
        throw new AssertionError("no popup item " + title);
    }

    private static ListView listIn(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = listIn(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    /** The text of the TextView of the given id inside a view. */
    public static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /** The texts of the TextView of the given id in each row now shown by the screen's list (dataViewer). */
    public static List<String> rows(Activity screen, int id) {
        RecyclerView list = screen.findViewById(R.id.dataViewer);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) texts.add(text(list.getChildAt(i), id));
        return texts;
    }

    /** The row now shown by the screen's list (dataViewer) whose name (txt_name) is the given one. */
    public static View row(Activity screen, String name) {
        RecyclerView list = screen.findViewById(R.id.dataViewer);
        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list.getChildAt(i), R.id.txt_name).equals(name)) return list.getChildAt(i);
        throw new AssertionError("no row " + name);
    }

    /** An 8x6 JPEG padded after its end marker to the given size in bytes (the scan lists files of 50 KB and more). */
    public static byte[] paddedJpeg(int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Arrays.copyOf(out.toByteArray(), size);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                delete(child);
        file.delete();
    }

    /** Writes a file of the given bytes, making its folders. */
    public static File write(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }
}
