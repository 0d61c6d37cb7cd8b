package com.rennotix.image.mosaic.web;

import android.graphics.Color;
import android.graphics.Picture;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's part of a WebView, which Robolectric does not render: every load finishes (the
 * page client hears onPageFinished) and capturePicture hands back a recorded 320 x 1200 page, or
 * an empty one while pageHeight is 0 (a page not laid out yet).
 */
@Implements(WebView.class)
public class HostWebView extends ShadowWebView {
    int pageHeight = 1200;

    public HostWebView() {
        performSuccessfulPageLoadClientCallbacks();
    }

    @Implementation
    protected Picture capturePicture() {
        Picture picture = new Picture();
        if (pageHeight > 0) {
            picture.beginRecording(320, pageHeight).drawColor(Color.RED);
            picture.endRecording();
        }
        return picture;
    }
}
