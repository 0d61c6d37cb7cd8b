package com.rennotix.image.mosaic.loginAndVip.ui;

/**
 * The two answers of AdTipDialog.
 */
public interface AdTipListener {
    void onSkipAd();

    void onWatchAd();
}
