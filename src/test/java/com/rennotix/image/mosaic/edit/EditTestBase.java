/*
 * Shared setup and steps for the edit-screen tests. Before each test it writes a 40x20 PNG under
 * the Pictures folder of external storage and keeps its absolute path in picture; after each test
 * it tears Glide down. A subclass opens a screen with start, which passes that path as the
 * "Picture" extra. It then drives the screen with waitShown, save and result, and checks the
 * output with read and assertSameSize. The helpers that wait block through Screens.waitFor until
 * the screen has loaded or finished.
 */
package com.rennotix.image.mosaic.edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.bumptech.glide.Glide;
import com.rennotix.image.mosaic.R;
import com.rennotix.image.mosaic.WrittenBitmap;
import com.rennotix.image.mosaic.account.Screens;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** A 40x20 picture on the device (left half red, right half blue) and the steps a user takes. */
@Config(shadows = WrittenBitmap.class)
public abstract class EditTestBase {
    /**
     * Absolute path of the PNG that putPicture writes; start passes it on, so a test may point it
     * elsewhere before calling start.
     */
    protected String picture;

    @Before
    public void putPicture() throws Exception {
        // Resets the WrittenBitmap shadow at the start of each test.
        WrittenBitmap.forget();
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
        // mkdirs returns false when the folder already exists; the result is not needed, only that
        // the folder is there before the write.
        dir.mkdirs();
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                // Columns 0 to 19 get 0xFF0000 and columns 20 to 39 get 0x0000FF, so the colour of
                // a cropped pixel shows which half it came from.
                image.setRGB(x, y, x < 20 ? 0xFF0000 : 0x0000FF);
            }
        }
        File file = new File(dir, "photo.png");
        ImageIO.write(image, "png", file);
        picture = file.getAbsolutePath();
    }

    @After
    public void tearDownGlide() {
        Glide.tearDown();
    }

    <T extends Activity> T start(Class<T> screen) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), screen).putExtra("Picture", picture);
        // setup runs create, start and resume, so the screen has already read its extra when this
        // returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void waitShown(Activity activity, int imageId) throws InterruptedException {
        // A non-null drawable is taken as the sign that the picture has loaded into that view; the
        // cast needs imageId to name an ImageView.
        Screens.waitFor(() -> ((ImageView) activity.findViewById(imageId)).getDrawable() != null);
    }

    static void save(Activity activity) {
        activity.findViewById(R.id.top_bar_right_image).performClick();
    }

    /** Waits for the screen to close; the picture it handed back, or null with no result. */
    static String result(Activity activity) throws InterruptedException {
        // The result is read only after finish has been called, so the code and extra checked are
        // the ones the screen closed with.
        Screens.waitFor(activity::isFinishing);
        ShadowActivity shadow = shadowOf(activity);
        if (shadow.getResultCode() != Activity.RESULT_OK) {
            return null;
        }
        return shadow.getResultIntent().getStringExtra("Picture");
    }

    static BufferedImage read(String path) throws Exception {
        return ImageIO.read(new File(path));
    }

    /** Asserts that the picture saved has the 40x20 size of the one put on the device. */
    static void assertSameSize(String saved) throws Exception {
        BufferedImage image = read(saved);
        assertEquals(40, image.getWidth());
        assertEquals(20, image.getHeight());
    }

    static void clickItem(RecyclerView recycler, int position) throws InterruptedException {
        Screens.waitFor(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        // The holder is looked up again because the wait does not keep it; the wait has already
        // seen it non-null.
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static void touch(View view, int action, float x, float y) {
        // Both times and the meta state are 0, so the event carries only the action and the point
        // in view coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
