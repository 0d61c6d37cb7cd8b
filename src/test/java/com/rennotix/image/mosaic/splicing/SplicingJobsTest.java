/*
 * Drives the long-image and collage flows end to end under Robolectric on a 360x600 dp screen.
 * Each flow test fills DeviceMedia, taps an entry on MainActivity, ticks pictures in the picture
 * selector and follows the started intents into the splicing screens. fromEntry, pick and
 * startNext chain together: each builds the next activity from the intent the previous screen
 * started. assertSaved ends a flow by tapping save and measuring the one file written. Other tests
 * open the vertical or horizontal screen directly with a paths extra to check cutting, frames and
 * colours.
 */
package com.rennotix.image.mosaic.splicing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.rennotix.image.mosaic.App;
import com.rennotix.image.mosaic.R;
import com.rennotix.image.mosaic.account.Screens;
import com.rennotix.image.mosaic.activity.MainActivity;
import com.rennotix.image.mosaic.activity.SplicingHorizontalActivity;
import com.rennotix.image.mosaic.activity.SplicingTemplateNextActivity;
import com.rennotix.image.mosaic.activity.SplicingVerticalActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** Long images and template collages from the main screen through the picker, and their rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h600dp")
public class SplicingJobsTest {
    @Before
    public void setUp() throws Exception {
        Thread.sleep(900); // the picker ignores a second opening within 800 ms
        // Clears the previous test's pictures and registers the provider again for this test's
        // sandbox.
        DeviceMedia.serve();
        // Both storage permissions are granted up front, so no flow has to answer a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void verticalLongImageWithNarrowFrameIsSaved() throws Exception {
        List<String> pictures = DeviceMedia.addPictures(3, 200, 100);
        Activity screen = fromEntry(R.id.ivVerticalSplicing, 3);
        // The store lists newest first and pick ticks the first rows, so the paths arrive in
        // reverse order of creation.
        Collections.reverse(pictures);
        assertEquals(pictures, screen.getIntent().getStringArrayListExtra("paths"));
        LinearLayout strip = screen.findViewById(R.id.ll_splicing);
        // At this screen size the strip is 180 wide. Each 200x100 picture scaled to that width is
        // 90 high, so three pictures make 270.
        Screens.waitFor(() -> strip.getWidth() == 180 && strip.getHeight() == 270);
        screen.findViewById(R.id.btn_frame).performClick();
        screen.findViewById(R.id.rb_frame2).performClick();
        // Frame 2 adds 10 to the width (180 to 190), and the saved image is likewise 10 larger in
        // height, 270 to 280.
        Screens.waitFor(() -> strip.getWidth() == 190);
        assertSaved(screen, 190, 280);
    }

    @Test
    public void horizontalLongImageIsSaved() throws Exception {
        DeviceMedia.addPictures(2, 100, 200);
        Activity screen = fromEntry(R.id.ivHorizontalSplicing, 2);
        LinearLayout strip = screen.findViewById(R.id.ll_splicing);
        // Two 100x200 pictures placed side by side give 100 + 100 = 200 across and keep their 200
        // height.
        Screens.waitFor(() -> strip.getWidth() == 200 && strip.getHeight() == 200);
        assertSaved(screen, 200, 200);
    }

    @Test
    public void templateCollageIsSaved() throws Exception {
        List<String> pictures = DeviceMedia.addPictures(4, 100, 100);
        // With count 0, fromEntry only builds the template screen that the entry started and picks
        // nothing.
        Activity templates = fromEntry(R.id.ivTemplateSplicing, 0);
        clickTemplateWithFourAreas(templates);
        // The picker here is opened by the template screen, so pick returns the screen the
        // template screen starts once the picker is confirmed.
        Activity next = pick(templates, 4);
        assertTrue(templates.isFinishing());
        Intent intent = next.getIntent();
        assertEquals(1, intent.getIntExtra("type", -1));
        assertEquals(4, intent.getIntExtra("piece_size", -1));
        assertEquals(0, intent.getIntExtra("theme_id", -1));
        Collections.reverse(pictures);
        assertEquals(pictures, intent.getSerializableExtra("imgs"));
        View collage = next.findViewById(R.id.puzzle_view);
        // The shadow bitmap's description holds one "Bitmap for file" entry per drawn picture.
        // Splitting on that text yields five pieces once all four are drawn.
        Screens.waitFor(() -> drawn(collage).split("Bitmap for file").length == 5);
        String drawn = drawn(collage);
        for (int i = 0; i < 4; i++) {
            // In a 360-wide 2x2 collage each cell is 180. Picture i sits at column i % 2 and row i
            // / 2, so i = 3 is at (180.0,180.0); float concatenation gives the ".0" the
            // description uses.
            assertTrue(drawn, drawn.contains(pictures.get(i) + " at (" + 180f * (i % 2) + "," + 180f * (i / 2) + ")"));
        }
        assertSaved(next, 360, 360);
    }

