package com.dalsafen.photosrecovery;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.dalsafen.photosrecovery.Global.ConstantHandler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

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
