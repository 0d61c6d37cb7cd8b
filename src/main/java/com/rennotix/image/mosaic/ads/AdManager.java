/*
 * Lazily created singleton around one TTAdNative that loads and shows interstitial, full-screen
 * video and banner ads. Callers set the target Activity through setActivity before calling any
 * show method. Results go out as EventBus events: AdFinishedEvent for the interstitial paths and
 * AdClosedEvent for the full-screen video and ad-or-VIP paths. A loaded full-screen video can be
 * cached in fullScreenVideoAd for the next showFullScreenVideo. AdConfig flags decide whether ads
 * run at all, and AdConfig's counter paces interstitials across calls.
 */
package com.rennotix.image.mosaic.ads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.rennotix.image.mosaic.App;
import com.rennotix.image.mosaic.common.UserManager;
import com.rennotix.image.mosaic.loginAndVip.ui.AdTipDialog;
import com.rennotix.image.mosaic.loginAndVip.ui.AdTipListener;
import com.rennotix.image.mosaic.loginAndVip.ui.LoginRegisterActivity;
import com.rennotix.image.mosaic.loginAndVip.ui.VipActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AdManager {
    private static AdManager instance;
    private TTAdNative adNative;
    /**
     * Requires AdSdkHelper.initialize to have run; otherwise getAdManager throws a
     * RuntimeException.
     */
    private AdManager() {
        adNative = AdSdkHelper.getAdManager().createAdNative(App.getInstance());
    }
    /**
     * Target of every show call and of the dialogs and activities opened here; it stays null until
     * setActivity is called.
     */
    private Activity activity;
    private TTFullScreenVideoAd fullScreenVideoAd;

    /**
     * Clearing instance makes the next getInstance build a fresh manager with a new TTAdNative.
     */
    public void release(){
        fullScreenVideoAd = null;
        adNative = null;
        instance = null;
    }

    private void postCloseEvent(){
        EventBus.getDefault().post(new AdClosedEvent());
    }
    private void postFinishEvent(){
        EventBus.getDefault().post(new AdFinishedEvent());
    }
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        // Rebuilds adNative if it was cleared while the instance itself was kept.
        if (instance.adNative==null){
            instance.adNative = AdSdkHelper.getAdManager().createAdNative(App.getInstance());
        }
        return instance;
    }

    // 显示插屏广告

    public void showInterstitial(){
        if (adNative!=null && AdConfig.adEnabled && !AdConfig.reviewMode){
            // Trace with an interval of 5: call 1 finds 0, loads an ad and sets 1. Calls 2 to 5
            // raise the counter to 5. Call 6 reaches 6 == 5 + 1 and resets to 0. Call 7 loads
            // again.
            if (AdConfig.interstitialCounter==0){
                // 加载插屏广告
                AdConfig.interstitialCounter+=1;
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(AdConfig.getInterstitialAdId())
                        .setExpressViewAcceptedSize(500, 500)
                        .setSupportDeepLink(true)
                        .setOrientation(1)
                        .build();
                adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Log.i("Adactivity","插屏广告，"+code+" : "+message);
                        // AdFinishedEvent is posted on each path where no ad is shown: a load
                        // error, a counted skip, or ads being off or in review mode.
                        postFinishEvent();
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                        // A successful load is shown right away on the current activity, and no
                        // event is posted from this method.
                        ttFullScreenVideoAd.showFullScreenVideoAd(activity);

                    }

                    @Override
                    public void onFullScreenVideoCached() {
                    }
                });
            }else {
                AdConfig.interstitialCounter+=1;
                if (AdConfig.interstitialCounter==AdConfig.interstitialInterval+1){
                    AdConfig.interstitialCounter=0;
                }
                postFinishEvent();

            }
        }else {
            postFinishEvent();
        }

    }

    /**
     * With needShow false the loaded ad is kept for showFullScreenVideo; with true it is shown at
     * once, and its close triggers AdClosedEvent and a background preload of the next one.
     */
    public void loadFullScreenVideo(boolean needShow){
        // 加载全屏视频广告
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getFullScreenAdId())
                .build();
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("Adactivity","全屏视频广告，"+code+" : "+message);
                // A failed preload stays silent; a failed load that a caller is waiting on still
                // posts AdClosedEvent so that caller can go on.
                if (needShow){
                    postCloseEvent();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                if (!needShow){
                    fullScreenVideoAd = ttFullScreenVideoAd;
                }else {
                    ttFullScreenVideoAd.showFullScreenVideoAd(activity);
                    //设置广告互动监听回调
                    ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                        @Override
                        public void onAdShow() {
                            Log.d("Adactivity", "Callback --> FullVideoAd show");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            Log.d("Adactivity", "Callback --> FullVideoAd bar click");
                        }

                        @Override
                        public void onAdClose() {
                            Log.d("Adactivity", "Callback --> FullVideoAd close");
                            postCloseEvent();
                            // Preloads the next video so the following showFullScreenVideo can
                            // play it without waiting.
                            loadFullScreenVideo(false);
                        }

                        @Override
                        public void onVideoComplete() {
                            Log.d("Adactivity", "Callback --> FullVideoAd complete");
                        }

                        @Override
                        public void onSkippedVideo() {
                            Log.d("Adactivity", "Callback --> FullVideoAd skipped");
                        }
                    });

                }


            }

            @Override
            public void onFullScreenVideoCached() {

            }
        });
    }


    public AdManager setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Plays the cached video if there is one; otherwise it loads one and shows it as soon as it
     * arrives.
     */
    private void showFullScreenVideo(){
        if (fullScreenVideoAd==null){
            loadFullScreenVideo(true);
            return;
        }
        fullScreenVideoAd.showFullScreenVideoAd(activity);
        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdShow() {
                Log.d("Adactivity", "Callback --> FullVideoAd show");
            }

            @Override
            public void onAdVideoBarClick() {
                Log.d("Adactivity", "Callback --> FullVideoAd bar click");
            }

            @Override
            public void onAdClose() {
                Log.d("Adactivity", "Callback --> FullVideoAd close");
                // The cached ad is cleared on close so it is never shown twice, and the reload
                // below refills the cache.
                fullScreenVideoAd = null;
                postCloseEvent();
                loadFullScreenVideo(false);
            }

            @Override
            public void onVideoComplete() {
                Log.d("Adactivity", "Callback --> FullVideoAd complete");
            }

            @Override
            public void onSkippedVideo() {
                Log.d("Adactivity", "Callback --> FullVideoAd skipped");
            }
        });
    }
    /**
     * Case check: if ads are off, or needAd is false while reviewMode is on, AdClosedEvent is
     * posted at once. If reviewMode is on, ads are enabled and needAd is true, the user goes to
     * login when signed out, or to VipActivity when signed in. Otherwise a tip dialog offers to
     * skip (AdClosedEvent) or to watch a full-screen video.
     */
    public void checkAdOrVip(boolean needAd,boolean showTip){
        if (!AdConfig.adEnabled || AdConfig.reviewMode){
            if (needAd && AdConfig.adEnabled){
                if (!UserManager.getInstance().isLogin()){
                    LoginRegisterActivity.launch(activity,true);
                }else {
                    activity.startActivity(new Intent(activity,VipActivity.class));
                }
            }else {
                postCloseEvent();
            }

            return;
        }
        AdTipDialog.show(activity, new AdTipListener() {
            @Override
            public void onSkipAd() {
                postCloseEvent();

            }

            @Override
            public void onWatchAd() {
                showFullScreenVideo();

            }

        },showTip);
    }

    // 显示banner广告
    public void showBannerAd(ViewGroup container){
        if (!AdConfig.adEnabled || AdConfig.reviewMode){
            return;
        }
        // 加载banner广告
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getBannerAdId())
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(1080, 60)
                .build();
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("DML", "showBannerBottom code==" + code + ", message = " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list.get(0) == null) {
                    return;
                }
                TTNativeExpressAd ad = list.get(0);
                // The banner rotates to its next creative every 15 seconds (the value is in
                // milliseconds).
                ad.setSlideIntervalTime(15 * 1000);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        //在渲染成功回调时移除bannerContainer的其他view
                        if (container != null) {
                            // The banner view is swapped in only after rendering succeeds, so the
                            // old content stays visible until then.
                            container.removeAllViews();
                            //将Banner view添加到banner容器里
                            container.addView(view);
                        }
                    }
                });
                DislikeInfo dislikeInfo = ad.getDislikeInfo();
                // The custom dislike dialog is attached only when there are filter words to list;
                // picking one clears the banner container.
                if (dislikeInfo != null) {
                    List<FilterWord> filterWords = dislikeInfo.getFilterWords();
                    if (filterWords != null && !filterWords.isEmpty()) {
                        DislikeDialog dislikeDialog = new DislikeDialog(activity, dislikeInfo);
                        dislikeDialog.setOnFilterSelectedListener(filterWord -> {
                            container.removeAllViews();
                        });
                        dislikeDialog.setDislikeCallback(NoopDislikeCallback.INSTANCE);
                        ad.setDislikeDialog(dislikeDialog);
                    }
                }
                // Starts rendering; its outcome arrives through the interaction listener set
                // above.
                ad.render();
            }
        });

    }
}
