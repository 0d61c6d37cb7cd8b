package com.rennotix.image.mosaic.jigsaw;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import com.rennotix.image.mosaic.activity.NineCropActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class DebugTmpTest {
    @Test
    public void dump() throws Exception {
        Activity caller = Pictures.caller();
        NineCropActivity.Companion.start(caller, Pictures.write("a.png", 300, 300, Color.RED).getPath());
        Intent intent = shadowOf(caller).getNextStartedActivity();
        NineCropActivity a = Robolectric.buildActivity(NineCropActivity.class, intent).setup().get();
        Pictures.waitFor(800);
        dump(a.getWindow().getDecorView(), "");
        java.io.File png = Pictures.write("b.png", 30, 30, Color.RED);
        for (int i = 0; i < 3; i++) {
            try { System.out.println("DBG png " + android.graphics.BitmapFactory.decodeFile(png.getPath())); } catch (Throwable t) { System.out.println("DBG png fail " + t); }
        }
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(30, 30, android.graphics.Bitmap.Config.ARGB_8888);
        String jpg = com.rennotix.image.mosaic.util.BitmapUtils.saveBitmap(a, b, a.getCacheDir().getPath());
        try { System.out.println("DBG jpg " + android.graphics.BitmapFactory.decodeFile(jpg)); } catch (Throwable t) { System.out.println("DBG jpg fail " + t); }
        Thread th = new Thread(() -> { try { System.out.println("DBG thr " + android.graphics.BitmapFactory.decodeFile(png.getPath())); } catch (Throwable t) { System.out.println("DBG thr fail " + t); } });
        th.start(); th.join();
    }
    static void dump(View v, String ind) {
        System.out.println("DBG " + ind + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
