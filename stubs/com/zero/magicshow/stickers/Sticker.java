// Stand-in for magicshow's stickers (com.zero.magicshow.stickers, not served): a sticker drawn at a
// place on the sticker view; dragging moves it.
package com.zero.magicshow.stickers;

import android.graphics.Canvas;
import android.graphics.RectF;

public abstract class Sticker {
    protected float x;
    protected float y;

    public abstract void draw(Canvas canvas);

    /** The area the sticker covers on the view. */
    public abstract RectF getBounds();

    public void moveBy(float dx, float dy) {
        x += dx;
        y += dy;
    }
}
