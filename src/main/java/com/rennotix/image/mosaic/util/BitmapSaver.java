package com.rennotix.image.mosaic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.view.View;

import com.rennotix.image.mosaic.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws views into pictures and saves pictures to the app's folder under Pictures.
 */
public class BitmapSaver {
    /** The view as it is drawn, at its laid-out size. */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Writes the picture as a PNG under App.getSavePath() and tells the media store; its path, or null. */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        File file = new File(App.getInstance().getSavePath(), System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        return file.getAbsolutePath();
    }
}
