/*
 * Checks ImageSaver round trips. A bitmap saved under the app's files folder reads back with its
 * size and pixels, a missing file loads as null, and saving a null bitmap reports -1 instead of 1.
 */
package com.dalsafen.photosrecovery.Utill.Opeartions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.dalsafen.photosrecovery.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Native graphics mode makes bitmap encoding and decoding real, so the pixel read back is the
 * colour that was written.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaverTest {
    @Test
    public void aSavedBitmapLoadsBackWithItsSize() {
        Bitmap bitmap = Bitmap.createBitmap(12, 7, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ImageSaver saver = new ImageSaver(Device.app()).setDirectory("temp").setFileName("a.png");
        assertEquals(1, saver.save(bitmap));
        assertTrue(new File(Device.app().getFilesDir(), "temp/a.png").isFile());
        Bitmap back = new ImageSaver(Device.app()).setDirectory("temp").setFileName("a.png").load();
        assertEquals(12, back.getWidth());
        assertEquals(7, back.getHeight());
        assertEquals(Color.RED, back.getPixel(3, 3));
    }

    @Test
    public void aMissingImageLoadsAsNull() {
        assertNull(new ImageSaver(Device.app()).setDirectory("temp").setFileName("none.png").load());
    }

    @Test
    public void anImageThatDidNotDecodeIsNotReportedSaved() {
        // Three arbitrary bytes are no image, so BitmapFactory returns null and save receives
        // null.
        Bitmap none = BitmapFactory.decodeByteArray(new byte[]{1, 2, 3}, 0, 3);
        assertEquals(-1, new ImageSaver(Device.app()).setDirectory("temp").setFileName("b.png").save(none));
    }
}
