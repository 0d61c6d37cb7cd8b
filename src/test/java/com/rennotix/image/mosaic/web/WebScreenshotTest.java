/*
 * Tests the web screenshot flow with HostWebView standing in for the WebView. Under that shadow,
 * every load reports finished and capture returns either a recorded 320 x 1200 page or an empty
 * one. The input screen builds an address from shortcut buttons and starts the screenshot screen,
 * which loads the address, walks back through its history and saves a PNG under Pictures/<app
 * name>. The remaining tests cover an empty address, a capture before layout and a missing url
 * extra.
 */
package com.rennotix.image.mosaic.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rennotix.image.mosaic.R;
import com.rennotix.image.mosaic.activity.WebInputActivity;
import com.rennotix.image.mosaic.activity.WebScreenshotActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Web screenshot: address entry, page load, back through the history, whole-page capture saved. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostWebView.class)
public class WebScreenshotTest {

    private static void tap(Activity activity, int id) {
        // Idling the main looper lets posted work, such as toasts and started activities, finish
        // before the caller asserts.
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static WebScreenshotActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebScreenshotActivity.class);
        // A null url sends no "url" extra at all, which is the case missingAddressClosesTheScreen
        // needs.
        return Robolectric.buildActivity(WebScreenshotActivity.class, url == null ? intent : intent.putExtra("url", url)).setup().get();
    }

    @Test
    public void typedAddressOpensThePageAndTheWholePageIsSaved() {
        WebInputActivity input = Robolectric.buildActivity(WebInputActivity.class).setup().get();
        assertEquals("网页截图", ((QMUITopBarLayout) input.findViewById(R.id.topbar)).getTopBar().getTitleView().getText().toString());
        EditText address = input.findViewById(R.id.et_web);
        tap(input, R.id.input_https);
        tap(input, R.id.input_www);
        address.append("example");
        tap(input, R.id.input_com);
        // The https, www and com shortcuts add their text around the typed "example".
        assertEquals("https://www.example.com", address.getText().toString());
        // The cursor stays at the end after each insertion.
        assertEquals(address.length(), address.getSelectionEnd());
        tap(input, R.id.input_return);
        Intent next = shadowOf(input).getNextStartedActivity();
        assertEquals(WebScreenshotActivity.class.getName(), next.getComponent().getClassName());

        // The screen is built from the very intent the input screen started, so the address
        // travels in that intent.
        WebScreenshotActivity screen = Robolectric.buildActivity(WebScreenshotActivity.class, next).setup().get();
        WebView page = screen.findViewById(R.id.web_view);
        assertEquals("https://www.example.com", shadowOf(page).getLastLoadedUrl());
        tap(screen, R.id.top_bar_right_text);
        // The "screenshot saved" toast appears.
        assertEquals("截图已保存！", ShadowToast.getTextOfLatestToast());
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), screen.getString(R.string.app_name));
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // Exactly one non-empty PNG shows the recorded page was written.
        assertTrue(saved[0].getName().endsWith(".png") && saved[0].length() > 0);
    }

    @Test
    public void emptyAddressShowsTheHintAndOpensNothing() {
        WebInputActivity input = Robolectric.buildActivity(WebInputActivity.class).setup().get();
        tap(input, R.id.input_return);
        // An empty address only repeats the input hint as a toast.
        assertEquals(input.getString(R.string.web_input_hint), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(input).getNextStartedActivity());
    }

    @Test
    public void backWalksThePageHistoryBeforeLeaving() {
        WebScreenshotActivity screen = open("http://127.0.0.1/a.html");
        WebView page = screen.findViewById(R.id.web_view);
        HostWebView host = Shadow.extract(page);
        host.pushEntryToHistory("http://127.0.0.1/a.html");
        host.pushEntryToHistory("http://127.0.0.1/b.html");
        // With b.html on top of the history, the first back returns to a.html and keeps the screen
        // open; the second back has nothing behind it and closes the screen.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertEquals("http://127.0.0.1/a.html", page.getUrl());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void captureBeforeThePageIsLaidOutSavesNothing() {
        WebScreenshotActivity screen = open("https://www.example.com");
        HostWebView host = Shadow.extract(screen.findViewById(R.id.web_view));
        // A height of 0 makes capturePicture return an empty picture, like a page that is not laid
        // out yet.
        host.pageHeight = 0;
        tap(screen, R.id.top_bar_right_text);
        assertEquals("请稍后...", ShadowToast.getTextOfLatestToast());
        // The screen shows a "please wait" toast, and listFiles gives null because the folder was
        // never created.
        assertNull(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), screen.getString(R.string.app_name)).listFiles());
    }

    @Test
    public void missingAddressClosesTheScreen() {
        assertTrue(open(null).isFinishing());
    }
}