    @Test
    public void missingPicturesCloseTheScreens() {
        // The vertical screen gets no extras, the horizontal one an empty paths list and the
        // template-next screen no extras; each must finish during setup.
        assertTrue(Robolectric.buildActivity(SplicingVerticalActivity.class).setup().get().isFinishing());
        Intent empty = new Intent().putStringArrayListExtra("paths", new ArrayList<>());
        assertTrue(Robolectric.buildActivity(SplicingHorizontalActivity.class, empty).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(SplicingTemplateNextActivity.class).setup().get().isFinishing());
    }

    @Test
    public void cutCropsEveryPictureBySameShare() throws Exception {
        // Two 200x100 pictures at the 180-wide strip are each 90 high, 180 in all.
        Activity screen = open(SplicingVerticalActivity.class, DeviceMedia.addPictures(2, 200, 100));
        LinearLayout strip = screen.findViewById(R.id.ll_splicing);
        Screens.waitFor(() -> strip.getHeight() == 180);
        screen.findViewById(R.id.btn_cut).performClick();
        // Runs main-looper tasks that are due within 500 ms before the handles are dragged.
        idle();
        // Dragging the left handle 18 and the right handle 36 removes 54 of 180, leaving 126. Each
        // picture's bitmap is then 126 wide and keeps its 90 height.
        drag(screen.findViewById(R.id.iv_frame_cut_left), 18);
        drag(screen.findViewById(R.id.iv_frame_cut_right), -36);
        screen.findViewById(R.id.btn_cut_cancel).performClick();
        Screens.waitFor(() -> strip.getWidth() == 126 && strip.getHeight() == 180);
        for (int i = 0; i < 2; i++) {
            Bitmap cut = ((BitmapDrawable) ((ImageView) strip.getChildAt(i)).getDrawable()).getBitmap();
            assertEquals(126, cut.getWidth());
            assertEquals(90, cut.getHeight());
        }
    }

    @Test
    public void horizontalCutNarrowsTheStrip() throws Exception {
        Activity screen = open(SplicingHorizontalActivity.class, DeviceMedia.addPictures(2, 100, 200));
        LinearLayout strip = screen.findViewById(R.id.ll_splicing);
        Screens.waitFor(() -> strip.getHeight() == 200);
        screen.findViewById(R.id.btn_cut).performClick();
        idle();
        drag(screen.findViewById(R.id.iv_frame_cut_top), 20);
        screen.findViewById(R.id.btn_cut_cancel).performClick();
        // The height is read right after the cut and only needs to be below 200. The strip must
        // then shrink to that same value.
        int height = ((BitmapDrawable) ((ImageView) strip.getChildAt(0)).getDrawable()).getBitmap().getHeight();
        assertTrue(height < 200);
        Screens.waitFor(() -> strip.getHeight() == height);
    }

