/*
 * Describes one crop option: an icon for its normal state and one for its selected state, whether
 * the crop box keeps a fixed shape, and that shape as width and height parts. Companion.load
 * builds the fixed set of options.
 */
package com.rennotix.image.mosaic.entity;

import com.rennotix.image.mosaic.R;

import java.util.ArrayList;

public final class CropMode {
    private final int icon;

    private final int iconSel;

    private final boolean fixAspectRatio;

    private final int aspectRatioX;

    private final int aspectRatioY;

    public CropMode(int icon, int iconSel, boolean fixAspectRatio, int aspectRatioX, int aspectRatioY) {
        this.icon = icon;
        this.iconSel = iconSel;
        this.fixAspectRatio = fixAspectRatio;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    public final int getAspectRatioX() {
        return this.aspectRatioX;
    }

    public final int getAspectRatioY() {
        return this.aspectRatioY;
    }

    public final boolean getFixAspectRatio() {
        return this.fixAspectRatio;
    }

    public final int getIcon() {
        return this.icon;
    }

    public final int getIconSel() {
        return this.iconSel;
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}

        /**
         * Builds a new list on every call, so a caller may change it without affecting other
         * callers; it holds six options in a fixed order.
         */
        public final ArrayList<CropMode> load() {
            ArrayList<CropMode> list = new ArrayList<>();
            // The first option leaves the shape free and carries 0:0. The others fix it; for
            // example, 4 and 3 mean a box 4 units wide for every 3 units high.
            list.add(new CropMode(R.mipmap.ic_pic_edit_crop01, R.mipmap.ic_pic_edit_crop01_sel, false,0 ,0));
            list.add(new CropMode(R.mipmap.ic_pic_edit_crop02, R.mipmap.ic_pic_edit_crop02_sel, true,1 ,1));
            list.add(new CropMode(R.mipmap.ic_pic_edit_crop03, R.mipmap.ic_pic_edit_crop03_sel, true,4 ,3));
            list.add(new CropMode(R.mipmap.ic_pic_edit_crop04, R.mipmap.ic_pic_edit_crop04_sel, true,4 ,5));
            list.add(new CropMode(R.mipmap.ic_pic_edit_crop05, R.mipmap.ic_pic_edit_crop05_sel, true,3 ,2));
            list.add(new CropMode(R.mipmap.ic_pic_edit_crop06, R.mipmap.ic_pic_edit_crop06_sel, true,2 ,1));
            return list;
        }
    }
}
