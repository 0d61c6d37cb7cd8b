// Stand-in for the puzzle library (com.xiaopo.flying.puzzle, not served): a square view that
// draws a layout, each piece centre-cropped into its area in order, empty areas grey, and the
// area outlines as white lines.
package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's PuzzleView, this stub takes no touches, so pieces cannot be dragged, zoomed
 * or swapped between areas. Each piece is only drawn centre-cropped into its area.
 */
public class PuzzleView extends View {
    private PuzzleLayout puzzleLayout;
    private final List<Bitmap> pieces = new ArrayList<>();
    private final Paint piecePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setPuzzleLayout(PuzzleLayout puzzleLayout) {
        this.puzzleLayout = puzzleLayout;
        invalidate();
    }

    /** The pictures for the areas, first picture in the first area; null clears them. */
    public void addPieces(List<Bitmap> bitmaps) {
        pieces.clear();
        if (bitmaps != null) {
            pieces.addAll(bitmaps);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (puzzleLayout == null) {
            return;
        }
        for (int i = 0; i < puzzleLayout.getAreaCount(); i++) {
            Path area = puzzleLayout.getAreaPath(i, getWidth(), getHeight());
            Bitmap piece = i < pieces.size() ? pieces.get(i) : null;
            canvas.save();
            canvas.clipPath(area);
            if (piece == null) {
                canvas.drawColor(Color.LTGRAY);
            } else {
                RectF bounds = puzzleLayout.getAreaBounds(i, getWidth(), getHeight());
                float scale = Math.max(bounds.width() / piece.getWidth(), bounds.height() / piece.getHeight());
                int srcWidth = (int) (bounds.width() / scale);
                int srcHeight = (int) (bounds.height() / scale);
                int left = (piece.getWidth() - srcWidth) / 2;
                int top = (piece.getHeight() - srcHeight) / 2;
                canvas.drawBitmap(piece, new Rect(left, top, left + srcWidth, top + srcHeight), bounds, piecePaint);
            }
            canvas.restore();
            canvas.drawPath(area, linePaint);
        }
    }
}
