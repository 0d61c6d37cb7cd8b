/*
 * Tests the settings screen and the screens it opens: feedback, about us, and the web pages for
 * the policy, the agreement and the purchase notes. tap clicks a view, runs the main looper, and
 * names the next started screen with its isBuy or type extra, so each assertion reads as a name
 * such as "PrivacyActivity 1". Login is set through Screens.logIn and cleared after every test, so
 * a logged-in header does not carry over to the next test. The page test compares the URL each web
 * view loaded and the last script it evaluated.
 */
package com.rennotix.image.mosaic.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rennotix.image.mosaic.R;
import com.rennotix.image.mosaic.account.Screens;
import com.rennotix.image.mosaic.activity.AboutUsActivity;
import com.rennotix.image.mosaic.activity.FeedbackActivity;
import com.rennotix.image.mosaic.activity.PrivacyActivity;
import com.rennotix.image.mosaic.activity.SettingActivity;
import com.rennotix.image.mosaic.common.AppConstants;
import com.rennotix.image.mosaic.common.UserManager;
import com.rennotix.image.mosaic.entity.MessageEvent;
import com.rennotix.image.mosaic.web.HostWebView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Settings with its login header and rows, feedback, about us, the policy pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp", shadows = HostWebView.class)
public class SettingsTest {

    @After
    public void logOut() {
        // The UserManager instance outlives each test's screens, so the login made by logIn is
        // cleared here.
        UserManager.getInstance().logout();
    }

    private static String title(Activity activity) {
        // The title text sits in the top bar's own title view, reached through the QMUI layout.
        return ((QMUITopBarLayout) activity.findViewById(R.id.top_bar)).getTopBar().getTitleView().getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the view and names the screen it opened, with its isBuy or type extra. */
    private static String tap(Activity activity, android.view.View view) {
        view.performClick();
        // Runs posted work, so a click that starts its screen from the main looper has done so
        // before the lookup.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // isBuy is checked first, so an intent carrying both extras shows only isBuy; with neither
        // extra, only the class name is returned.
        String extra = next.hasExtra("isBuy") ? " " + next.getBooleanExtra("isBuy", false)
                : next.hasExtra("type") ? " " + next.getIntExtra("type", -1) : "";
        // The regex removes everything up to the last dot, leaving the simple class name, for
        // example LoginRegisterActivity.
        return next.getComponent().getShortClassName().replaceAll(".*\\.", "") + extra;
    }

    private static void logIn(String loginType, String username, String nickName) {
        // Map.of rejects null keys and values, so each of the three fields must be given.
        Screens.logIn(Map.of("loginType", loginType, "username", username, "nickName", nickName));
    }

    private static String[] rows(SettingActivity settings) {
        RecyclerView list = settings.findViewById(R.id.recycler_setting);
        String[] opened = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < opened.length; i++) {
            // Needs each row's holder to be bound already, since findViewHolderForAdapterPosition
            // gives null for a row that is not laid out.
            opened[i] = tap(settings, list.findViewHolderForAdapterPosition(i).itemView);
        }
        return opened;
    }

    @Test
    public void loggedOutSettingsAskToLogInAndRowsOpenTheirScreens() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("我的", title(settings));
        assertEquals("登录/注册", text(settings, R.id.tv_personal));
        // Logged out, the name opens login with isBuy false, while the VIP icon opens it with
        // isBuy true.
        assertEquals("LoginRegisterActivity false", tap(settings, settings.findViewById(R.id.tv_personal)));
        assertEquals("LoginRegisterActivity true", tap(settings, settings.findViewById(R.id.ivVip)));
        // Logged out, the first two rows also lead to login; the next two open feedback and about
        // us, and the last two open the policy page with types 0 and 1.
        assertEquals("[LoginRegisterActivity true, LoginRegisterActivity false, FeedbackActivity, AboutUsActivity, PrivacyActivity 0, PrivacyActivity 1]",
                java.util.Arrays.toString(rows(settings)));
    }

    @Test
    public void loggedInHeaderShowsTheNameByLoginTypeAndRefreshesOnEvent() {
        // With login type "1" the header shows the username.
        logIn("1", "user001", "Nick");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("user001", text(settings, R.id.tv_personal));
        assertEquals("UserActivity", tap(settings, settings.findViewById(R.id.tv_personal)));
        assertEquals("VipActivity", tap(settings, settings.findViewById(R.id.ivVip)));
        String[] opened = rows(settings);
        // Logged in, the first two rows lead to the VIP and user screens instead of login.
        assertEquals("VipActivity UserActivity", opened[0] + " " + opened[1]);

        // The second login shows only after an event: a plain MessageEvent leaves the header as it
        // was, and refreshUserEvent reloads it, showing the nickname for login type "2".
        logIn("2", "wx-openid", "微信昵称");
        EventBus.getDefault().post(new MessageEvent());
        assertEquals("user001", text(settings, R.id.tv_personal));
        EventBus.getDefault().post(MessageEvent.refreshUserEvent());
        assertEquals("微信昵称", text(settings, R.id.tv_personal));
    }

    @Test
    public void feedbackThanksAndCloses() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("给点意见", title(feedback));
        // Sending closes the screen with a thanks toast, even though no text was entered.
        feedback.findViewById(R.id.tvSendFeedback).performClick();
        assertEquals("谢谢您的宝贵意见~", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutUsShowsIconVersionServiceQqAndHours() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        ImageView icon = about.findViewById(R.id.imgAppIcon);
        // The test waits for the icon's drawable before reading the texts.
        Screens.waitFor(() -> icon.getDrawable() != null);
        assertEquals("关于我们", title(about));
        assertEquals("V1.2", text(about, R.id.tv_app_version));
        assertEquals("客服QQ: " + AppConstants.SERVICE_QQ, text(about, R.id.tv_customer_service));
        assertTrue(text(about, R.id.tv_service_des).startsWith("客服工作时间：工作日9:00-12:00,14:00-18:00。"));
    }

    @Test
    public void policyPagesLoadTheirAssetAndGetTheirTexts() throws Exception {
        // For types 0 to 2, each row gives the page title, the asset loaded and the last script
        // evaluated.
        String[][] pages = {
                {"隐私政策", "privacy_policy.html", "textModify('" + RuntimeEnvironment.getApplication().getString(R.string.app_name) + "')"},
                {"用户协议", "user_agreement.html", "textModify('" + RuntimeEnvironment.getApplication().getString(R.string.app_name) + "')"},
                {"购买须知", "vip.html", "setqq('" + AppConstants.SERVICE_QQ + "')"}};
        for (int type = 0; type < 3; type++) {
            // Type 0 is also what a missing type means.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class);
            PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, type == 0 ? intent : intent.putExtra("type", type)).setup().get();
            // Runs the work the page posted on the main looper before the checks.
            ShadowLooper.idleMainLooper();
            WebView webView = page.findViewById(R.id.webView);
            assertEquals(pages[type][0], title(page));
            // The scripts checked below need JavaScript turned on.
            assertTrue(webView.getSettings().getJavaScriptEnabled());
            assertEquals("file:///android_asset/" + pages[type][1], shadowOf(webView).getLastLoadedUrl());
            assertEquals(pages[type][2], shadowOf(webView).getLastEvaluatedJavascript());
        }
    }
}
