package com.rennotix.image.mosaic;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

import java.io.OutputStream;

/** Legacy graphics' bitmap that also keeps its record of the drawing on each bitmap written out. */
@Implements(Bitmap.class)
public class WrittenBitmap extends ShadowLegacyBitmap {
    private static final StringBuffer drawn = new StringBuffer();

    @Implementation
    @Override
    protected boolean compress(Bitmap.CompressFormat format, int quality, OutputStream stream) {
        drawn.append(getDescription()).append('\n');
        return super.compress(format, quality, stream);
    }

    public static void forget() {
        drawn.setLength(0);
    }

    /** Asserts that the record of the drawing on a picture written out holds part. */
    public static void assertDrawn(String part) {
        String record = drawn.toString();
        assertTrue(record, record.contains(part));
    }
}
