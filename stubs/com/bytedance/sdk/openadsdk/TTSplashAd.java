// Stand-in for the Pangle ad SDK (not served): ads are blank views; the splash counts down and
// times over, the others finish at once, so the app's ad flow runs. Only the members the app
// calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTSplashAd {
    private final View view;

    TTSplashAd(Context context) {
        view = new View(context);
    }

    public View getSplashView() {
        return view;
    }

    /** Interaction type 2 is a plain browser ad; 4 would be a download ad. */
    public int getInteractionType() {
        return 2;
    }

    /**
     * The blank ad is shown and counts down three seconds; its time is over only if its view is
     * still shown then (a view that a later load took out of the container never times over).
     */
    public void setSplashInteractionListener(AdInteractionListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> listener.onAdShow(view, getInteractionType()));
        handler.postDelayed(() -> {
            if (view.isShown()) {
                listener.onAdTimeOver();
            }
        }, 3000);
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
