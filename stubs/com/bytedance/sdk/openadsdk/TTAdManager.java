// Stand-in for the Pangle ad SDK (not served): ads are blank views that finish at once, so the
// app's ad flow runs. Only the members the app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    public TTAdManager setDirectDownloadNetworkType(int... types) {
        return this;
    }

    /** The real SDK asks for its phone-state and location permissions; the stand-in needs none. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
