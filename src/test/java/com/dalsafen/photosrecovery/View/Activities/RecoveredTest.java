/*
 * Tests the recovered-files screens: the folder list, one folder's files, the image viewer and its
 * dialogs, the result screen, the background loader and the storage-permission flows. Before each
 * test, recoveredFolders drops the shared data instance and writes a recovery folder on emulated
 * storage. That folder holds Beta with three photos, Alpha with one and a loose file, and the
 * folder times are set to fix the date order. The static helpers start screens with storage
 * granted, select menu items, find dialog fragments by tag and unwrap share intents, and
 * ListAdaptersTest reuses them. Each test acts through clicks or direct handler calls, then checks
 * rows, subtitles, dialogs, started intents or files on disk.
 */
package com.dalsafen.photosrecovery.View.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dalsafen.photosrecovery.Device;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.Utill.DataController_SingletonClass;
import com.dalsafen.photosrecovery.Utill.Opeartions.RecoverBGRunner;
import com.dalsafen.photosrecovery.Utill.SharedPrefrence;
import com.dalsafen.photosrecovery.View.DialogFragments.GivePermissionDialogFragment;
import com.dalsafen.photosrecovery.View.DialogFragments.ShareBottomSheet;
import com.dalsafen.photosrecovery.View.DialogFragments.SimpleImageViewerFileInfoDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RecoveredTest {
    /**
     * Set by recoveredFolders. ListAdaptersTest reads it to place extra files.
     */
    File root;

    @Before
    public void recoveredFolders() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Drops the shared data instance, so lists loaded in an earlier test do not carry over.
        DataController_SingletonClass.singlontonObject = null;
        root = new File(Device.storage(), "VendorPhotoRecovery");
        photos("Beta", 3);
        photos("Alpha", 1);
        // loose.jpg sits directly in the recovery folder and not in a subfolder, and the tests
        // show it never becomes a row or a counted group.
        Device.write(new File(root, "loose.jpg"), jpeg(4, 4));
        // These folder times drive every date-sort assertion: Alpha (2000000) is newer than Beta
        // (1000000).
        new File(root, "Beta").setLastModified(1000000);
        new File(root, "Alpha").setLastModified(2000000);
    }

    /** Files p0.jpg.. of growing size (the size sort puts the last first); odd ones are newer. */
    void photos(String group, int n) throws Exception {
        // Widths grow by 8: p0 is 8x6, p1 is 16x6, p2 is 24x6, matching the "16x6" that the info
        // dialog shows for p1. Even i get time 1000000 and odd i get 5000000, so in Beta only p1
        // is newer.
        for (int i = 0; i < n; i++)
            Device.write(new File(root, group + "/p" + i + ".jpg"), jpeg(8 + i * 8, 6)).setLastModified(1000000L * (i % 2 == 0 ? 1 : 5));
    }

    static byte[] jpeg(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes a blank RGB image with the JVM's ImageIO, so the file decodes to exactly w by h
        // pixels.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** The user allows the storage access the screen asks for. */
    static void allow(AppPermissionHandlerActivity screen) throws InterruptedException {
        Device.allowStorage(screen);
        // Clears the queue of started activities, so later getNextStartedActivity checks see only
        // what the test itself causes.
        shadowOf(screen).clearNextStartedActivities();
    }

    static RecoveredGroupActivity groups() throws InterruptedException {
        RecoveredGroupActivity screen = Device.start(RecoveredGroupActivity.class);
        allow(screen);
        return screen;
    }

    static RecoverdImageActivity folder(String name) throws InterruptedException {
        RecoveredGroupActivity groups = groups();
        // Opening a folder starts a new screen, which asks for storage access again, so allow runs
        // a second time.
        Device.row(groups, name).findViewById(R.id.card_view).performClick();
        RecoverdImageActivity screen = (RecoverdImageActivity) Device.next(groups);
        allow(screen);
        return screen;
    }

    static void menu(Activity screen, int id) throws InterruptedException {
        // Calls the handler directly with the toolbar's item instead of clicking through a real
        // menu, then lets the resulting work finish.
        screen.onOptionsItemSelected(item(screen, id));
        Device.settle();
    }

    static MenuItem item(Activity screen, int id) {
        // Finds items on the toolbar with id toolbar, so the screen's menu must already be
        // inflated there.
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    static String subtitle(AppCompatActivity screen) {
        // String.valueOf turns a missing subtitle into "null" instead of throwing.
        return String.valueOf(screen.getSupportActionBar().getSubtitle());
    }

    static View dialog(FragmentManager fm, String tag) {
        DialogFragment shown = (DialogFragment) fm.findFragmentByTag(tag);
        // Fails with the tag in the message if the fragment is absent or its dialog is hidden.
        assertTrue(tag + " shown", shown != null && shown.getDialog().isShowing());
        return shown.getView();
    }

    /** Says yes in the delete confirmation, then reads the success dialog's message. */
    static String confirmDelete(FragmentManager fm, FragmentActivity screen) throws InterruptedException {
        dialog(fm, "DeleteSureDialogFragment").findViewById(R.id.btn_delete_yes).performClick();
        Device.settle();
        // Looks up the success dialog in the activity's manager even when the question came from a
        // child manager, as in the viewer delete.
        return Device.text(dialog(screen.getSupportFragmentManager(), "FileDeleteSuccessDialog"), R.id.txt_delete_count);
    }

    public static boolean shows(View v, String text) {
        // A depth-first search. A TextView with matching text answers with its own isShown, so a
        // hidden match gives false and the search moves on to its siblings.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v.isShown();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** The chooser's share intent, holding its streams. */
    static Intent shared(Activity screen) {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // Sharing must go through a chooser. The intent actually sent is wrapped in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void openingListsEachRecoveredFolderWithItsFileCountLargestFirst() throws Exception {
        RecoveredGroupActivity screen = groups();
        assertEquals(Arrays.asList("Beta", "Alpha"), Device.rows(screen, R.id.txt_name));
        // The size column shows file counts, and the subtitle shows checked out of total folders,
        // here (0/2).
        assertEquals(Arrays.asList("3", "1"), Device.rows(screen, R.id.txt_size));
        assertEquals("(0/2)", subtitle(screen));
    }

    @Test
    public void withNoRecoveredFolderTheEmptyViewShows() throws Exception {
        for (String g : new String[]{"Alpha", "Beta"}) {
            // The files are deleted first because File.delete only removes an empty directory.
            // loose.jpg remains, yet the empty view still shows.
            for (File f : new File(root, g).listFiles()) f.delete();
            new File(root, g).delete();
        }
        RecoveredGroupActivity screen = groups();
        assertTrue(screen.findViewById(R.id.empty_view).isShown());
        // The delete item is hidden when there is no folder.
        assertFalse(item(screen, R.id.deleteall).isVisible());
    }

    @Test
    public void selectAllChecksEveryFolder() throws Exception {
        RecoveredGroupActivity screen = groups();
        menu(screen, R.id.select);
        assertEquals("(2/2)", subtitle(screen));
        // After select all, the same item turns into "Clear selection".
        assertEquals("Clear selection", item(screen, R.id.select).getTitle().toString());
        assertTrue(Device.row(screen, "Alpha").findViewById(R.id.img_check).isShown());
        assertTrue(Device.row(screen, "Beta").findViewById(R.id.img_check).isShown());
    }

    @Test
    public void sharingCheckedFoldersSendsAllTheirFiles() throws Exception {
        RecoveredGroupActivity screen = groups();
        menu(screen, R.id.select);
        menu(screen, R.id.action_shareall);
        ShareBottomSheet sheet = (ShareBottomSheet) ShadowDialog.getLatestDialog();
        // 4 files: Beta's 3 plus Alpha's 1, across the 2 checked folders.
        assertEquals("4 files selected in 2 Categories", ((TextView) sheet.findViewById(R.id.share_info)).getText().toString());
        sheet.findViewById(R.id.btn_share).performClick();
        Intent send = shared(screen);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(4, send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // Sending closes the bottom sheet.
        assertFalse(sheet.isShowing());
    }

    @Test
    public void moreThan20FilesAcrossCheckedFoldersAreNotShared() throws Exception {
        // 17 more files make 21 across three folders, one over the limit of 20.
        photos("Gamma", 17);
        RecoveredGroupActivity screen = groups();
        menu(screen, R.id.select);
        menu(screen, R.id.action_shareall);
        View share = ShadowDialog.getLatestDialog().findViewById(R.id.btn_share);
        // The share button is disabled, and clicking it anyway starts nothing; the limit message
        // is shown instead.
        assertFalse(share.isEnabled());
        share.performClick();
        Device.idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(shows(screen.getWindow().getDecorView(), "You can share up to 20 files at a time."));
    }

    @Test
    public void deletingCheckedFoldersRemovesThemFromDisk() throws Exception {
        RecoveredGroupActivity screen = groups();
        // A long press checks Beta alone.
        Device.row(screen, "Beta").performLongClick();
        menu(screen, R.id.deleteall);
        assertEquals("1 item(s) deleted.", confirmDelete(screen.getSupportFragmentManager(), screen));
        assertFalse(new File(root, "Beta").exists());
        assertTrue(new File(root, "Alpha/p0.jpg").exists());
        // Alpha's files stay on disk, and its row is the only one left.
        assertEquals(Arrays.asList("Alpha"), Device.rows(screen, R.id.txt_name));
    }

    @Test
    public void foldersSortByNameDescendingAndByDateNewestFirst() throws Exception {
        photos("Gamma", 2);
        // Gamma gets the newest time, 3000000.
        new File(root, "Gamma").setLastModified(3000000);
        RecoveredGroupActivity screen = groups();
        menu(screen, R.id.sort_by_name);
        // Folder names sort descending. By date, newest first gives Gamma (3000000), Alpha
        // (2000000), Beta (1000000).
        assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), Device.rows(screen, R.id.txt_name));
        menu(screen, R.id.sort_by_lastModify);
        assertEquals(Arrays.asList("Gamma", "Alpha", "Beta"), Device.rows(screen, R.id.txt_name));
    }

    @Test
    public void openingAFolderListsItsFilesLargestFirst() throws Exception {
        RecoverdImageActivity screen = folder("Beta");
        assertEquals("Beta", screen.getTitle().toString());
        // Largest first follows the widths: p2 (24), p1 (16), p0 (8).
        assertEquals(Arrays.asList("p2.jpg", "p1.jpg", "p0.jpg"), Device.rows(screen, R.id.txt_name));
        // The subtitle counts files here: (0/3).
        assertEquals("(0/3)", subtitle(screen));
    }

    @Test
    public void selectAllChecksEveryFile() throws Exception {
        RecoverdImageActivity screen = folder("Beta");
        menu(screen, R.id.select);
        assertEquals("(3/3)", subtitle(screen));
        for (String name : new String[]{"p0.jpg", "p1.jpg", "p2.jpg"})
            assertTrue(Device.row(screen, name).findViewById(R.id.img_check).isShown());
    }

    @Test
    public void sharingCheckedFilesSendsThem() throws Exception {
        RecoverdImageActivity screen = folder("Beta");
        // A long press checks p1 alone, so exactly one stream is sent.
        Device.row(screen, "p1.jpg").findViewById(R.id.siv).performLongClick();
        menu(screen, R.id.action_shareall);
        ArrayList<Uri> streams = shared(screen).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, streams.size());
        assertTrue(streams.get(0).getPath().endsWith("Beta/p1.jpg"));
    }

    @Test
    public void moreThan20CheckedFilesAreNotShared() throws Exception {
        // 21 files in one folder, one over the limit of 20.
        photos("Gamma", 21);
        RecoverdImageActivity screen = folder("Gamma");
        menu(screen, R.id.select);
        menu(screen, R.id.action_shareall);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(shows(screen.getWindow().getDecorView(), "You can share up to 20 files at a time."));
    }

    @Test
    public void deletingCheckedFilesRemovesThemFromDisk() throws Exception {
        RecoverdImageActivity screen = folder("Beta");
        // The long press starts selection, then the click on p2 checks it too.
        Device.row(screen, "p0.jpg").findViewById(R.id.siv).performLongClick();
        Device.row(screen, "p2.jpg").findViewById(R.id.siv).performClick();
        menu(screen, R.id.deleteall);
        assertEquals("2 item(s) deleted.", confirmDelete(screen.getSupportFragmentManager(), screen));
        assertFalse(new File(root, "Beta/p0.jpg").exists());
        assertFalse(new File(root, "Beta/p2.jpg").exists());
        // Only the unchecked p1 is left in the list.
        assertEquals(Arrays.asList("p1.jpg"), Device.rows(screen, R.id.txt_name));
    }

    @Test
    public void filesSortByNameAndByDateNewestFirst() throws Exception {
        RecoverdImageActivity screen = folder("Beta");
        menu(screen, R.id.sort_by_name);
        // File names sort ascending, unlike folder names.
        assertEquals(Arrays.asList("p0.jpg", "p1.jpg", "p2.jpg"), Device.rows(screen, R.id.txt_name));
        menu(screen, R.id.sort_by_lastModify);
        // p1 is Beta's only file with the later time (5000000), so it leads the date sort.
        assertEquals("p1.jpg", Device.rows(screen, R.id.txt_name).get(0));
    }

    static DialogFragment viewer(RecoverdImageActivity screen, String name) {
        // Outside selection mode, a tap on the image opens the viewer dialog under the tag
        // ImageViewerDialogFragment.
        Device.row(screen, name).findViewById(R.id.siv).performClick();
        Device.idle();
        DialogFragment viewer = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ImageViewerDialogFragment");
        assertTrue(viewer.getDialog().isShowing());
        return viewer;
    }

    @Test
    public void theViewerShowsTheFileInfo() throws Exception {
        DialogFragment viewer = viewer(folder("Beta"), "p1.jpg");
        viewer.getView().findViewById(R.id.btn_info).performClick();
        Device.idle();
        // The info dialog is a child of the viewer, so it is found through the viewer's child
        // fragment manager.
        View info = dialog(viewer.getChildFragmentManager(), "SimpleImageViewerFileInfoDialogFragment");
        assertEquals("p1.jpg", Device.text(info, R.id.txt_name));
        // "16x6" comes from jpeg(16, 6) for p1.
        assertEquals("16x6", Device.text(info, R.id.txt_dimesion));
        assertEquals(new File(root, "Beta/p1.jpg").getAbsolutePath(), Device.text(info, R.id.txtpath));
    }

    @Test
    public void theViewerSharesItsFile() throws Exception {
        RecoverdImageActivity screen = folder("Beta");
        viewer(screen, "p1.jpg").getView().findViewById(R.id.btn_share).performClick();
        Intent send = shared(screen);
        // A single file goes out as ACTION_SEND with one stream, not ACTION_SEND_MULTIPLE.
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath().endsWith("Beta/p1.jpg"));
    }

    @Test
    public void theViewerDeletesItsFile() throws Exception {
        RecoverdImageActivity screen = folder("Beta");
        DialogFragment viewer = viewer(screen, "p1.jpg");
        viewer.getView().findViewById(R.id.btn_delete).performClick();
        Device.idle();
        // The delete question sits in the viewer's child manager, and the single-file message
        // differs from the item count.
        assertEquals("The file was deleted.", confirmDelete(viewer.getChildFragmentManager(), screen));
        assertFalse(new File(root, "Beta/p1.jpg").exists());
        // Deleting closes the viewer, and the list drops p1 while keeping p2 before p0.
        assertFalse(viewer.isAdded());
        assertEquals(Arrays.asList("p2.jpg", "p0.jpg"), Device.rows(screen, R.id.txt_name));
    }

    @Test
    public void theResultScreenTellsTheFolderOfTheSavedFile() {
        File saved = new File(root, "Beta/p0.jpg");
        ResultScreenActivity screen = Device.start(ResultScreenActivity.class,
                new Intent(Device.app(), ResultScreenActivity.class).putExtra("path", saved.getPath()));
        // The expected text is the saved_in string formatted with the saved file's parent folder.
        assertEquals(screen.getString(R.string.saved_in, saved.getParent()), ((TextView) screen.findViewById(R.id.txt_result_folder)).getText().toString());
        screen.findViewById(R.id.btn_result_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theLoaderGathersTheRecoveredFoldersAndOpensThem() throws Exception {
        Activity host = Device.start(ResultScreenActivity.class);
        // Any activity can host the runner. Settling lets it finish its background pass and start
        // the next screen.
        new RecoverBGRunner(host).execute();
        Device.settle();
        // Only the two folders become groups; loose.jpg adds none.
        assertEquals(2, DataController_SingletonClass.getInstance().RecoverGroupModellList.size());
        assertEquals(RecoveredGroupActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSdCardExplanationLeadsToTheFolderPicker() throws Exception {
        RecoveredGroupActivity screen = groups();
        DialogFragment explanation = GivePermissionDialogFragment.getInstance(screen);
        explanation.show(screen.getSupportFragmentManager(), "sd");
        Device.idle();
        // The OK button must launch the document-tree picker for a result.
        explanation.getView().findViewById(R.id.btn_permission_ok).performClick();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void allFilesAccessGivenInSettingsStartsTheWork() throws Exception {
        // Started without granting storage, so the screen's own permission path has to bring the
        // list.
        RecoveredGroupActivity screen = Device.start(RecoveredGroupActivity.class);
        screen.ShowManageFilePermissionDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.next).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Grants all-files access while the settings screen is open, before the result comes back.
        Device.allFilesAccess(true);
        // Settings answers "cancelled" whatever the user did there.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Device.settle();
        assertFalse(screen.isFinishing());
        // The screen stays open and loads both folders, even though the result code was
        // RESULT_CANCELED.
        assertEquals(Arrays.asList("Beta", "Alpha"), Device.rows(screen, R.id.txt_name));
    }

    @Test
    public void aDeniedPhotoPermissionIsAskedForAgainAfterItsExplanation() {
        RecoveredGroupActivity screen = Device.start(RecoveredGroupActivity.class);
        String photos = Manifest.permission.READ_MEDIA_IMAGES;
        // With rationale set to true, the denial leads to an explanation dialog instead of giving
        // up.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(photos, true);
        screen.onRequestPermissionsResult(AppPermissionHandlerActivity.PERMISSIONS_MULTIPLE_REQUEST,
                new String[]{photos}, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        // Pressing the positive button must request the same photo permission again.
        assertArrayEquals(new String[]{photos}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void aFolderPickedOnTheSdCardIsKeptAndNotAskedForAgain() throws Exception {
        // Marks each app external files dir as removable, so the screen sees a removable volume.
        for (File dir : Device.app().getExternalFilesDirs(null)) ShadowEnvironment.setExternalStorageRemovable(dir, true);
        RecoveredGroupActivity screen = groups();
        // This call opens the document-tree picker for a result.
        screen.IsPermissionNeedToCheck();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A")));
        // A granted tree is recorded in preferences, and no second picker is started.
        assertTrue(new SharedPrefrence().GetStorageAccessPermission(screen));
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void aRecoveryFolderThatCannotBeListedShowsTheEmptyView() throws Exception {
        // Deletes children before parents, then "" resolves to root itself, so the recovery folder
        // is removed completely.
        for (String g : new String[]{"Alpha/p0.jpg", "Beta/p0.jpg", "Beta/p1.jpg", "Beta/p2.jpg", "Alpha", "Beta", "loose.jpg", ""})
            new File(root, g).delete();
        // A one-byte file in place of the folder means the path exists but cannot be listed as a
        // directory.
        Device.write(root, new byte[1]);
        RecoveredGroupActivity screen = groups();
        assertTrue(screen.findViewById(R.id.empty_view).isShown());
        assertFalse(screen.findViewById(R.id.dataViewer).isShown());
        // The screen falls back to the empty view, hides the list and shows no dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The screen rebuilt by the system, as when the device turns. */
    public static <T extends Activity> T turn(T screen) {
        // Reads the private controller field from Robolectric's activity shadow by reflection, so
        // the test can rebuild the activity the way the system would.
        ActivityController<T> controller = ReflectionHelpers.getField(shadowOf(screen), "controller");
        controller.recreate();
        Device.idle();
        // recreate builds a new activity instance, and controller.get returns that one. Callers
        // must use the returned screen.
        return controller.get();
    }

    @Test
    public void aViewerRebuiltByTheSystemWithoutItsFileCloses() throws Exception {
        RecoverdImageActivity screen = folder("Beta");
        viewer(screen, "p1.jpg");
        screen = turn(screen);
        // The viewer is not restored after the rebuild.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("ImageViewerDialogFragment"));
    }

    @Test
    public void aDeleteQuestionRebuiltByTheSystemWithoutItsListCloses() throws Exception {
        RecoveredGroupActivity screen = groups();
        Device.row(screen, "Beta").performLongClick();
        menu(screen, R.id.deleteall);
        screen = turn(screen);
        // The delete question is gone after the rebuild.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("DeleteSureDialogFragment"));
    }

    @Test
    public void theFileInfoRebuiltByTheSystemKeepsItsFile() throws Exception {
        FragmentActivity screen = Device.start(ResultScreenActivity.class);
        SimpleImageViewerFileInfoDialogFragment.newInstance(new File(root, "Beta/p1.jpg"), new SharedPrefrence())
                .show(screen.getSupportFragmentManager(), "info");
        Device.idle();
        screen = turn(screen);
        // After the rebuild, the info dialog is restored under its tag and still names p1.
        assertEquals("p1.jpg", Device.text(dialog(screen.getSupportFragmentManager(), "info"), R.id.txt_name));
    }

    @Test
    public void theSdCardExplanationRebuiltByTheSystemStillOpensThePicker() throws Exception {
        RecoveredGroupActivity screen = groups();
        GivePermissionDialogFragment.getInstance(screen).show(screen.getSupportFragmentManager(), "sd");
        Device.idle();
        screen = turn(screen);
        dialog(screen.getSupportFragmentManager(), "sd").findViewById(R.id.btn_permission_ok).performClick();
        // The explanation restored after the rebuild still starts the picker from its OK button.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
    }
}
