package com.rennotix.image.mosaic.splicing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.rennotix.image.mosaic.App;
import com.rennotix.image.mosaic.R;
import com.rennotix.image.mosaic.activity.SplicingVerticalActivity;
import com.rennotix.image.mosaic.activity.SplicingHorizontalActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchTry extends SplicingJobsTest {
    static void shot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        new File("/tmp/helperA-try").mkdirs();
        try (FileOutputStream o = new FileOutputStream("/tmp/helperA-try/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    static void copySaved(String name) throws Exception {
        for (File f : new File(App.getInstance().getSavePath()).listFiles()) {
            Files.copy(f.toPath(), new File("/tmp/helperA-try/" + name + "-saved.png").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @Test
    public void tryVertical() throws Exception {
        List<String> p = DeviceMedia.addPictures(3, 200, 100);
        Activity s = open(SplicingVerticalActivity.class, p);
        for (int i = 0; i < 50; i++) idle();
        android.widget.LinearLayout l = s.findViewById(R.id.ll_splicing);
        System.out.println("STRIP " + l.getWidth() + "x" + l.getHeight() + " children " + l.getChildCount() + " decoded " + com.rennotix.image.mosaic.util.BitmapLoader.loadBitmap(p.get(0)));
        if (l.getChildCount() > 0) System.out.println("CHILD " + l.getChildAt(0).getWidth() + "x" + l.getChildAt(0).getHeight());
        waitUntil(() -> ((android.widget.LinearLayout) s.findViewById(R.id.ll_splicing)).getHeight() == 270);
        s.findViewById(R.id.btn_frame).performClick();
        s.findViewById(R.id.rb_frame3).performClick();
        androidx.recyclerview.widget.RecyclerView c = s.findViewById(R.id.recycler_frame_color);
        waitUntil(() -> c.getChildCount() > 3);
        c.getChildAt(3).performClick();
        idle(); idle();
        shot(s, "vertical-frame");
        s.findViewById(R.id.btn_frame_done).performClick();
        idle(); idle();
        s.findViewById(R.id.btn_cut).performClick();
        idle(); idle();
        shot(s, "vertical-cut");
        s.findViewById(R.id.btn_cut_cancel).performClick();
        idle();
        s.findViewById(R.id.top_bar_right_image).performClick();
        waitUntil(s::isFinishing);
        copySaved("vertical");
    }

    @Test
    public void tryHorizontal() throws Exception {
        List<String> p = DeviceMedia.addPictures(3, 100, 200);
        Activity s = open(SplicingHorizontalActivity.class, p);
        waitUntil(() -> ((android.widget.LinearLayout) s.findViewById(R.id.ll_splicing)).getWidth() == 300);
        s.findViewById(R.id.btn_cut).performClick();
        idle(); idle();
        drag(s.findViewById(R.id.iv_frame_cut_top), 40);
        shot(s, "horizontal-cut");
        s.findViewById(R.id.btn_cut_cancel).performClick();
        idle(); idle();
        shot(s, "horizontal-after-cut");
        s.findViewById(R.id.top_bar_right_image).performClick();
        waitUntil(s::isFinishing);
        copySaved("horizontal");
    }

    @Test
    public void tryTemplate() throws Exception {
        DeviceMedia.addPictures(4, 100, 100);
        Activity t = fromEntry(R.id.ivTemplateSplicing, 0);
        idle(); idle();
        shot(t, "templates");
        clickTemplateWithFourAreas(t);
        Activity n = pick(t, 4);
        idle(); idle(); idle();
        shot(n, "collage");
        n.findViewById(R.id.top_bar_right_image).performClick();
        waitUntil(n::isFinishing);
        copySaved("collage");
    }
}
