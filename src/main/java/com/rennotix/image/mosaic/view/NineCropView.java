/*
 * Shows an image in a zoomable PhotoView with a square grid drawn over it, and cuts the visible
 * square into mColumns by mColumns tiles. crop asks getCurrentUiBitmap for a snapshot that is as
 * wide as the view and follows the current zoom and pan. It then slices that snapshot with gaps of
 * mInterval pixels, the same width as the grid lines drawn in onDraw. An optional shape bitmap,
 * scaled to the view width, is drawn over the image both on screen and in the snapshot.
 */
package com.rennotix.image.mosaic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;

import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class NineCropView extends PhotoView {

    private static final String TAG = NineCropView.class.getSimpleName();

    private Bitmap mShape;
    private Paint mLinePaint;
    /**
     * Tiles per side, so crop returns mColumns squared tiles.
     */
    private int mColumns = 3;
    /**
     * Gap between tiles in pixels, also used as the stroke width of the grid lines.
     */
    private float mInterval = 10;

    /**
     * Rebuilds what the view shows as a square bitmap of the view's width: it fits the drawable's
     * width to the view, applies the current zoom, then cuts at the pan offset. Returns null if
     * any step throws, including a drawable that is not a BitmapDrawable.
     */
    private Bitmap getCurrentUiBitmap() {
        try {
            int defaultSize = getWidth();
            BitmapDrawable drawable = (BitmapDrawable) getDrawable();
            Bitmap rawBitmap = drawable.getBitmap();
            Matrix InitMatrix = new Matrix();
            float scaleValue = defaultSize * 1.0f / rawBitmap.getWidth();
            InitMatrix.postScale(scaleValue, scaleValue);
            rawBitmap = Bitmap.createBitmap(rawBitmap, 0, 0, rawBitmap.getWidth(), rawBitmap.getHeight(), InitMatrix, false);
            InitMatrix.reset();
            float scale = getScale();
            InitMatrix.postScale(scale, scale);
            rawBitmap = Bitmap.createBitmap(rawBitmap, 0, 0, rawBitmap.getWidth(), rawBitmap.getHeight(), InitMatrix, false);
            InitMatrix.reset();
            // Only the translation entries of the supplementary matrix are read, since the zoom
            // was already applied above.
            getSuppMatrix(InitMatrix);
            float[] value = new float[9];
            InitMatrix.getValues(value);
            int offsetX = (int) value[2];
            int offsetY = (int) value[5];
            InitMatrix.reset();
            // A positive pan offset means the image moved right or down, so the visible window
            // starts at the negated offset in the scaled bitmap.
            rawBitmap = Bitmap.createBitmap(rawBitmap, -offsetX, -offsetY,
                    defaultSize, defaultSize, InitMatrix, false);
            // The shape is drawn over the image so the tiles carry the same overlay seen on
            // screen; a recycled shape is skipped.
            if (mShape != null && !mShape.isRecycled()) {
                Bitmap drawBitmap = Bitmap.createBitmap(defaultSize, defaultSize, Bitmap.Config.ARGB_8888);
                Canvas drawCanvas = new Canvas(drawBitmap);
                drawCanvas.drawBitmap(rawBitmap, 0, 0, null);
                drawCanvas.drawBitmap(mShape, 0, 0, null);
                drawCanvas.save();
                drawCanvas.restore();
                return drawBitmap;
            }
            return rawBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }


    private void init() {
        setBackgroundColor(Color.WHITE);
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStrokeWidth(mInterval);
        mLinePaint.setStyle(Paint.Style.FILL);
    }


    public NineCropView(Context context) {
        super(context);
        init();
    }

    public NineCropView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public NineCropView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init();
    }

    /**
     * Returns the tiles row by row, left to right. On any failure, including a null snapshot, the
     * list is emptied rather than left partly filled.
     */
    public List<Bitmap> crop() {
        Log.d(TAG, "crop: -------------start-------------");
        List<Bitmap> bitmaps = new ArrayList<>();
        try {
            Bitmap bitmap = getCurrentUiBitmap();
            float allWidth = bitmap.getWidth();
            float allInterval = mInterval * (mColumns - 1);
            // With a width of 1080, an interval of 10 and three columns, (1080 - 20) / 3 gives
            // 353, so the tiles start at 0, 363 and 726.
            int size = (int) ((allWidth - allInterval) / mColumns);
            Log.d(TAG, "crop: size=" + size);
            int startX = 0;
            int startY = 0;
            for (int i = 0; i < mColumns; i++) {
                startX = 0;
                for (int j = 0; j < mColumns; j++) {
                    Log.d(TAG, "crop: dot(" + i + ", " + j + ")");
                    Log.d(TAG, "crop: startX=" + startX + ", startY=" + startY);
                    Bitmap itemBitmap = Bitmap.createBitmap(bitmap, startX, startY, size, size, null, false);
                    bitmaps.add(itemBitmap);
                    // The compound assignment truncates the float sum back to an int.
                    startX += size + mInterval;
                }
                startY += size + mInterval;
            }
        } catch (Exception e) {
            e.printStackTrace();
            bitmaps.clear();
        }
        Log.d(TAG, "crop: -------------end-------------");
        return bitmaps;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        // The lines sit at equal fractions of the width, without taking the interval away, and run
        // the full width in both directions, so the view is treated as square.
        for (int i = 1; i < mColumns; i++) {
            float cx = getWidth() * 1.0f / mColumns * i;
            canvas.drawLine(cx, 0, cx, width, mLinePaint);
            canvas.drawLine(0, cx, width, cx, mLinePaint);
        }
        if (mShape != null) {
            canvas.drawBitmap(mShape, 0, 0, null);
        }
    }

    /**
     * Redraws only when the value changes.
     */
    public void setColumns(int mColumns) {
        if (this.mColumns != mColumns) {
            this.mColumns = mColumns;
            postInvalidate();
        }
    }

    /**
     * The paint's stroke width is updated too, so the grid lines stay as wide as the gaps between
     * tiles.
     */
    public void setInterval(float mInterval) {
        if (this.mInterval != mInterval) {
            this.mInterval = mInterval;
            mLinePaint.setStrokeWidth(mInterval);
            postInvalidate();
        }
    }

    /**
     * Keeps a copy scaled to the current view width, and passing null clears the overlay.
     */
    public void setShape(Bitmap mShape) {
        Bitmap shape = null;
        if (mShape != null) {
            float defaultSize = getWidth();
            float scaleValue = defaultSize * 1.0f / mShape.getWidth();
            Matrix InitMatrix = new Matrix();
            InitMatrix.postScale(scaleValue, scaleValue);
            shape = Bitmap.createBitmap(mShape, 0, 0, mShape.getWidth(), mShape.getHeight(), InitMatrix, false);
        }
        this.mShape = shape;
        postInvalidate();
    }
}
