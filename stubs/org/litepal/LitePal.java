// Stand-in for LitePal (not served): only what App calls. The app keeps no LitePal tables, so
// initializing keeps the context for later use and nothing more.
package org.litepal;

import android.content.Context;

public final class LitePal {
    private static Context context;

    private LitePal() {
    }

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
