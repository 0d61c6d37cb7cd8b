// Stand-in for magicshow's sticker helpers (com.zero.magicshow.stickers, not served): puts a text
// sticker in the middle of the sticker view, its size a tenth of the view's width.
package com.zero.magicshow.stickers;

import android.graphics.RectF;
import android.graphics.Typeface;

public class StickerUtils {

    public static TextSticker addTextSticker(StickerView stickerView, String text, int color, Typeface typeface, int alpha) {
        TextSticker sticker = new TextSticker(text, Math.max(12, stickerView.getWidth() / 10f));
        sticker.setTextColor(color);
        sticker.setTypeface(typeface);
        sticker.setAlpha(alpha);
        RectF bounds = sticker.getBounds();
        sticker.moveBy((stickerView.getWidth() - bounds.width()) / 2, (stickerView.getHeight() - bounds.height()) / 2);
        stickerView.addSticker(sticker);
        return sticker;
    }
}
