package com.rennotix.image.mosaic.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.rennotix.image.mosaic.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LookB {
    private void shot(Activity a, String name) throws Exception {
        for (int i = 0; i < 10; i++) { Thread.sleep(100); ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); }
        View screen = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(b));
        new File("/tmp/lookb").mkdirs();
        try (FileOutputStream out = new FileOutputStream("/tmp/lookb/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
    @Test
    public void look() throws Exception {
        shot(Robolectric.buildActivity(SettingActivity.class).setup().get(), "setting");
        shot(Robolectric.buildActivity(WebInputActivity.class).setup().get(), "webinput");
        shot(Robolectric.buildActivity(WebScreenshotActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebScreenshotActivity.class).putExtra("url", "http://127.0.0.1/")).setup().get(), "webshot");
        shot(Robolectric.buildActivity(FeedbackActivity.class).setup().get(), "feedback");
        shot(Robolectric.buildActivity(AboutUsActivity.class).setup().get(), "about");
        shot(Robolectric.buildActivity(PrivacyActivity.class).setup().get(), "privacy");
    }
}
