/*
 * Shows a picture from a file path in a zoomable view and turns it a quarter turn at a time with
 * two buttons. On save, it writes the turned bitmap to the app's save path and returns that path.
 * The path comes in and goes out under the "Picture" extra, which Launcher builds. Glide loads the
 * bitmap into mPicture, and each turn replaces mPicture with a new rotated bitmap built off the
 * main thread. The rotation field keeps the net angle, which saveRotated checks before writing
 * anything.
 */
package com.rennotix.image.mosaic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.rennotix.image.mosaic.App;
import com.rennotix.image.mosaic.R;
import com.rennotix.image.mosaic.ViewIds;
import com.rennotix.image.mosaic.base.BaseActivity;
import com.rennotix.image.mosaic.util.BitmapUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;

import java.io.File;

/**
 * 图片旋转
 */
public final class PicEditRotateActivity extends BaseActivity {

    /**
     * The bitmap currently shown; it is null until Glide delivers it and is replaced by each turn.
     */
    private Bitmap mPicture;
    /**
     * Net angle turned so far, in degrees; it is negative after more left turns than right ones.
     */
    private float rotation;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pic_edit_rotate;
    }

    @Override
    protected void initViews() {
        String picturePath = getIntent().getStringExtra("Picture");
        // A null, empty or nonexistent path closes the screen at once, before any view is set up.
        boolean invalid = picturePath == null || picturePath.isEmpty() || !new File(picturePath).exists();
        if (invalid) finish();
        else {
            ((QMUITopBarLayout) findViewById(ViewIds.topBar)).setTitle("旋转");
            ((QMUITopBarLayout) findViewById(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(v -> finish());
            ImageButton saveBtn = ((QMUITopBarLayout) findViewById(ViewIds.topBar)).addRightImageButton(R.mipmap.ic_save, R.id.top_bar_right_image);
            saveBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            saveBtn.setOnClickListener(v -> saveRotated());

            loadPicture(picturePath);

            ((QMUIAlphaImageButton) findViewById(ViewIds.rotateLeft)).setOnClickListener(v -> {
                // Before the picture has loaded the click does nothing. A recycled bitmap is
                // reloaded from the file instead of being rotated, so this click does not turn the
                // picture.
                if (mPicture == null) return;
                if (mPicture.isRecycled()) loadPicture(picturePath);
                else rotate(-90f);
            });
            ((QMUIAlphaImageButton) findViewById(ViewIds.rotateRight)).setOnClickListener(v -> {
                // Same guards as the left button, but the turn is 90 degrees the other way.
                if (mPicture == null) return;
                if (mPicture.isRecycled()) loadPicture(picturePath);
                else rotate(90f);
            });
            loadAd((FrameLayout) findViewById(ViewIds.container));
        }
    }

    private void rotate(final float degrees) {
        showLoading("");
        // Kotlin's thread helper: it starts at once, is not a daemon, uses the default class
        // loader and no name, and priority -1 keeps the default; the block returns Unit because it
        // is a Kotlin function.
        ThreadsKt.thread(true, false, null, null, -1, () -> {
            // Example: after three right turns rotation is 270, and a fourth gives 270 % 360 + 90
            // = 360, which saveRotated treats as no change.
            rotation = (rotation % 360) + degrees;
            Matrix matrix = new Matrix();
            // Turns about the centre; createBitmap sizes the result to the turned bounds, so a
            // 400x300 bitmap becomes 300x400.
            matrix.setRotate(degrees, mPicture.getWidth() / 2f, mPicture.getHeight() / 2f);
            mPicture = Bitmap.createBitmap(mPicture, 0, 0, mPicture.getWidth(), mPicture.getHeight(), matrix, false);

            // The view may only be updated on the main thread, and only after the new bitmap
            // exists.
            runOnUiThread(() -> {
                hideLoading();
                ((PhotoView) findViewById(ViewIds.photoView)).setImageBitmap(mPicture);
            });
            return Unit.INSTANCE;
        });
    }

    private void loadPicture(String path) {
        Glide.with(mContext)
                .asBitmap()
                .load(path)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The loaded bitmap becomes the one that rotate and saveRotated work on.
                        mPicture = resource;
                        ((PhotoView) findViewById(ViewIds.photoView)).setImageBitmap(mPicture);
                    }

                });
    }

    private void saveRotated() {
        // A whole number of full turns leaves the picture looking unchanged, so the screen closes
        // with no result set and no file written.
        if (rotation % 360 == 0) finish();
        else if (mPicture.isRecycled()) finish();
        else {
            showLoading("");
            ThreadsKt.thread(true, false, null, null, -1, () -> {
                // Writing the file runs off the main thread; the returned path goes back to the
                // caller under the same "Picture" key the screen was opened with.
                String path = BitmapUtils.saveBitmap(mContext, mPicture, App.getInstance().getSavePath());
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
    }

    public static final Launcher Companion = new Launcher();

    public static final class Launcher {
        private Launcher() {}

        /**
         * Builds the intent whose "Picture" extra initViews reads and checks.
         */
        public final Intent newIntent(Context context, String picture) {
            Intent intent = new Intent(context, PicEditRotateActivity.class);
            intent.putExtra("Picture", picture);
            return intent;
        }
    }
}
