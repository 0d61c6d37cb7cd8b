package com.rennotix.image.mosaic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers: writing a bitmap to a file and drawing one bitmap over another.
 */
public class BitmapUtils {

    /**
     * Writes the bitmap as a JPEG with a new file name into the folder and returns the file's
     * path, or null when it could not be written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String folder) {
        FileUtils.createDirs(folder);
        File file = new File(folder, FileNameUtils.newFileName());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    /** Draws the overlay over the whole of the background, stretched to its size. */
    public static Bitmap mergeBitmap(Bitmap background, Bitmap overlay) {
        Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(overlay, null, new Rect(0, 0, result.getWidth(), result.getHeight()), null);
        return result;
    }
}
