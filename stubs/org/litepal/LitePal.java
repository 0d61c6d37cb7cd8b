// Stand-in for LitePal (not served): only what App calls. The app keeps no LitePal tables, so
// there is nothing to set up.
package org.litepal;

import android.content.Context;

public final class LitePal {
    private LitePal() {
    }

    public static void initialize(Context appContext) {
    }
}
