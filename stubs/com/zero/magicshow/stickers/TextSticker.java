// Stand-in for magicshow's stickers (com.zero.magicshow.stickers, not served): a line of text in a
// colour, typeface and alpha; (x, y) is its top left corner, its line as high as 1.2 times the
// text size with the baseline at one text size.
package com.zero.magicshow.stickers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

public class TextSticker extends Sticker {
    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color;
    private int alpha = 255;

    public TextSticker(String text, float textSize) {
        this.text = text;
        paint.setTextSize(textSize);
    }

    public int getColor() {
        return color;
    }

    public void setTextColor(int color) {
        this.color = color;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public Typeface getTypeface() {
        return paint.getTypeface();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setColor(color);
        paint.setAlpha(alpha);
        canvas.drawText(text, x, y + paint.getTextSize(), paint);
    }

    @Override
    public RectF getBounds() {
        return new RectF(x, y, x + paint.measureText(text), y + paint.getTextSize() * 1.2f);
    }
}
