/*
 * Tests the nine-grid screen, which cuts one picture into a grid of pieces and saves each piece as
 * its own file. open starts the screen the way the app does, through the companion's start from a
 * plain caller activity, and then waits for the picture to load. The tests cover the piece count
 * and size for the column options, the line-width seek bar, the shape list, a save with no
 * picture, and a start with an empty path or no extra. Saves go through Pictures.save, and the
 * files are read back from the app's save folder.
 */
package com.rennotix.image.mosaic.jigsaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.rennotix.image.mosaic.R;
import com.rennotix.image.mosaic.account.Screens;
import com.rennotix.image.mosaic.activity.NineCropActivity;
import com.rennotix.image.mosaic.view.NineCropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The nine-grid crop screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class NineCropTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    private NineCropActivity open(String path) throws InterruptedException {
        Activity caller = Pictures.caller();
        NineCropActivity.Companion.start(caller, path);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        NineCropActivity activity = Robolectric.buildActivity(NineCropActivity.class, intent).setup().get();
        // Gives the screen time to decode the picture and lay out before a test reads sizes from
        // it.
        Screens.waitFor(800);
        return activity;
    }

    @Test
    public void threeColumnsSaveNinePieces() throws Exception {
        NineCropActivity activity = open(Pictures.write("a.png", 300, 300, Color.RED).getPath());
        // Read before the save, because the expected piece size is worked out from the view's
        // width.
        int width = activity.findViewById(R.id.nineCropView).getWidth();
        Pictures.save(activity);
        assertEquals("保存成功~", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        File[] pieces = Pictures.saved();
        // The default is three columns, so nine pieces are written.
        assertEquals(9, pieces.length);
        for (File piece : pieces) {
            Bitmap bitmap = Pictures.read(piece);
            // Each side is the view width less 20, divided by three with integer division; a
            // 300-wide view gives (300 - 20) / 3 = 93.
            assertEquals((width - 20) / 3, bitmap.getWidth());
            assertEquals((width - 20) / 3, bitmap.getHeight());
        }
    }

    @Test
    public void columnsAndLineSetThePieces() throws Exception {
        NineCropActivity activity = open(Pictures.write("a.png", 300, 300, Color.RED).getPath());
        NineCropView view = activity.findViewById(R.id.nineCropView);
        activity.findViewById(R.id.rb_columns_four).performClick();
        // crop() returns the pieces for the current setting: the four option yields 4 pieces and
        // the sixteen option 16.
        assertEquals(4, view.crop().size());
        activity.findViewById(R.id.rb_columns_sixteen).performClick();
        assertEquals(16, view.crop().size());
        activity.findViewById(R.id.rb_nine_crop_line).performClick();
        // In line mode the column choices are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.rgColumns).getVisibility());
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(25);
        // Progress 25 shows as a line width of 3.
        assertEquals("3", ((TextView) activity.findViewById(R.id.tvLine)).getText().toString());
        // With the sixteen-piece grid still set, a piece is the width less three gaps of 3.5,
        // split four ways and truncated; a 300-wide view gives (300 - 10.5) / 4 = 72.
        assertEquals((int) ((view.getWidth() - 3 * 3.5f) / 4), view.crop().get(0).getWidth());
    }

    @Test
    public void shapeItemZeroClearsTheShape() throws Exception {
        NineCropActivity activity = open(Pictures.write("a.png", 300, 300, Color.RED).getPath());
        NineCropView view = activity.findViewById(R.id.nineCropView);
        activity.findViewById(R.id.rb_nine_crop_shape).performClick();
        Screens.waitFor(300);
        RecyclerView shapes = activity.findViewById(R.id.recyclerShape);
        // Shape item 1 is applied to every piece, and each bitmap's shadow description names the
        // raw resource it was drawn with.
        shapes.findViewHolderForAdapterPosition(1).itemView.performClick();
        Screens.waitFor(500);
        for (Bitmap piece : view.crop()) {
            assertTrue(shadowOf(piece).getDescription().contains("raw/ic_shape_d02"));
        }
        // Item 0 removes the shape again, so the first piece no longer names that resource.
        shapes.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(shadowOf(view.crop().get(0)).getDescription().contains("raw/ic_shape_d02"));
    }

    @Test
    public void emptyCropShowsTheSaveError() throws Exception {
        // The path names a file that was never written, so the view has no pieces to save.
        NineCropActivity activity = open(new File(app.getCacheDir(), "gone.png").getPath());
        Pictures.save(activity);
        assertFalse(activity.isFinishing());
        assertEquals(0, Pictures.saved().length);
        // The failed save keeps the screen open, writes no file and shows the error in a dialog.
        assertTrue(Screens.dialogText().contains("保存失败，请检查图片是否异常|"));
    }

    @Test
    public void emptyPathStartsNothingAndMissingExtraCloses() {
        Activity caller = Pictures.caller();
        // start with an empty path starts nothing, and a screen built with no extra finishes
        // during setup.
        NineCropActivity.Companion.start(caller, "");
        assertNull(shadowOf(caller).getNextStartedActivity());
        assertTrue(Robolectric.buildActivity(NineCropActivity.class).setup().get().isFinishing());
    }
}
