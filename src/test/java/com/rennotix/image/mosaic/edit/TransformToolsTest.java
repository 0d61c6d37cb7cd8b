/*
 * Drives the rotate, flip and crop tool screens on the 40x20 picture from EditTestBase and checks
 * what each one hands back. A screen that saves returns a new file path, which the tests read with
 * ImageIO to check the size and colours. A screen with no net change closes without a result. turn
 * waits until the view shows the new width, so the next step does not act on a picture mid-change.
 * The last test points picture at a folder to show that taps made before the picture loads do
 * nothing.
 */
package com.rennotix.image.mosaic.edit;

import static com.rennotix.image.mosaic.WrittenBitmap.assertDrawn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennotix.image.mosaic.R;
import com.rennotix.image.mosaic.account.Screens;
import com.rennotix.image.mosaic.activity.PicEditCropActivity;
import com.rennotix.image.mosaic.activity.PicEditFlipActivity;
import com.rennotix.image.mosaic.activity.PicEditRotateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

/** Rotate, flip and crop, each on the 40x20 picture. */
@RunWith(RobolectricTestRunner.class)
public class TransformToolsTest extends EditTestBase {

    /**
     * width is the intrinsic width expected after the tap, for example 20 after one right turn of
     * the 40-wide picture and 40 once it is turned back; the screen must also still be open.
     */
    private static void turn(PicEditRotateActivity activity, int button, int width) throws Exception {
        activity.findViewById(button).performClick();
        ImageView view = activity.findViewById(R.id.photoView);
        Screens.waitFor(() -> {
            Drawable shown = view.getDrawable();
            return shown.getIntrinsicWidth() == width && !activity.isFinishing();
        });
    }

    @Test
    public void rotateRightSavesTurnedPicture() throws Exception {
        PicEditRotateActivity activity = start(PicEditRotateActivity.class);
        waitShown(activity, R.id.photoView);
        // A right turn swaps the sides, so the saved picture is 20 wide and 40 high.
        turn(activity, R.id.rotateRight, 20);
        save(activity);
        BufferedImage saved = read(result(activity));
        assertEquals(20, saved.getWidth());
        assertEquals(40, saved.getHeight());
    }

    @Test
    public void rotateBackToStartClosesWithoutResult() throws Exception {
        PicEditRotateActivity activity = start(PicEditRotateActivity.class);
        waitShown(activity, R.id.photoView);
        turn(activity, R.id.rotateRight, 20);
        // Right then left returns to the start, so save finds nothing changed and the screen
        // closes without a result.
        turn(activity, R.id.rotateLeft, 40);
        save(activity);
        assertNull(result(activity));
    }

    @Test
    public void flipHorizontallySavesPicture() throws Exception {
        PicEditFlipActivity activity = start(PicEditFlipActivity.class);
        waitShown(activity, R.id.photo_view);
        ((CheckBox) activity.findViewById(R.id.cb_flip_h)).setChecked(true);
        save(activity);
        assertSameSize(result(activity));
        // The shadow must have recorded a mirror in x only: x scaled by -1 and y kept at 1.
        assertDrawn("using matrix Matrix[pre=[], set={scale=-1.0 1.0}, post=[]]");
    }

    @Test
    public void flipWithNothingCheckedClosesWithoutResult() throws Exception {
        PicEditFlipActivity activity = start(PicEditFlipActivity.class);
        waitShown(activity, R.id.photo_view);
        // With no box checked there is nothing to save.
        save(activity);
        assertNull(result(activity));
    }

    @Test
    public void tapsBeforeThePictureHasLoadedDoNothing() throws Exception {
        // A folder never loads as a picture, so the screens stay before the picture arrives.
        File loading = new File(new File(picture).getParentFile(), "loading");
        // mkdir must succeed so that the path really names a folder.
        assertTrue(loading.mkdir());
        picture = loading.getAbsolutePath();
        PicEditRotateActivity rotate = start(PicEditRotateActivity.class);
        // These taps come before any picture is shown, and the rotate screen closes with no
        // result.
        rotate.findViewById(R.id.rotateRight).performClick();
        save(rotate);
        assertNull(result(rotate));
        PicEditFlipActivity flip = start(PicEditFlipActivity.class);
        ((CheckBox) flip.findViewById(R.id.cb_flip_h)).setChecked(true);
        // Checking a box before the picture has loaded opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        save(flip);
        // Even after the wait the flip screen is still open, so its save did nothing.
        Screens.waitFor(300);
        assertFalse(flip.isFinishing());
    }

    @Test
    public void cropSquareSavesMiddleOfPicture() throws Exception {
        PicEditCropActivity activity = start(PicEditCropActivity.class);
        waitShown(activity, R.id.crop_image_view);
        RecyclerView modes = activity.findViewById(R.id.recycler_crop);
        // The crop screen offers six modes; item 1 gives a square window, as the 20x20 result
        // shows.
        assertEquals(6, modes.getAdapter().getItemCount());
        clickItem(modes, 1);
        save(activity);
        BufferedImage saved = read(result(activity));
        // The largest square in a 40x20 picture is 20x20, and centred it covers source columns 10
        // to 29.
        assertEquals(20, saved.getWidth());
        assertEquals(20, saved.getHeight());
        // The window is centred: its left half is the red part, its right half the blue.
        assertTrue((saved.getRGB(2, 10) >> 16 & 0xFF) > 200);
        // Column 17 of the crop is source column 27, in the blue half; the line above reads column
        // 2, which is source column 12, in the red half. The shift and mask pick the red byte and
        // the blue byte of the packed RGB value.
        assertTrue((saved.getRGB(17, 10) & 0xFF) > 200);
    }
}
