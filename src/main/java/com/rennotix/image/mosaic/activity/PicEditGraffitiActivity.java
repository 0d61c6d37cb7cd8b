/*
 * Lets the user draw over a picture given by its file path and hands back the merged picture.
 * initViews checks the path, then wires the top bar and the colour list. It posts loadPicture so
 * that the frame already has its measured size when Glide's bitmap is used to resize it. The
 * nested GraffitiView records strokes as parallel Path and Paint lists. On save, the picture and
 * the rendered strokes are merged and written on a background thread, and the new path returns
 * under "Picture" with RESULT_OK. Launcher builds the matching start intent.
 */
package com.rennotix.image.mosaic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.rennotix.image.mosaic.App;
import com.rennotix.image.mosaic.R;
import com.rennotix.image.mosaic.ViewIds;
import com.rennotix.image.mosaic.adapter.ColorAdapter;
import com.rennotix.image.mosaic.base.BaseActivity;
import com.rennotix.image.mosaic.util.BitmapUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦: drawing with a finger over the picture in a colour from the colour list. On save the
 * drawing is merged onto the picture and the new file's path goes back under "Picture".
 */
public final class PicEditGraffitiActivity extends BaseActivity {

    private ColorAdapter colorAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pic_edit_graffiti;
    }

    @Override
    protected void initViews() {
        // The same "Picture" key that Launcher.createIntent writes and that saveGraffiti uses for
        // the result.
        String picturePath = getIntent().getStringExtra("Picture");
        // A null, empty or nonexistent path closes the screen before any view is touched. The
        // return stops the rest of setup from running on a finishing activity.
        if (picturePath == null || picturePath.isEmpty() || !new File(picturePath).exists()) {
            finish();
            return;
        }
        QMUITopBarLayout topBar = findViewById(ViewIds.topBar);
        topBar.setTitle("涂鸦");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        ImageButton saveBtn = topBar.addRightImageButton(R.mipmap.ic_save, R.id.top_bar_right_image);
        saveBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        saveBtn.setOnClickListener(v -> saveGraffiti());

        GraffitiView graffitiView = findViewById(ViewIds.graffitiView);
        colorAdapter = new ColorAdapter();
        colorAdapter.setOnItemClickListener((adapter, view, position) -> {
            // select returns false for the row that is already selected, so tapping the current
            // colour does nothing. A new colour only affects strokes begun after the tap.
            if (colorAdapter.select(position)) {
                graffitiView.setColor(colorAdapter.getItem(position));
            }
        });
        RecyclerView recyclerColor = findViewById(ViewIds.recyclerColor);
        recyclerColor.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerColor.setAdapter(colorAdapter);
        // initData must run first so that selected position 0 has a colour for getItem to read.
        colorAdapter.initData();
        // Gives the view the first palette colour, black, before any stroke. Without this call,
        // color stays 0, which is a fully transparent ARGB value.
        graffitiView.setColor(colorAdapter.getItem(colorAdapter.getSelectedPosition()));

        // The frame is fitted to the picture once its own size is known.
        findViewById(ViewIds.flGraffiti).post(() -> loadPicture(picturePath));
        // The container is cast to FrameLayout and passed to BaseActivity.loadAd, which shows a
        // banner through AdManager.
        loadAd((FrameLayout) findViewById(ViewIds.container));
    }

    private void loadPicture(String path) {
        Glide.with(mContext).asBitmap().load(path).into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                View frame = findViewById(ViewIds.flGraffiti);
                ViewGroup.LayoutParams params = frame.getLayoutParams();
                // Fits the frame to the picture inside the frame's current size. Example: a
                // 2000x1000 picture (ratio 2.0) in a 1080x1500 frame (ratio 0.72) is wider, so the
                // frame becomes 1080x540. A 1000x2000 picture (ratio 0.5) takes the else branch
                // instead, and the frame becomes 750x1500.
                float bitmapRatio = (float) resource.getWidth() / resource.getHeight();
                if (bitmapRatio > (float) frame.getWidth() / frame.getHeight()) {
                    params.width = frame.getWidth();
                    params.height = (int) (frame.getWidth() / bitmapRatio);
                } else {
                    // The int cast truncates, so the fitted side can be up to a pixel short of the
                    // exact ratio.
                    params.width = (int) (frame.getHeight() * bitmapRatio);
                    params.height = frame.getHeight();
                }
                frame.setLayoutParams(params);
                ((ImageView) findViewById(ViewIds.ivOriginal)).setImageBitmap(resource);
            }
        });
    }

    private void saveGraffiti() {
        // Nothing drawn: the screen closes with no result and the caller keeps its picture.
        GraffitiView graffitiView = findViewById(ViewIds.graffitiView);
        if (graffitiView.isEmpty()) {
            finish();
            return;
        }
        showLoading("");
        Bitmap picture = ((BitmapDrawable) ((ImageView) findViewById(ViewIds.ivOriginal)).getDrawable()).getBitmap();
        // The strokes are rendered now, on the main thread, at the view's on-screen size, which
        // can differ from the picture's pixel size. mergeBitmap receives both bitmaps.
        Bitmap drawing = graffitiView.getBitmap();
        // Kotlin's thread(start, isDaemon, contextClassLoader, name, priority) called from Java.
        // It starts a non-daemon thread at once, and priority -1 leaves the default priority. The
        // lambda must return Unit.INSTANCE.
        ThreadsKt.thread(true, false, null, null, -1, () -> {
            // Merging and writing into App's save path run off the main thread. The returned path
            // is what the caller receives.
            String path = BitmapUtils.saveBitmap(mContext, BitmapUtils.mergeBitmap(picture, drawing), App.getInstance().getSavePath());
            // Closing the loading dialog, setting the result and finishing all touch the activity,
            // so they go back to the UI thread.
            runOnUiThread(() -> {
                hideLoading();
                Intent intent = new Intent();
                intent.putExtra("Picture", path);
                setResult(Activity.RESULT_OK, intent);
                finish();
            });
            return Unit.INSTANCE;
        });
    }

    /**
     * One shared instance, so callers write PicEditGraffitiActivity.launcher.createIntent(context,
     * path).
     */
    public static final Launcher launcher = new Launcher();

    public static final class Launcher {
        private Launcher() {
        }

        public final Intent createIntent(Context context, String picture) {
            Intent intent = new Intent(context, PicEditGraffitiActivity.class);
            intent.putExtra("Picture", picture);
            return intent;
        }
    }

    /**
     * The drawing layer over the picture: each finger stroke becomes a line in the colour chosen
     * when it began.
     */
    public static class GraffitiView extends View {
        /**
         * paths and paints are parallel lists: both are appended together on ACTION_DOWN, so index
         * i in one matches index i in the other, and onDraw relies on that.
         */
        private final List<Path> paths = new ArrayList<>();
        private final List<Paint> paints = new ArrayList<>();
        /**
         * Read only when a stroke starts, so changing the colour never recolours strokes already
         * drawn.
         */
        private int color;

        public GraffitiView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setColor(int color) {
            this.color = color;
        }

        /**
         * Turns false on the first touch-down, because even a single tap adds a path.
         */
        public boolean isEmpty() {
            return paths.isEmpty();
        }

        /** The strokes alone, at the view's size. */
        public Bitmap getBitmap() {
            // Only reached after a touch, so the view is laid out with a non-zero size, which
            // createBitmap requires. ARGB_8888 keeps undrawn areas transparent.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
            return bitmap;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (int i = 0; i < paths.size(); i++) {
                canvas.drawPath(paths.get(i), paints.get(i));
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setStrokeJoin(Paint.Join.ROUND);
                    // A 4 dp line: at density 3.0 the stroke is 12 px wide.
                    paint.setStrokeWidth(getResources().getDisplayMetrics().density * 4);
                    paint.setColor(color);
                    Path path = new Path();
                    path.moveTo(event.getX(), event.getY());
                    // The zero-length segment, drawn with the round cap, turns a tap without
                    // movement into a visible dot.
                    path.lineTo(event.getX(), event.getY());
                    paths.add(path);
                    paints.add(paint);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A gesture's ACTION_DOWN comes before its moves, so the last path is always
                    // the current stroke.
                    paths.get(paths.size() - 1).lineTo(event.getX(), event.getY());
                    break;
                // Up, cancel and other pointer actions add nothing; the stroke just stops growing.
                default:
                    break;
            }
            invalidate();
            // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
            // coming to this view.
            return true;
        }
    }
}
