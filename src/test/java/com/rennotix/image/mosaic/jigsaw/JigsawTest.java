/*
 * Checks the jigsaw screen, which lays several pictures out on one canvas and saves the result, in
 * both of its page modes. The first test writes three solid pictures and starts the screen through
 * the companion's start from a plain caller activity. It saves once in jigsaw mode and once after
 * switching to splicing, then checks the saved sizes and the draw calls the WrittenBitmap shadow
 * recorded. The second test shows that the screen finishes at once when its picture list is absent
 * or empty.
 */
package com.rennotix.image.mosaic.jigsaw;

import static com.rennotix.image.mosaic.WrittenBitmap.assertDrawn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.test.core.app.ApplicationProvider;

import com.rennotix.image.mosaic.R;
import com.rennotix.image.mosaic.WrittenBitmap;
import com.rennotix.image.mosaic.account.Screens;
import com.rennotix.image.mosaic.activity.JigsawActivity;
import com.rennotix.image.mosaic.base.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The jigsaw screen with its jigsaw and splicing pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp", shadows = WrittenBitmap.class)
public class JigsawTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void eachPageSavesItsPicture() throws Exception {
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(
                Pictures.write("r.png", 300, 300, Color.RED).getPath(),
                Pictures.write("g.png", 300, 200, Color.GREEN).getPath(),
                Pictures.write("b.png", 200, 300, Color.BLUE).getPath()));
        Activity caller = Pictures.caller();
        // start does not build the screen itself; the intent it sent is taken from the caller's
        // shadow and used to build the screen.
        JigsawActivity.Companion.start(caller, paths);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        JigsawActivity activity = Robolectric.buildActivity(JigsawActivity.class, intent).setup().get();
        // Gives the screen time to load the three pictures before the first save.
        Screens.waitFor(800);
        assertFalse(AppState.isSplicingMode);
        Pictures.save(activity);
        assertEquals("保存成功~", ShadowToast.getTextOfLatestToast());
        Bitmap jigsaw = Pictures.read(Pictures.saved()[0]);
        // Jigsaw mode puts the three pictures side by side on a square canvas, each cell a third
        // of the width and the full height; a 900-wide canvas, for example, places them at x 0,
        // 300 and 600.
        int third = jigsaw.getWidth() / 3;
        assertEquals(jigsaw.getWidth(), jigsaw.getHeight());
        // The jigsaw draw records print sizes as floats, such as 300.0, so the integers are cast
        // to match.
        String cell = " with height=" + (float) jigsaw.getHeight() + " and width=" + (float) third;
        assertDrawn("r.png at (0.0,0.0)" + cell);
        assertDrawn("g.png at (" + (float) third + ",0.0)" + cell);
        assertDrawn("b.png at (" + (float) (third * 2) + ",0.0)" + cell);

        activity.findViewById(R.id.rb_splicing).performClick();
        Screens.waitFor(300);
        assertTrue(AppState.isSplicingMode);
        Pictures.save(activity);
        assertEquals(2, Pictures.saved().length);
        Bitmap first = Pictures.read(Pictures.saved()[0]);
        // listFiles has no set order, so the splicing picture is told apart from the jigsaw one by
        // its width.
        Bitmap splicing = first.getWidth() == jigsaw.getWidth() ? Pictures.read(Pictures.saved()[1]) : first;
        assertEquals(300, splicing.getWidth());
        // Splicing stacks the pictures at width 300: red 300x300 stays 300 high, green 300x200
        // stays 200, and blue 200x300 is scaled by 300/200 to 450, giving 950 in all.
        assertEquals(300 + 200 + 450, splicing.getHeight());
        assertDrawn("r.png at (0,0) with height=300 and width=300");
        assertDrawn("g.png at (0,300) with height=200 and width=300");
        assertDrawn("b.png at (0,500) with height=450 and width=300");
    }

    @Test
    public void missingOrEmptyPictureListCloses() {
        // Built without an intent, the screen has no list and finishes during setup.
        assertTrue(Robolectric.buildActivity(JigsawActivity.class).setup().get().isFinishing());
        Intent empty = new Intent(app, JigsawActivity.class).putStringArrayListExtra("Picture", new ArrayList<>());
        assertTrue(Robolectric.buildActivity(JigsawActivity.class, empty).setup().get().isFinishing());
    }
}
