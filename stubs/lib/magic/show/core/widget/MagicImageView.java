// Stand-in for magicshow's filter view (lib.magic.show, a GPU surface, not served): an image view
// that shows the picture through the chosen filter's colour matrix. h() renders the filtered
// picture into the bitmap that getBitmap() returns (the name is the one the caller uses).
package lib.magic.show.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import lib.magic.show.core.filter.type.FilterItem;

public class MagicImageView extends AppCompatImageView {
    private Bitmap source;
    private Bitmap bitmap;
    private FilterItem filter = FilterItem.NONE;

    public MagicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }

    /** The picture is drawn in the view's own layer, so there is no surface to order. */
    public void setZOrderOnTop(boolean onTop) {
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        source = bm;
        super.setImageBitmap(bm);
    }

    public void setFilter(FilterItem filter) {
        this.filter = filter;
        setColorFilter(new ColorMatrixColorFilter(filter.getColorMatrix()));
    }

    /** Renders the picture through the filter into the bitmap getBitmap() gives. */
    public void h() {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(filter.getColorMatrix()));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        bitmap = result;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
