// Stand-in for magicshow's FilterHelper (lib.magic.show, not served): the thumb, label colour and
// name of each filter. The thumbs and colours are the app's resources.
package lib.magic.show.helper.filter;

import com.rennotix.image.mosaic.R;

import lib.magic.show.core.filter.type.FilterItem;

public class FilterHelper {

    public static int getFilterThumb(FilterItem item) {
        switch (item) {
            case BLACK_WHITE:
                return R.mipmap.ic_filter_black_white;
            case SEPIA:
                return R.mipmap.ic_filter_sepia;
            case WARM:
                return R.mipmap.ic_filter_warm;
            case COOL:
                return R.mipmap.ic_filter_cool;
            case VIVID:
                return R.mipmap.ic_filter_vivid;
            default:
                return R.mipmap.ic_filter_none;
        }
    }

    public static int getFilterColor(FilterItem item) {
        switch (item) {
            case BLACK_WHITE:
                return R.color.filter_black_white;
            case SEPIA:
                return R.color.filter_sepia;
            case WARM:
                return R.color.filter_warm;
            case COOL:
                return R.color.filter_cool;
            case VIVID:
                return R.color.filter_vivid;
            default:
                return R.color.filter_none;
        }
    }

    public static String getFilterName(FilterItem item) {
        switch (item) {
            case BLACK_WHITE:
                return "黑白";
            case SEPIA:
                return "怀旧";
            case WARM:
                return "暖色";
            case COOL:
                return "冷色";
            case VIVID:
                return "鲜艳";
            default:
                return "原图";
        }
    }
}
