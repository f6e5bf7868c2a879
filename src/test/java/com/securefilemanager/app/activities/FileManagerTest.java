/*
 * A Robolectric test reaches the file manager the way a user does, through splash and home, then
 * browses a prepared storage tree. It checks listing order, moving into and out of folders, and
 * opening a file through a chooser with a content URI. The files are written before the splash
 * starts, and the purchase flag is stored so the splash goes straight home.
 */
package com.securefilemanager.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsafen.photosrecovery.Device;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.SharedPrefrence;
import com.dalsafen.photosrecovery.View.Activities.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    private File root;

    @Before
    public void setUp() {
        // Each test writes into the storage root Device provides.
        root = Device.storage();
    }

    /**
     * Reads the list adapter's items, which are plain strings; folders end in "/".
     */
    private static List<String> shown(Activity screen) {
        ListView list = screen.findViewById(R.id.file_manager_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add((String) list.getAdapter().getItem(i));
        return names;
    }

    private static void tap(Activity screen, int position) {
        shadowOf((ListView) screen.findViewById(R.id.file_manager_list)).performItemClick(position);
        // Device.idle lets work posted by the click run before the test looks at the result.
        Device.idle();
    }

    @Test
    public void theFileManagerTileBrowsesTheStorageAndOpensFiles() throws IOException {
        Device.write(new File(root, "notes.txt"), "hi".getBytes());
        Device.write(new File(root, "Beta/inner.jpg"), new byte[]{1});
        Device.write(new File(root, "alpha.PNG"), new byte[]{1});
        new File(root, "Zed").mkdirs();
        new File(root, "alpha").mkdirs();
        Device.allFilesAccess(true);
        // Without this the splash would stop at the offer page instead of home.
        new SharedPrefrence().getSharedPrefrences(Device.app()).edit().putInt("purchased", 1).apply();
        Activity splash = Device.start(SplashScreenActivity.class);
        Device.wait(4200);
        Activity home = Device.next(splash);
        home.findViewById(R.id.file_manager_ll).performClick();
        Activity files = Device.next(home);

        // Folders come before files, each sorted without regard to case: "alpha/", "Beta/",
        // "Zed/", then "alpha.PNG" and "notes.txt".
        assertEquals(Arrays.asList("alpha/", "Beta/", "Zed/", "alpha.PNG", "notes.txt"), shown(files));
        // Position 1 is "Beta/", which opens that folder.
        tap(files, 1);
        assertEquals(Arrays.asList("inner.jpg"), shown(files));
        assertEquals(new File(root, "Beta").getPath(), ((TextView) files.findViewById(R.id.file_manager_path_txt)).getText().toString());
        // Back inside a folder goes up one level to the five root entries and keeps the screen
        // open.
        files.onBackPressed();
        assertEquals(5, shown(files).size());
        assertFalse(files.isFinishing());

        // Position 4 is notes.txt.
        tap(files, 4);
        Intent chooser = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is served through the app's provider under an "external" path, typed
        // text/plain, with read access granted to the viewer.
        assertEquals(Uri.parse("content://com.dalsafen.photosrecovery.provider/external/notes.txt"), view.getData());
        assertEquals("text/plain", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Back at the root finishes the screen.
        files.onBackPressed();
        assertTrue(files.isFinishing());
    }
}
