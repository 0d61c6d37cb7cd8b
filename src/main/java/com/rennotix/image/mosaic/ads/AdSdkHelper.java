/*
 * Starts the ad SDK once per process and hands out its TTAdManager. initialize must run first
 * (App.onCreate calls it); until then getAdManager throws. Each getAdManager call also sets the
 * direct-download network types from the current reviewMode, using three types normally and a
 * single type in review mode.
 */
package com.rennotix.image.mosaic.ads;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class AdSdkHelper {

    /**
     * Guards against a second TTAdSdk.init; this flag is only ever set, never reset.
     */
    private static boolean initialized = false;

    private static TTAdConfig buildAdConfig() {
        return new TTAdConfig.Builder()
                .appId(AdConfig.getAppId())
                .useTextureView(true)
                .allowShowNotify(true)
                .debug(false)
                .supportMultiProcess(true)
                .needClearTaskReset()
                .build();
    }
    private static void initSdk(Context context) {
        if (!initialized) {
            TTAdSdk.init(context, buildAdConfig());
            initialized = true;
        }
    }

    public static TTAdManager getAdManager() {
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }else{
           TTAdManager ttAdManager =  TTAdSdk.getAdManager();
           // Re-applied on every call, so a reviewMode change takes effect the next time the
           // manager is fetched.
           if (!AdConfig.reviewMode){
               ttAdManager.setDirectDownloadNetworkType(4, 5, 3);
           }else{
               ttAdManager.setDirectDownloadNetworkType(2);
           }
            return ttAdManager;
        }
    }

    public static void initialize(Context context) {
        initSdk(context);
    }

}
