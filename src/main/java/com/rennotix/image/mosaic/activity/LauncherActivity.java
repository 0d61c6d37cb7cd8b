/*
 * Splash screen that runs at app start. initViews first closes a relaunched copy of the activity,
 * then prepares app and user state and fetches the remote ad config. The config request is retried
 * until three attempts have failed, and it may switch AdConfig.reviewMode on. After it completes
 * or gives up, a splash ad is loaded one second later. Each ending of the ad flow, whether error,
 * timeout, skip, countdown end or an unusable view, leads to gotoMain, which opens MainActivity
 * and closes this screen.
 */
package com.rennotix.image.mosaic.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.rennotix.image.mosaic.R;
import com.rennotix.image.mosaic.ads.AdConfig;
import com.rennotix.image.mosaic.ads.AdSdkHelper;
import com.rennotix.image.mosaic.base.BaseActivity;
import com.rennotix.image.mosaic.common.AppConstants;
import com.rennotix.image.mosaic.common.UserManager;
import com.rennotix.image.mosaic.loginAndVip.model.AdConfigModel;
import com.rxjava.rxlife.h_2;

import java.util.Map;

import l.f.i.r;
import l.f.i.t;

import io.reactivex.rxjava3.observers.DisposableObserver;

public class LauncherActivity extends BaseActivity {

    /**
     * Bound by LauncherActivity_ViewBinding; holds the splash ad view while it is shown.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;

    /**
     * Counts config attempts; starts at 1 so the third failure (count 3 > 2) stops retrying.
     */
    private int retryCount = 1;

    /**
     * Can be reached from several ad callbacks; each one starts MainActivity and finishes this
     * activity.
     */
    private void gotoMain() {
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
    }

    private void loadAdConfig() {
        t httpRequest = r.p("api/queryConfigByKey");
        httpRequest.s("key",AdConfig.getAppId());
        httpRequest.b(AdConfigModel.class)
                .to(h_2.c(LauncherActivity.this)).c(new DisposableObserver<AdConfigModel>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable throwable) {
                // Trace: the first failure raises the count to 2 and retries, the second raises it
                // to 3 and retries, and the third sees 3 > 2 and moves on to the splash ad, so
                // there are at most three requests.
                if (retryCount>2){
                    startSplashAdDelayed();
                }else {
                    retryCount++;
                    loadAdConfig();
                }
            }

            @Override
            public void onNext(AdConfigModel resultModel) {
                // reviewMode changes only for a 200 response with a non-null map; otherwise it
                // keeps its current value and the splash still loads.
                if (resultModel.getCode()==200){
                    Map<String,String> config = resultModel.getObj();
                    if (config!=null){
                        // Both conditions are needed: "status" must be "1", and the entry keyed by
                        // this build's channel string must be "1.2" (case-insensitive).
                        AdConfig.reviewMode = "1".equals(config.get("status")) && "1.2".equalsIgnoreCase(config.get(getString(R.string.channel)));
                    }
                }
                startSplashAdDelayed();
            }
        });
    }

    private void loadSplashAd() {
        // The final argument, 3000, is the load timeout handed to the SDK; if it runs out,
        // onTimeout sends the user on to MainActivity.
        AdSdkHelper.getAdManager().createAdNative(LauncherActivity.this)
                .loadSplashAd(new AdSlot.Builder()
                        .setCodeId(AdConfig.getSplashAdId())
                        .setImageAcceptedSize(1080, 1920)
                        .build(), new TTAdNative.SplashAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Log.d("LauncherActivity", String.valueOf(message));
                        gotoMain();
                    }

                    @Override
                    public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                        Log.d("LauncherActivity", "开屏广告请求成功");
                        if (ttSplashAd == null) {
                            return;
                        }
                        //获取SplashView
                        View view = ttSplashAd.getSplashView();
                        // The view is attached only while the container is bound and the activity
                        // is not finishing; otherwise the screen moves on at once.
                        if (view != null && mSplashContainer != null && !LauncherActivity.this.isFinishing()) {
                            // In review mode both the container and the ad view are made
                            // non-clickable, so the splash ad cannot be tapped.
                            if (AdConfig.reviewMode){
                                mSplashContainer.setClickable(false);
                                mSplashContainer.setEnabled(false);
                                view.setClickable(false);
                                view.setEnabled(false);
                            }
                            // Cleared first so only one splash view is ever inside the container.
                            mSplashContainer.removeAllViews();
                            //把SplashView 添加到ViewGroup中
                            mSplashContainer.addView(view);
                            mSplashContainer.setVisibility(View.VISIBLE);
                        } else {
                            gotoMain();
                        }
                        //设置SplashView的交互监听器
                        ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                Log.d("LauncherActivity", "onAdClicked");
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                Log.d("LauncherActivity", "onAdShow");
                            }

                            @Override
                            public void onAdSkip() {
                                Log.d("LauncherActivity", "onAdSkip");
                                gotoMain();
                            }

                            @Override
                            public void onAdTimeOver() {
                                Log.d("LauncherActivity", "onAdTimeOver");
                                gotoMain();
                            }
                        });
                        // 4: 下载类广告
                        if (ttSplashAd.getInteractionType() == 4) {
                            ttSplashAd.setDownloadListener(new TTAppDownloadListener() {
                                boolean active = false;

                                @Override
                                public void onIdle() {

                                }

                                @Override
                                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                    if (!active) {
                                        active = true;
                                    }
                                }

                                @Override
                                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                                }

                                @Override
                                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                                }

                                @Override
                                public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                                }

                                @Override
                                public void onInstalled(String fileName, String appName) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onTimeout() {
                        gotoMain();
                    }
                }, 3000);
    }




    private void startSplashAdDelayed() {
        // Posted on the main looper so the ad request and the view changes run on the UI thread,
        // one second after the config step ends.
        new Handler(getMainLooper()).postDelayed(this::loadSplashAd, 1000);
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        // When the launcher is started again while the task already exists, this copy closes so
        // the existing screens come back without reloading config or ads.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // App constants and the user session are set up before the config request so later screens
        // find them ready.
        AppConstants.init();
        UserManager.getInstance().init();
        loadAdConfig();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animations make the switch to MainActivity happen without a transition.
        overridePendingTransition(0, 0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both window changes come before super.onCreate because requestWindowFeature must run
        // before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (mSplashContainer!=null){
            // Detaches the ad view so the container no longer holds it after the activity is
            // destroyed.
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }
}
