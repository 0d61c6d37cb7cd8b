package com.rennotix.image.mosaic.util;

import android.content.Context;

/**
 * Screen sizes and dp conversion.
 */
public class DisplayUtils {
    /** The dp value in pixels of this screen, rounded. */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** value1 / value2 rounded half up to the given number of decimals (a price per day). */
    public static double divide(double value1, double value2, int scale) {
        return new java.math.BigDecimal(Double.toString(value1))
                .divide(new java.math.BigDecimal(Double.toString(value2)), scale, java.math.RoundingMode.HALF_UP)
                .doubleValue();
    }
}
