/*
 * Static ad settings shared across the app. It holds the ad unit id getters, the adEnabled and
 * reviewMode switches that AdManager, AdSdkHelper and LauncherActivity check, and the counters
 * that pace interstitials. useRecordAction is built when the class loads, so App must already have
 * run onCreate.
 */
package com.rennotix.image.mosaic.ads;

import com.rennotix.image.mosaic.App;

public class AdConfig {
    public static final String useRecordAction = App.getInstance().getPackageName() + ".UseRecord";
    public static boolean adEnabled = true;

    // 广告id
    public static String getAppId() {
        return "YOUR_PANGLE_APP_ID";
    }
    public static String getBannerAdId(){
        return "YOUR_BANNER_CODE_ID";
    }
    public static String getInterstitialAdId(){
        return "YOUR_INTERSTITIAL_CODE_ID";
    }
    public static String getSplashAdId(){
        return "YOUR_SPLASH_CODE_ID";
    }
    public static String getFullScreenAdId(){
        return "YOUR_FULLSCREEN_CODE_ID";
    }

    /**
     * 为true时不展示横幅和插屏广告，开屏广告不可点击
     */
    public static boolean reviewMode = false;
    /**
     * Number of skipped showInterstitial calls after each shown ad; with 5, one ad is requested in
     * every six calls.
     */
    public static int interstitialInterval = 5;
    /**
     * Shared mutable pacing state that AdManager.showInterstitial reads and advances; 0 means the
     * next call loads an ad.
     */
    public static int interstitialCounter = 0;



}
