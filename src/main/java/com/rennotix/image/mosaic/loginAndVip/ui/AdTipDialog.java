package com.rennotix.image.mosaic.loginAndVip.ui;

import android.app.Activity;
import android.app.Dialog;

import com.rennotix.image.mosaic.R;

/**
 * Asks whether to watch an ad or skip it before a feature runs. With showTip false nothing is
 * asked and the ad is skipped at once.
 */
public class AdTipDialog {
    public static void show(Activity activity, AdTipListener listener, boolean showTip) {
        if (!showTip) {
            listener.onSkipAd();
            return;
        }
        Dialog dialog = new Dialog(activity, R.style.QMUI_Dialog);
        dialog.setContentView(R.layout.dialog_ad_tip);
        dialog.findViewById(R.id.tv_ad_tip_skip).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onSkipAd();
        });
        dialog.findViewById(R.id.tv_ad_tip_watch).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onWatchAd();
        });
        dialog.show();
    }
}
