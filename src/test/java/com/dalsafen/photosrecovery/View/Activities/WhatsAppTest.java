/*
 * Exercises the album screen on the sent-images and sent-documents folders. Each test writes real
 * bytes into a folder, opens AlbumDetailsActivity with a path and a source label, and then drives
 * its rows, checkboxes and buttons. The helpers build on each other: open fills the sent-images
 * folder and starts the screen, row scrolls a position into view so it has a bound holder, and
 * check clicks that holder's checkbox. Sharing, viewing and recovery are verified through the
 * intents and the service the screen starts. Recovery is run to the end by building the service
 * from its start intent and joining its worker thread.
 */
package com.dalsafen.photosrecovery.View.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsafen.photosrecovery.Device;
import com.dalsafen.photosrecovery.Global.ConstantHandler;
import com.dalsafen.photosrecovery.R;
import com.dalsafen.photosrecovery.View.Services.DownloadWhatsAppMediaService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.TreeSet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WhatsAppTest {
    /**
     * The sent-images folder, built from its constant in setUp; open and several tests write their
     * files into it.
     */
    private File sent;
    /**
     * Bytes of a small real JPEG, made once per test; shared streams and recovered copies are
     * compared byte for byte against this array.
     */
    private byte[] jpeg;

    @Before
    public void setUp() {
        // Clears the process-wide default uncaught-exception handler, so an exception on a worker
        // thread is not routed to a handler set earlier in this JVM.
        Thread.setDefaultUncaughtExceptionHandler(null);
        Device.storage();
        // Registers the file provider with the test runtime, so the content URIs the screen builds
        // for viewing and sharing can be created.
        Robolectric.setupContentProvider(FileProvider.class);
        sent = new File(ConstantHandler.WHATSAPPIMAGESSENT);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 2x2 bitmap compressed at quality 90 gives valid JPEG bytes rather than a bare byte
        // pattern, so the screen treats the files as images.
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        jpeg = out.toByteArray();
    }

    /**
     * Writes files IMG-0.jpg up to IMG-(files-1).jpg into the sent folder and then opens the album
     * on that folder. For example, open(3) writes IMG-0, IMG-1 and IMG-2, and open(0) writes
     * nothing, so only files a test wrote itself will show.
     */
    private AlbumDetailsActivity open(int files) throws Exception {
        for (int i = 0; i < files; i++)
            Device.write(new File(sent, "IMG-" + i + ".jpg"), jpeg);
        AlbumDetailsActivity album = Device.start(AlbumDetailsActivity.class, new Intent(Device.app(), AlbumDetailsActivity.class)
                .putExtra("path", ConstantHandler.WHATSAPPIMAGESSENT).putExtra("from", "Sent Images"));
        Device.settle();
        return album;
    }

    /**
     * RecyclerView binds holders only for rows on screen, and findViewHolderForAdapterPosition
     * returns null for unbound positions. Scrolling first and letting the main looper idle makes
     * far rows, such as position 60 of 61, reachable.
     */
    private static RecyclerView.ViewHolder row(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.images_recycleView);
        list.scrollToPosition(position);
        Device.idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Clicks the row's checkbox, not the row itself; a click on the row opens the file instead, as
     * tappingAnImageViewsIt shows.
     */
    private static void check(Activity screen, int position) {
        row(screen, position).itemView.findViewById(R.id.checkbox_single).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theSentImagesTileListsTheFilesOfTheSentFolder() throws Exception {
        // Only the two plain files may appear: the dot-prefixed file and the Private subfolder are
        // there to prove that both are left out of the count and the list.
        Device.write(new File(sent, "a.jpg"), jpeg);
        Device.write(new File(sent, "b.jpg"), jpeg);
        Device.write(new File(sent, ".hidden.jpg"), jpeg);
        new File(sent, "Private").mkdirs();
        Device.allFilesAccess(true);
        Activity home = Device.start(HomeActivity.class);
        home.findViewById(R.id.hidden_images_ll).performClick();
        AlbumDetailsActivity album = (AlbumDetailsActivity) Device.next(home);
        Device.settle();

        assertEquals("2 Sent Images", text(album, R.id.photos_count_txtView));
        assertEquals(2, ((RecyclerView) album.findViewById(R.id.images_recycleView)).getAdapter().getItemCount());
        // The titles go into a sorted set, so the assertion does not depend on the order the
        // adapter lists the files in; its toString gives "[a.jpg, b.jpg]".
        TreeSet<String> titles = new TreeSet<>();
        for (int i = 0; i < 2; i++)
            titles.add(((TextView) row(album, i).itemView.findViewById(R.id.title)).getText().toString());
        assertEquals("[a.jpg, b.jpg]", titles.toString());
    }

    @Test
    public void sentDocumentsOpenByTheirType() throws Exception {
        File docs = new File(ConstantHandler.WHATSAPPDOCSSENT);
        // One file has a pdf extension and one has none, to check how the MIME type of the view
        // intent follows the file name.
        Device.write(new File(docs, "report.pdf"), "%PDF-1.4".getBytes());
        Device.write(new File(docs, "blob"), "abc".getBytes());
        AlbumDetailsActivity album = Device.start(AlbumDetailsActivity.class, new Intent(Device.app(), AlbumDetailsActivity.class)
                .putExtra("path", ConstantHandler.WHATSAPPDOCSSENT).putExtra("from", "Sent Documents"));
        Device.settle();
        for (int i = 0; i < 2; i++) {
            row(album, i).itemView.performClick();
            // A document row starts a chooser, so the view intent is read from the chooser's
            // EXTRA_INTENT.
            Intent view = shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            // The name is taken from the activity's own list at the same position, so the expected
            // type matches whichever file that row holds.
            String name = album.albumDetailsList.get(i).getName();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // The file with no extension falls back to the wildcard type, and the pdf file gets
            // the PDF type.
            assertEquals(name.equals("blob") ? "*/*" : "application/pdf", view.getType());
            // The URI is percent-encoded, so the space in the documents folder name appears as
            // %20.
            assertTrue(view.getData().toString().endsWith("/WhatsApp%20Documents/Sent/" + name));
        }
    }

    @Test
    public void withoutTheSentFolderNoFilesAreShown() throws Exception {
        // No files are written, so the album has nothing to list.
        AlbumDetailsActivity album = open(0);
        assertEquals(View.VISIBLE, album.findViewById(R.id.empty_list_ll).getVisibility());
        assertEquals(View.GONE, album.findViewById(R.id.share_btn).getVisibility());
        assertEquals(View.GONE, album.findViewById(R.id.select_all_checbox_btn).getVisibility());
    }

    @Test
    public void sharingSendsTheCheckedImages() throws Exception {
        AlbumDetailsActivity album = open(3);
        // Positions 0 and 2 are checked and 1 is skipped, so the share must carry the checked
        // files only, not the first two.
        check(album, 0);
        check(album, 2);
        assertEquals("2 File(s)", text(album, R.id.filesCount_textView));

        album.findViewById(R.id.share_btn).performClick();
        // Sharing goes through a chooser; the send intent itself is its EXTRA_INTENT.
        Intent send = shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/jpeg", send.getType());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        // Each stream URI's last segment names a file in the activity's cache directory, so
        // sharing copies every checked image there. Each copy must match the original JPEG
        // exactly.
        for (Uri uri : streams)
            assertArrayEquals(jpeg, Files.readAllBytes(new File(album.getCacheDir(), uri.getLastPathSegment()).toPath()));
    }

    @Test
    public void tappingAnImageViewsIt() throws Exception {
        AlbumDetailsActivity album = open(1);
        row(album, 0).itemView.performClick();
        // Unlike a document, an image opens without a chooser: the started intent is the view
        // intent itself, with a content URI under the app's provider authority.
        Intent view = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals("content://com.dalsafen.photosrecovery.provider/external/Android/media/com.whatsapp/WhatsApp/Media/WhatsApp%20Images/Sent/IMG-0.jpg",
                view.getData().toString());
    }

    @Test
    public void aLongPressShowsTheDetails() throws Exception {
        // 3000 bytes is 2.93 KB, and the dialog must show "2 KB", so the size is cut down to whole
        // kilobytes rather than rounded.
        Device.write(new File(sent, "big.jpg"), new byte[3000]);
        // open(0) adds no IMG files, so big.jpg is the only row, at position 0.
        AlbumDetailsActivity album = open(0);
        row(album, 0).itemView.performLongClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("big.jpg", ((TextView) details.findViewById(R.id.filename_txtView)).getText().toString());
        assertEquals("2 KB", ((TextView) details.findViewById(R.id.filesize_txtView)).getText().toString());
        assertEquals(sent + "/big.jpg", ((TextView) details.findViewById(R.id.filepath_txtView)).getText().toString());
        details.findViewById(R.id.cross_btn).performClick();
        assertFalse(details.isShowing());
    }

    @Test
    public void aSixtyFirstImageCannotBeChecked() throws Exception {
        // 61 files fill positions 0 to 60, one more than the selection limit.
        AlbumDetailsActivity album = open(61);
        // Select-all stops at 60 files and also shows a dialog; that dialog is dismissed so the
        // next dialog can be told apart from it.
        album.findViewById(R.id.select_all_checbox_btn).performClick();
        assertEquals("60 File(s)", text(album, R.id.filesCount_textView));
        Dialog cap = ShadowDialog.getLatestDialog();
        cap.dismiss();

        // Position 60 is the sixty-first file. Checking it must leave both the list item and the
        // on-screen checkbox unchecked and the count at 60.
        check(album, 60);
        assertFalse(album.albumDetailsList.get(60).isChecked());
        assertFalse(((CheckBox) row(album, 60).itemView.findViewById(R.id.checkbox_single)).isChecked());
        assertEquals("60 File(s)", text(album, R.id.filesCount_textView));
        Dialog refused = ShadowDialog.getLatestDialog();
        // The refusal must be a new dialog that is still showing, not the select-all dialog that
        // was dismissed above.
        assertNotSame(cap, refused);
        assertTrue(refused.isShowing());
        assertEquals("You can select up to 60 files at a time.", ((TextView) refused.findViewById(R.id.share_prompt)).getText().toString());
    }

    @Test
    public void recoverNowCopiesTheCheckedImagesAndShowsTheProgress() throws Exception {
        AlbumDetailsActivity album = open(3);
        check(album, 0);
        check(album, 1);
        // Granting notification posting first lets the recover click go straight to the progress
        // screen and service, instead of asking as in recoverNowFirstAsksToPostNotifications.
        shadowOf(Device.app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        album.findViewById(R.id.recoverNow_btn_ll).performClick();
        Activity progress = Device.next(album);
        Intent started = shadowOf(album).getNextStartedService();
        // The runtime does not run started services by itself, so the service is built from the
        // intent the screen started and given its start command by hand.
        DownloadWhatsAppMediaService service = Robolectric.buildService(DownloadWhatsAppMediaService.class, started)
                .create().startCommand(0, 1).get();
        ((Thread) ReflectionHelpers.getField(service, "worker")).join();
        // Lets the main looper run the progress updates that were posted to the progress screen
        // while the worker ran.
        Device.idle();

        for (int i = 0; i < 2; i++) {
            File copy = new File(ConstantHandler.IMAGES_DESTINATION_PATH, album.albumDetailsList.get(i).getName());
            assertArrayEquals(jpeg, Files.readAllBytes(copy.toPath()));
        }
        // Exactly two files in the destination folder show that the unchecked IMG file was not
        // copied.
        assertEquals(2, new File(ConstantHandler.IMAGES_DESTINATION_PATH).list().length);
        assertEquals("Progress: 100% Completed", text(progress, R.id.percentage_complete_txt));
        assertEquals("Recovered 2 of 2 files successfully", text(progress, R.id.recovered_files_txt));
    }

    @Test
    public void recoverNowFirstAsksToPostNotifications() throws Exception {
        AlbumDetailsActivity album = open(1);
        check(album, 0);
        // Notification posting has not been granted in this test, so the click must ask for it and
        // start no service.
        album.findViewById(R.id.recoverNow_btn_ll).performClick();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(album).getLastRequestedPermission().requestedPermissions);
        assertNull(shadowOf(album).getNextStartedService());

        // Request code 1 with a denied result stands for the user refusing; the screen answers
        // with a toast and still does not start recovery.
        album.onRequestPermissionsResult(1, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Notification permission is required to send notifications.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stopRecoveryStopsTheServiceAndGoesHome() throws Exception {
        AlbumDetailsActivity album = open(2);
        check(album, 0);
        shadowOf(Device.app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        album.findViewById(R.id.recoverNow_btn_ll).performClick();
        Activity progress = Device.next(album);

        // Stopping recovery must stop the service, return to the home screen and finish the
        // progress screen, all from one click.
        progress.findViewById(R.id.stopRecoveryBtn).performClick();
        assertEquals(DownloadWhatsAppMediaService.class.getName(),
                shadowOf(progress).getNextStoppedService().getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), shadowOf(progress).getNextStartedActivity().getComponent().getClassName());
        assertTrue(progress.isFinishing());
    }

    @Test
    public void recoverNowStartsOnAndroid10WithoutAskingForNotifications() throws Exception {
        AlbumDetailsActivity album = open(1);
        check(album, 0);
        // SDK_INT is lowered to Android 10 (API 29). POST_NOTIFICATIONS became a runtime
        // permission only in API 33, so recovery must start without asking for it.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            album.findViewById(R.id.recoverNow_btn_ll).performClick();
        } finally {
            // Restores the real SDK level even if the click throws, so later tests in the same JVM
            // see the true value.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(DownloadProgressActivity.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
        assertEquals(DownloadWhatsAppMediaService.class.getName(), shadowOf(album).getNextStartedService().getComponent().getClassName());
    }
}
