// Stand-in for lib.common's DensityUtil (not served): dp to pixels by the display density.
package lib.common.android.util;

import android.content.Context;

public class DensityUtil {
    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
