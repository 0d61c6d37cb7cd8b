// Stand-in for QMUI arch's swipe-back manager (QMUI's arch module is not served): only what App
// calls. The swipe-back gesture it serves is not part of this build, so there is nothing to track.
package com.qmuiteam.qmui.arch;

import android.app.Application;

public final class QMUISwipeBackActivityManager {
    private QMUISwipeBackActivityManager() {
    }

    public static void init(Application application) {
    }
}
