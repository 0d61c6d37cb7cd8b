// Stand-in for magicshow's crop view (com.zero.magicshow, not served): shows the picture with a
// crop window over it. The window starts as the largest centred one of the chosen ratio (or the
// whole picture when free); dragging inside moves it, dragging a corner resizes it.
// getCroppedImage cuts the picture to the window. A(x, y) is the ratio setter under the name the
// caller uses.
package com.zero.magicshow.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class CropImageView extends AppCompatImageView {
    private Bitmap bitmap;
    private boolean fixAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    /** The crop window in picture pixels. */
    private final RectF window = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    /** While resizing, the corner that stays put; null while moving. */
    private float[] anchor;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);
        borderPaint.setColor(Color.WHITE);
        shadePaint.setColor(0x88000000);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        resetWindow();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        resetWindow();
    }

    public void A(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        resetWindow();
    }

    /** The part of the picture inside the crop window. */
    public Bitmap getCroppedImage() {
        int left = Math.round(window.left);
        int top = Math.round(window.top);
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(window.width())));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(window.height())));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    private void resetWindow() {
        if (bitmap == null) {
            return;
        }
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        if (fixAspectRatio) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        float left = (bitmap.getWidth() - width) / 2;
        float top = (bitmap.getHeight() - height) / 2;
        window.set(left, top, left + width, top + height);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF shown = new RectF(window);
        getImageMatrix().mapRect(shown);
        canvas.drawRect(0, 0, getWidth(), shown.top, shadePaint);
        canvas.drawRect(0, shown.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, shown.top, shown.left, shown.bottom, shadePaint);
        canvas.drawRect(shown.right, shown.top, getWidth(), shown.bottom, shadePaint);
        canvas.drawRect(shown, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // Touch points are turned into picture pixels.
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        float touchSlop = inverse.mapRadius(48);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                anchor = null;
                float[][] corners = {{window.left, window.top, window.right, window.bottom},
                        {window.right, window.top, window.left, window.bottom},
                        {window.left, window.bottom, window.right, window.top},
                        {window.right, window.bottom, window.left, window.top}};
                for (float[] corner : corners) {
                    if (Math.abs(point[0] - corner[0]) < touchSlop && Math.abs(point[1] - corner[1]) < touchSlop) {
                        anchor = new float[]{corner[2], corner[3]};
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (anchor == null) {
                    float dx = Math.max(-window.left, Math.min(bitmap.getWidth() - window.right, point[0] - lastX));
                    float dy = Math.max(-window.top, Math.min(bitmap.getHeight() - window.bottom, point[1] - lastY));
                    window.offset(dx, dy);
                } else {
                    resizeTo(point[0], point[1], touchSlop);
                }
                invalidate();
                break;
            default:
                break;
        }
        lastX = point[0];
        lastY = point[1];
        return true;
    }

    /** Moves the dragged corner to (x, y) inside the picture, keeping the ratio when fixed. */
    private void resizeTo(float x, float y, float minSize) {
        x = Math.max(0, Math.min(bitmap.getWidth(), x));
        y = Math.max(0, Math.min(bitmap.getHeight(), y));
        float width = Math.max(minSize, Math.abs(x - anchor[0]));
        float height = Math.max(minSize, Math.abs(y - anchor[1]));
        if (fixAspectRatio) {
            height = width * aspectRatioY / aspectRatioX;
        }
        float left = x < anchor[0] ? anchor[0] - width : anchor[0];
        float top = y < anchor[1] ? anchor[1] - height : anchor[1];
        if (left >= 0 && top >= 0 && left + width <= bitmap.getWidth() && top + height <= bitmap.getHeight()) {
            window.set(left, top, left + width, top + height);
        }
    }
}
