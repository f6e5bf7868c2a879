/*
 * Robolectric tests for the custom views and file helpers the screens use: a square image cell,
 * FileUtis' header-based type guess and multi-file sharing, and the radio-group and expandable
 * layouts inflated from the scan filter dialog. Files are written under Device.storage(), and the
 * layout tests measure a freshly inflated dialog_scan_filter each time.
 */
package com.dalsafen.photosrecovery.View.customs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.dalsafen.photosrecovery.Device;
import com.dalsafen.photosrecovery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The custom views and file helpers the screens are built from. */
@RunWith(RobolectricTestRunner.class)
public class CustomsTest {
    /**
     * JUnit makes a new test instance per test method, so each test gets its own set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * EXACTLY forces the given size, so any other measured size comes from the view itself.
     */
    private static int spec(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    @Test
    public void aGridCellIsAsHighAsItIsWide() {
        SquareImageView cell = new SquareImageView(activity, null);
        // Width 150 and height 40 are both exact, yet height comes out 150: the cell copies its
        // width.
        cell.measure(spec(150), spec(40));
        assertEquals(150, cell.getMeasuredWidth());
        assertEquals(150, cell.getMeasuredHeight());
    }

    @Test
    public void aFileIsToldByItsHeaderNotItsName() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        File root = Device.storage();
        // JPEG bytes in a file named .dat still give ".jpg", so the name's extension is ignored.
        assertEquals(".jpg", FileUtis.guessExtensionFromHeader(Device.write(new File(root, "rec/f1.dat"), jpeg.toByteArray())));
        // Likewise a PDF header in a file named .jpg gives ".pdf".
        assertEquals(".pdf", FileUtis.guessExtensionFromHeader(Device.write(new File(root, "rec/f2.jpg"), "%PDF-1.4\n%\n".getBytes())));
        // A file that does not exist falls back to ".bin" rather than throwing.
        assertEquals(".bin", FileUtis.guessExtensionFromHeader(new File(root, "rec/missing")));
    }

    /**
     * Shares the files and unwraps the chooser to the send intent, checking that the receiver is
     * granted read access to the URIs.
     */
    private Intent shared(List<File> files) {
        FileUtis.shareMultipleFilesAllType(activity, files);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return send;
    }

    @Test
    public void oneFileIsSentAloneAndSeveralTogetherReadableByTheReceiver() throws Exception {
        // The files sit under VendorPhotoRecovery/Other, and the shared URI keeps that tail behind
        // the app's provider authority.
        File a = Device.write(new File(Device.storage(), "VendorPhotoRecovery/Other/a.jpg"), new byte[]{1});
        File b = Device.write(new File(Device.storage(), "VendorPhotoRecovery/Other/b.pdf"), new byte[]{2});

        Intent one = shared(Collections.singletonList(a));
        assertEquals(Intent.ACTION_SEND, one.getAction());
        Uri uri = one.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("com.dalsafen.photosrecovery.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/Other/a.jpg"));

        // Two files switch the action to SEND_MULTIPLE with both URIs in one list.
        Intent two = shared(Arrays.asList(a, b));
        assertEquals(Intent.ACTION_SEND_MULTIPLE, two.getAction());
        assertEquals(2, two.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class).size());
    }

    private ViewGroup filterDialog() {
        return (ViewGroup) activity.getLayoutInflater().inflate(R.layout.dialog_scan_filter, null);
    }

    @Test
    public void aPresetGroupKeepsOneCheckedAndTellsEachChange() {
        ViewGroup dialog = filterDialog();
        PresetRadioGroup group = dialog.findViewById(R.id.small_radioGroup);
        List<Integer> told = new ArrayList<>();
        // The listener records only the id of each call.
        group.setOnCheckedChangeListener((g, button, checked, id) -> told.add(id));
        RadioButton kb70 = dialog.findViewById(R.id.preset_value_button_20);
        RadioButton kb80 = dialog.findViewById(R.id.preset_value_button_50);

        kb70.performClick();
        kb80.performClick();
        // A second click on the checked button is a repeat and adds nothing.
        kb80.performClick();
        assertFalse(kb70.isChecked());
        assertTrue(kb80.isChecked());
        assertEquals(R.id.preset_value_button_50, group.getCheckedId());
        // Only two calls arrive, one for each button that became checked; unchecking the first
        // adds no entry.
        assertEquals(Arrays.asList(R.id.preset_value_button_20, R.id.preset_value_button_50), told);
    }

    @Test
    public void aCollapsedLayoutTakesNoSpaceUntilExpanded() {
        ViewGroup dialog = filterDialog();
        ExpandableLayout expandable = dialog.findViewById(R.id.expandable_layout);
        List<Float> told = new ArrayList<>();
        expandable.setOnExpansionUpdateListener((fraction, state) -> told.add(fraction));
        // UNSPECIFIED height lets the dialog report its natural height, so hidden content shows up
        // as missing height.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        dialog.measure(spec(480), unspecified);
        int collapsed = dialog.getMeasuredHeight();

        expandable.expand();
        dialog.measure(spec(480), unspecified);
        assertTrue(expandable.getMeasuredHeight() > 0);
        // The dialog grows by exactly the expanded layout's height.
        assertEquals(collapsed + expandable.getMeasuredHeight(), dialog.getMeasuredHeight());

        expandable.collapse();
        dialog.measure(spec(480), unspecified);
        assertEquals(collapsed, dialog.getMeasuredHeight());
        // The listener saw exactly two fractions, 1 on expand and 0 on collapse.
        assertEquals(Arrays.asList(1f, 0f), told);
    }
}
