/*
 * Helpers shared by the jigsaw and nine-grid tests. write puts a solid-colour PNG under DCIM on
 * external storage, and caller gives a running activity to start screens from. save goes through
 * the ad gate, while saved and read look at what the app wrote to its save folder. Each call to
 * save sets the ad flags itself, so the gate dialog is there to skip.
 */
package com.rennotix.image.mosaic.jigsaw;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.rennotix.image.mosaic.App;
import com.rennotix.image.mosaic.R;
import com.rennotix.image.mosaic.account.Screens;
import com.rennotix.image.mosaic.ads.AdConfig;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** Pictures on the device's shared storage and the save gate, for these tests. */
final class Pictures {
    static File write(String name, int width, int height, int color) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        // mkdirs makes sure DCIM exists before the stream opens the file.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so the colour read back is the one
            // erased in.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A screen of the app that starts the screen under test. */
    static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static File[] saved() {
        File[] files = new File(App.getInstance().getSavePath()).listFiles();
        // listFiles gives null when the folder does not exist, as before any save, so an empty
        // array is returned and counts come out 0.
        return files == null ? new File[0] : files;
    }

    static Bitmap read(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Taps the top bar's save and skips the ad the gate offers. */
    static void save(Activity activity) throws InterruptedException {
        AdConfig.adEnabled = true;
        AdConfig.reviewMode = false;
        activity.findViewById(R.id.top_bar_right_image).performClick();
        Dialog gate = ShadowDialog.getLatestDialog();
        gate.findViewById(R.id.tv_ad_tip_skip).performClick();
        // Waits so the saved files and the toast exist before the caller checks them.
        Screens.waitFor(1500);
    }
}
