package com.rennotix.image.mosaic.account;

import static com.rennotix.image.mosaic.account.Screens.click;
import static com.rennotix.image.mosaic.account.Screens.dialogText;
import static com.rennotix.image.mosaic.account.Screens.type;
import static com.rennotix.image.mosaic.account.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.rennotix.image.mosaic.R;
import com.rennotix.image.mosaic.TestBackend;
import com.rennotix.image.mosaic.activity.PrivacyActivity;
import com.rennotix.image.mosaic.common.UserManager;
import com.rennotix.image.mosaic.entity.MessageEvent;
import com.rennotix.image.mosaic.loginAndVip.ui.LoginActivity;
import com.rennotix.image.mosaic.loginAndVip.ui.LoginRegisterActivity;
import com.rennotix.image.mosaic.loginAndVip.ui.RegisterActivity;
import com.rennotix.image.mosaic.loginAndVip.ui.VipActivity;
import com.rennotix.image.mosaic.util.PasswordEncoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Register, password login and the second register screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndLoginTest {
    /**
     * Subscriber that records every MessageEvent posted on the default EventBus, in posting order,
     * while it is registered; tests read seen.get(0) as the first event of the test.
     */
    public static class Events {
        final List<MessageEvent> seen = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent event) {
            seen.add(event);
        }
    }

    private final Events events = new Events();

    @Before
    public void setUp() {
        Screens.reset();
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        // The default EventBus outlives each test, so without this the Events of earlier tests
        // would stay registered and keep collecting.
        EventBus.getDefault().unregister(events);
    }

    private static String started(Activity activity) {
        // getNextStartedActivity takes the oldest started intent off Robolectric's queue, so
        // repeated calls walk the started activities in order and each intent is seen once.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void registerScreenRegistersOnceThenOpensVipWhenBuying() throws Exception {
        // With isBuy true, a successful register is expected to start VipActivity and finish the
        // screen.
        LoginRegisterActivity screen = Robolectric.buildActivity(LoginRegisterActivity.class,
                new Intent().putExtra("isBuy", true)).setup().get();
        // Register stays unclickable until account, password and confirmation are all filled:
        // after two of the three it is still off.
        assertFalse(screen.findViewById(R.id.register).isClickable());
        type(screen, R.id.et_account, "newuser1");
        type(screen, R.id.et_password, "secret1");
        assertFalse(screen.findViewById(R.id.register).isClickable());
        type(screen, R.id.et_password1, "secret1");
        assertTrue(screen.findViewById(R.id.register).isClickable());
        click(screen, R.id.agreeLayout);
        click(screen, R.id.register);
        // Extra looper time on top of click's own 300 ms, for the register request and its
        // callbacks.
        waitFor(300);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Both the app's saved user and the backend store hold PasswordEncoder.encode of the typed
        // password, not the plain text.
        assertEquals(PasswordEncoder.encode("secret1"), UserManager.getInstance().getCurUser().getPassword());
        assertEquals(PasswordEncoder.encode("secret1"), TestBackend.get().users.get("newuser1").get("password"));
        // The first event posted in this test asks listeners to refresh the user.
        assertTrue(events.seen.get(0).isRefreshUser());
        assertEquals(VipActivity.class.getName(), started(screen));
        assertTrue(screen.isFinishing());

        // A second screen, without isBuy, registers the same account; the store already holds it,
        // so the server's duplicate-account message shows in a dialog and the screen stays open.
        LoginRegisterActivity again = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        type(again, R.id.et_account, "newuser1");
        type(again, R.id.et_password, "secret1");
        type(again, R.id.et_password1, "secret1");
        click(again, R.id.agreeLayout);
        click(again, R.id.register);
        assertTrue(dialogText().contains("账号已存在"));
        assertFalse(again.isFinishing());
    }

    @Test
    public void registerChecksRunInOrderEachWithItsTip() throws Exception {
        LoginRegisterActivity screen = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        // Each row is account, password, confirmation and the expected tip, ordered from the
        // earliest check to the latest; each row passes every check before the one it is meant to
        // fail.
        String[][] steps = {
                {"", "", "", "请阅读并勾选用户协议"}, {"", "", "", "请输入账号"},
                {"abc", "", "", "账号的长度不能少于6个字符"}, {"newuser2", "", "", "请输入密码"},
                {"newuser2", "123", "", "密码的长度不能少于6个字符"}, {"newuser2", "secret1", "secret2", "密码不一致"}};
        for (int i = 0; i < steps.length; i++) {
            // The agreement is ticked once, before the second row, so row 0 shows that the
            // agreement check runs before the account check.
            if (i == 1) {
                click(screen, R.id.agreeLayout);
            }
            type(screen, R.id.et_account, steps[i][0]);
            type(screen, R.id.et_password, steps[i][1]);
            type(screen, R.id.et_password1, steps[i][2]);
            click(screen, R.id.register);
            assertTrue(steps[i][3], dialogText().contains(steps[i][3]));
        }
        assertFalse(TestBackend.get().users.containsKey("newuser2"));
    }

    @Test
    public void registerScreenLinksOpenTheirPagesAndWechatFailsWithoutTheApp() throws Exception {
        LoginRegisterActivity screen = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        click(screen, R.id.login);
        assertEquals(LoginActivity.class.getName(), started(screen));
        // Opening the user agreement also ticks the agreement box and starts a page with type 1;
        // the privacy policy starts PrivacyActivity with type 0.
        click(screen, R.id.userAgreement);
        assertTrue(screen.findViewById(R.id.agree).isSelected());
        assertEquals(1, shadowOf(screen).getNextStartedActivity().getIntExtra("type", -1));
        click(screen, R.id.privacyPolicy);
        Intent privacy = shadowOf(screen).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(0, privacy.getIntExtra("type", -1));
        // No WeChat app is installed in this test, so the WeChat button ends in the failure toast.
        click(screen, R.id.wechatLogin);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginShowsTheServersMessageThenLogsIn() throws Exception {
        // The account exists on the backend but is not logged in on the app.
        Screens.account("olduser1", "secret1", false);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.tv_welcome)).getText().toString().startsWith("欢迎登录"));
        type(screen, R.id.et_account, "olduser1");
        assertFalse(screen.findViewById(R.id.login).isClickable());
        type(screen, R.id.et_password, "wrongpw1");
        assertTrue(screen.findViewById(R.id.login).isClickable());
        click(screen, R.id.login);
        // The agreement tip comes first. Only after the box is ticked does the wrong password
        // reach the check that answers with a password-error dialog, and the app stays logged out.
        assertTrue(dialogText().contains("请阅读并勾选用户协议"));
        click(screen, R.id.check_layout);
        click(screen, R.id.login);
        assertTrue(dialogText().contains("密码错误"));
        assertFalse(UserManager.getInstance().isLogin());
        type(screen, R.id.et_password, "secret1");
        click(screen, R.id.login);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        assertEquals(PasswordEncoder.encode("secret1"), UserManager.getInstance().getCurUser().getPassword());
        assertTrue(events.seen.get(0).isRefreshUser());
    }

    @Test
    public void secondRegisterScreenTogglesPasswordsRegistersAndClosesAfterLogin() throws Exception {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        EditText password = screen.findViewById(R.id.et_password);
        // passwordOp toggles the password field: the first click shows plain text and the second
        // masks it again.
        click(screen, R.id.passwordOp);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(screen, R.id.passwordOp);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(screen, R.id.agreeLayout);
        // On this screen the WeChat failure shows in a dialog rather than as a toast.
        click(screen, R.id.wechatLoginBtn);
        assertTrue(dialogText().contains("登录失败"));
        type(screen, R.id.et_account, "newuser3");
        type(screen, R.id.et_password, "secret3");
        type(screen, R.id.et_password1, "secret3");
        click(screen, R.id.registerBtn);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(TestBackend.get().users.containsKey("newuser3"));
        assertEquals("newuser3", UserManager.getInstance().getCurUser().getUsername());
        assertTrue(screen.isFinishing());

        // A fresh screen opens login from its top-bar text; feeding RESULT_OK for that intent back
        // through receiveResult makes the screen finish.
        RegisterActivity other = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(other, R.id.top_bar_right_text);
        Intent login = shadowOf(other).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(other).receiveResult(login, Activity.RESULT_OK, null);
        assertTrue(other.isFinishing());
    }
}
