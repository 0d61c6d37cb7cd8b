/*
 * Runs the filter, text and graffiti editors on EditTestBase's 40x20 picture. Each test starts an
 * editor, waits until its picture view shows and then saves. A save with no change leaves no
 * result, while an edited save returns a picture of the same size. What went into the saved
 * picture is checked through WrittenBitmap's record of each compressed bitmap and through
 * Robolectric's recording canvas.
 */
package com.rennotix.image.mosaic.edit;

import static com.rennotix.image.mosaic.WrittenBitmap.assertDrawn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennotix.image.mosaic.R;
import com.rennotix.image.mosaic.account.Screens;
import com.rennotix.image.mosaic.activity.PicEditFilterActivity;
import com.rennotix.image.mosaic.activity.PicEditGraffitiActivity;
import com.rennotix.image.mosaic.activity.PicEditTextActivity;
import com.zero.magicshow.stickers.StickerView;
import com.zero.magicshow.stickers.TextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lib.magic.show.core.filter.type.FilterItem;

/** Filter, text stickers and graffiti, each on the 40x20 picture. */
@RunWith(RobolectricTestRunner.class)
public class DrawToolsTest extends EditTestBase {

    @Test
    public void filterSavesFilteredPicture() throws Exception {
        PicEditFilterActivity activity = start(PicEditFilterActivity.class);
        waitShown(activity, R.id.magic_image_view);
        RecyclerView filters = activity.findViewById(R.id.recycler_filter);
        // Position 2 in the filter list is the one whose matrix must equal SEPIA's, compared with
        // zero tolerance against the filter left on the image view.
        clickItem(filters, 2);
        save(activity);
        assertSameSize(result(activity));
        // The saved picture is drawn through a colour matrix, the one of the filter picked.
        assertDrawn(" with ColorMatrixColorFilter");
        ColorMatrix applied = new ColorMatrix();
        ((ColorMatrixColorFilter) ((ImageView) activity.findViewById(R.id.magic_image_view)).getColorFilter()).getColorMatrix(applied);
        assertArrayEquals(FilterItem.SEPIA.getColorMatrix(), applied.getArray(), 0);
    }

    @Test
    public void noFilterClosesWithoutResult() throws Exception {
        PicEditFilterActivity activity = start(PicEditFilterActivity.class);
        waitShown(activity, R.id.magic_image_view);
        // Saving with no filter picked gives a null result.
        save(activity);
        assertNull(result(activity));
    }

    /** The text screen once its picture and typefaces (default and the two asset fonts) show. */
    private PicEditTextActivity openText() throws Exception {
        PicEditTextActivity activity = start(PicEditTextActivity.class);
        waitShown(activity, R.id.iv_original);
        RecyclerView typefaces = activity.findViewById(R.id.recycler_typeface);
        // Runs the looper until the list holds its three entries, failing after 15 s of looper
        // time.
        Screens.waitFor(() -> typefaces.getAdapter().getItemCount() == 3);
        return activity;
    }

    /** Types the text in the input dialog and confirms it. */
    private static void input(PicEditTextActivity activity, String text) {
        activity.findViewById(R.id.tv_input).performClick();
        // The input dialog is the latest one. android.R.id.edit and button1 are its text field and
        // positive button, and no looper time is run, so confirming takes effect at once.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
        dialog.findViewById(android.R.id.button1).performClick();
    }

    @Test
    public void textStickerIsMergedOntoPicture() throws Exception {
        PicEditTextActivity activity = openText();
        // Empty text is refused with a toast, while "Hi" is copied into the input label.
        input(activity, "");
        assertEquals("请输入文字", ShadowToast.getTextOfLatestToast());
        input(activity, "Hi");
        assertEquals("Hi", ((TextView) activity.findViewById(R.id.tv_input)).getText().toString());
        activity.findViewById(R.id.btnAddText).performClick();
        save(activity);
        assertSameSize(result(activity));
        // The sticker layer, which draws the text, is drawn over the whole picture.
        StickerView stickers = activity.findViewById(R.id.sticker_view);
        // The record names a bitmap of the sticker view's size, scaled to 40x20 at the origin.
        assertDrawn("Bitmap (" + stickers.getWidth() + " x " + stickers.getHeight() + ") at (0,0) with height=20 and width=40");
        // A 1x1 canvas is enough because Robolectric's legacy canvas records draw calls rather
        // than pixels, so the first text event is what the sticker drew.
        Canvas layer = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        stickers.draw(layer);
        assertEquals("Hi", shadowOf(layer).getDrawnTextEvent(0).text);
    }

    @Test
    public void stickerTransparencyMapsToAlphaAndBack() throws Exception {
        PicEditTextActivity activity = openText();
        activity.findViewById(R.id.btnAddText).performClick();
        assertEquals("请输入文字", ShadowToast.getTextOfLatestToast());
        input(activity, "Hi");
        activity.findViewById(R.id.btnAddText).performClick();
        StickerView stickers = activity.findViewById(R.id.sticker_view);
        TextSticker sticker = (TextSticker) stickers.getCurrentSticker();
        SeekBar bar = activity.findViewById(R.id.sb_transparency);
        // setProgress does not call onStopTrackingTouch, so the test calls it to apply the value;
        // progress 55 gives alpha 200.
        bar.setProgress(55);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(200, sticker.getAlpha());
        // The bar is reset to 0, then a touch at the sticker's centre selects it, and the bar is
        // set back from its alpha: 200 maps to 55 again.
        bar.setProgress(0);
        RectF bounds = sticker.getBounds();
        touch(stickers, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY());
        assertEquals(55, bar.getProgress());
    }

    @Test
    public void noStickerClosesWithoutResult() throws Exception {
        PicEditTextActivity activity = openText();
        save(activity);
        assertNull(result(activity));
    }

    @Test
    public void graffitiIsMergedOntoPicture() throws Exception {
        PicEditGraffitiActivity activity = start(PicEditGraffitiActivity.class);
        waitShown(activity, R.id.ivOriginal);
        // Picks the third colour, then draws one stroke from (5,5) to (60,40) in the graffiti
        // view's coordinates.
        clickItem(activity.findViewById(R.id.recyclerColor), 2);
        View canvas = activity.findViewById(R.id.graffitiView);
        touch(canvas, MotionEvent.ACTION_DOWN, 5, 5);
        touch(canvas, MotionEvent.ACTION_MOVE, 60, 40);
        touch(canvas, MotionEvent.ACTION_UP, 60, 40);
        save(activity);
        assertSameSize(result(activity));
        // The recorded path starts with a move and a zero-length line at the touch-down point,
        // then a line to the end point, and is drawn on the 40x20 picture at the origin.
        assertDrawn("Path [Point(5.0,5.0,MOVE_TO), Point(5.0,5.0,LINE_TO), Point(60.0,40.0,LINE_TO)] at (0,0) with height=20 and width=40");
    }

    @Test
    public void nothingDrawnClosesWithoutResult() throws Exception {
        PicEditGraffitiActivity activity = start(PicEditGraffitiActivity.class);
        waitShown(activity, R.id.ivOriginal);
        // With no stroke drawn, saving gives no result.
        save(activity);
        assertNull(result(activity));
    }
}
