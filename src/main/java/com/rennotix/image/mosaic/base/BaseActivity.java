package com.rennotix.image.mosaic.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.rennotix.image.mosaic.ads.AdManager;
import com.rennotix.image.mosaic.ads.AdClosedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of every screen: inflates getLayoutId(), binds ButterKnife views, registers on EventBus
 * and calls initViews(). showAdThenRun passes the ad-or-VIP gate and then runs performAction().
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected Activity mActivity;
    private Unbinder unbinder;
    private QMUITipDialog loadingDialog;
    /** Set while this screen waits for the gate, so only the screen that asked runs its action. */
    private boolean waitingForAd;

    protected abstract int getLayoutId();

    /** Sets up the views once the layout is inflated. */
    protected void initViews() {
    }

    /** Runs once the ad-or-VIP gate that showAdThenRun started has been passed. */
    protected void performAction() {
    }

    /** Called by a screen when its setup is done. */
    protected void afterInit() {
    }

    /** Runs before the content view is set, for what must precede any view (WebView drawing). */
    protected void enableSlowDraw() {
    }

    /** Whether the content is drawn under a translucent status bar. */
    protected boolean isFullScreen() {
        return true;
    }

    /** Whether the status bar carries light icons over a coloured top bar. */
    protected boolean isTopBarEnabled() {
        return false;
    }

    /** Whether the screen may be closed by a swipe; the gesture itself needs QMUI arch. */
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    /** What the back key does; screens override it to go back inside their content first. */
    protected void doOnBackPressed() {
        super.onBackPressed();
    }

    /** Called when the storage permission request of a screen has been answered. */
    protected void onPermissionResult() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        enableSlowDraw();
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        if (isFullScreen()) {
            QMUIStatusBarHelper.translucent(this);
        }
        if (isTopBarEnabled()) {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    public void onBackPressed() {
        doOnBackPressed();
    }

    /** needAd and showTip are handed to AdManager.checkAdOrVip; performAction follows its event. */
    public void showAdThenRun(boolean needAd, boolean showTip) {
        waitingForAd = true;
        AdManager.getInstance().setActivity(this).checkAdOrVip(needAd, showTip);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClosed(AdClosedEvent event) {
        if (waitingForAd) {
            waitingForAd = false;
            performAction();
        }
    }

    /** Shows the banner ad in the given container. */
    protected void loadAd(ViewGroup container) {
        AdManager.getInstance().setActivity(this).showBannerAd(container);
    }

    public void showLoading(String text) {
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(text)
                .create(false);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showInfoTip(View anchor, String text) {
        showTip(anchor, QMUITipDialog.Builder.ICON_TYPE_INFO, text);
    }

    public void showWarningTip(View anchor, String text) {
        showTip(anchor, QMUITipDialog.Builder.ICON_TYPE_INFO, text);
    }

    public void showErrorTip(View anchor, String text) {
        showTip(anchor, QMUITipDialog.Builder.ICON_TYPE_FAIL, text);
    }

    /** A tip dialog that the anchor view closes after 1.5 s. */
    private void showTip(View anchor, int iconType, String text) {
        QMUITipDialog tip = new QMUITipDialog.Builder(this).setIconType(iconType).setTipWord(text).create();
        tip.show();
        anchor.postDelayed(tip::dismiss, 1500);
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        EventBus.getDefault().unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
