package com.rennotix.image.mosaic.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web page of the screenshot screen: links open inside it, so back can walk its history.
 */
public class ScreenshotWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public ScreenshotWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
    }

    /** Goes one page back when it can and says so; false when there is no page to go back to. */
    public boolean onBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }
}