    @Test
    public void colourPickedWithoutFrameIsOnlyRemembered() throws Exception {
        Activity screen = open(SplicingVerticalActivity.class, DeviceMedia.addPictures(2, 200, 100));
        LinearLayout strip = screen.findViewById(R.id.ll_splicing);
        screen.findViewById(R.id.btn_frame).performClick();
        RecyclerView colours = screen.findViewById(R.id.recycler_frame_color);
        Screens.waitFor(() -> colours.getChildCount() > 1);
        // A colour tapped while no frame is chosen leaves the background transparent. Choosing
        // frame 3 afterwards shows that colour, black, with padding 10.
        colours.getChildAt(1).performClick();
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) strip.getBackground()).getColor());
        screen.findViewById(R.id.rb_frame3).performClick();
        assertEquals(Color.BLACK, ((ColorDrawable) strip.getBackground()).getColor());
        assertEquals(10, strip.getPaddingLeft());
    }

    @Test
    public void cancellingThePickerKeepsTheTemplates() throws Exception {
        DeviceMedia.addPictures(4, 100, 100);
        Activity templates = fromEntry(R.id.ivTemplateSplicing, 0);
        clickTemplateWithFourAreas(templates);
        Activity picker = startNext(templates);
        // Tapping picture_right closes the picker without a result, and the template screen must
        // stay open.
        picker.findViewById(com.luck.picture.lib.R.id.picture_right).performClick();
        idle();
        assertTrue(picker.isFinishing());
        assertFalse(templates.isFinishing());
    }

    /** Taps the main screen's entry, passes the gate, and picks count pictures where count > 0. */
    Activity fromEntry(int entry, int count) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(entry).performClick();
        // When count is 0, the entry's target screen is returned as started, with no picking.
        return count > 0 ? pick(main, count) : startNext(main);
    }

    /** In the picker that opener started, ticks the first count pictures and confirms. */
    Activity pick(Activity opener, int count) throws Exception {
        Activity picker = startNext(opener);
        assertTrue(picker instanceof PictureSelectorActivity);
        RecyclerView grid = picker.findViewById(com.luck.picture.lib.R.id.picture_recycler);
        // Waits until at least count rows are laid out, so getChildAt(i) exists for every tick.
        Screens.waitFor(() -> grid.getChildCount() >= count);
        for (int i = 0; i < count; i++) {
            grid.getChildAt(i).findViewById(com.luck.picture.lib.R.id.btnCheck).performClick();
        }
        picker.findViewById(com.luck.picture.lib.R.id.picture_tv_ok).performClick();
        idle();
        // The second startNext on the same opener takes the intent it started after the picker
        // returned.
        return startNext(opener);
    }

    void clickTemplateWithFourAreas(Activity templates) throws Exception {
        RecyclerView list = templates.findViewById(R.id.recycler_splicing_template);
        // Waits for at least eight children so adapter position 7 is bound. The template there is
        // the one whose next screen receives piece_size 4.
        Screens.waitFor(() -> list.getChildCount() > 7);
        list.findViewHolderForAdapterPosition(7).itemView.performClick();
    }

    static Activity startNext(Activity opener) throws Exception {
        Intent intent = shadowOf(opener).getNextStartedActivity();
        // Loads the started component's class by name. asSubclass throws ClassCastException if it
        // is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Activity open(Class<? extends Activity> type, List<String> paths) {
        Intent intent = new Intent().putStringArrayListExtra("paths", new ArrayList<>(paths));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void assertSaved(Activity screen, int width, int height) throws Exception {
        screen.findViewById(R.id.top_bar_right_image).performClick();
        // Saving finishes the screen; waitFor polls until then, and only then is the toast
        // checked.
        Screens.waitFor(screen::isFinishing);
        assertEquals("保存成功~", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(App.getInstance().getSavePath()).listFiles();
        // The save folder must hold exactly one file, so each flow may save only once.
        assertEquals(1, saved.length);
        // AWT's ImageIO reads the real pixel size of the written file, independent of any Android
        // shadow.
        java.awt.image.BufferedImage image = ImageIO.read(saved[0]);
        assertEquals(width + "x" + height, image.getWidth() + "x" + image.getHeight());
    }

    static String drawn(View view) {
        // Draws the view into an offscreen bitmap. The Robolectric shadow records the draw calls
        // as text, which callers search.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth() + 1, view.getHeight() + 1, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return shadowOf(bitmap).getDescription();
    }

    static void drag(View handle, float distance) {
        // A down event at (0,0) followed by a move to (distance, distance) gives the same offset
        // on both axes, so a handle that moves only horizontally or only vertically reads its own
        // axis.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, distance, distance, 0));
    }

    static void idle() {
        // Advances the main looper clock by 500 ms and runs the tasks that come due.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }
}
