/*
 * Exercises the user centre and the password change screen for one account, member01, which setUp
 * stores on the backend and logs in on the app. VIP states are staged by vip, which changes only
 * the app's logged-in user and leaves the backend store as it was, so each screen is checked by
 * what it shows for that user. Actions are checked through the activities they start, the toasts
 * they show, the app's login state and the backend store.
 */
package com.rennotix.image.mosaic.account;

import static com.rennotix.image.mosaic.account.Screens.click;
import static com.rennotix.image.mosaic.account.Screens.dialogText;
import static com.rennotix.image.mosaic.account.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rennotix.image.mosaic.R;
import com.rennotix.image.mosaic.TestBackend;
import com.rennotix.image.mosaic.common.UserManager;
import com.rennotix.image.mosaic.loginAndVip.ui.ChangePasswordActivity;
import com.rennotix.image.mosaic.loginAndVip.ui.UserActivity;
import com.rennotix.image.mosaic.loginAndVip.ui.VipActivity;
import com.rennotix.image.mosaic.util.PasswordEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The user centre (rows, continue VIP, logout, delete account) and changing the password. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    @Before
    public void setUp() {
        Screens.reset();
        Screens.account("member01", "secret1", true);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Copies member01's stored fields so that the backend entry stays unchanged, overlays the
     * login type, a nickname, isVip 1 and the VIP type, then logs that user in on the app only.
     */
    private static void vip(String loginType, String vipType) {
        Map<String, Object> user = new HashMap<>(TestBackend.get().users.get("member01"));
        user.putAll(Map.of("loginType", loginType, "nickName", "微信用户", "isVip", 1, "vipType", vipType));
        Screens.logIn(user);
    }

    @Test
    public void userCentreShowsRowsRenewsVipAndLogsOut() throws Exception {
        UserActivity screen = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertEquals("member01", text(screen, R.id.username));
        assertEquals("未开通会员", text(screen, R.id.vipState));
        click(screen, R.id.continueVip);
        Intent buy = shadowOf(screen).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), buy.getComponent().getClassName());
        // Stands in for a purchase: the user changes before VipActivity's result comes back, and
        // RESULT_OK makes the screen show the new state. vipType "0" gives the type and days texts
        // asserted below and hides the renew row.
        vip("1", "0");
        shadowOf(screen).receiveResult(buy, Activity.RESULT_OK, null);
        assertEquals("已开通会员", text(screen, R.id.vipState));
        assertEquals("永久会员", text(screen, R.id.vipType));
        assertEquals("长期", text(screen, R.id.vipAvailableDays));
        assertEquals(View.GONE, screen.findViewById(R.id.continueVip).getVisibility());
        click(screen, R.id.changePassword);
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Logout shows its toast, clears the app's user and closes the screen.
        click(screen, R.id.logout);
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLogin());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wechatUserShowsNickNameAndHidesEmptyDays() {
        // Login type "2" with vipType "1" and no days field: the nickname shows, while password
        // change, account deletion and the days row are all hidden.
        vip("2", "1");
        UserActivity screen = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertEquals("微信用户", text(screen, R.id.nick));
        assertEquals(View.GONE, screen.findViewById(R.id.changePassword).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.delAccount).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.limitDayLayout).getVisibility());
    }

    @Test
    public void deleteAccountRemovesItOnTheServerAndLogsOut() throws Exception {
        UserActivity screen = Robolectric.buildActivity(UserActivity.class).setup().get();
        // Deleting first asks for confirmation in a dialog; clickDialogAction presses the first
        // clickable text that reads the confirm word, and the extra looper time lets the delete
        // request finish.
        click(screen, R.id.delAccount);
        assertTrue(dialogText().contains("注销账号不是退出登录"));
        Screens.clickDialogAction("注销", 0);
        Screens.waitFor(300);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertFalse(TestBackend.get().users.containsKey("member01"));
        assertFalse(UserManager.getInstance().isLogin());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void changePasswordChecksThenSavesTheNewPassword() throws Exception {
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // Rows are old, new and repeated password and the expected tip, from the first check to
        // the last; the last row passes the input checks and is refused only as a wrong old
        // password.
        String[][] steps = {{"", "", "", "请输入旧密码"}, {"secret1", "", "", "请输入新密码"},
                {"secret1", "abc", "", "新密码的长度不能少于6个字符"}, {"secret1", "secret2", "secret3", "密码不一致"},
                {"wrongpw1", "secret2", "secret2", "旧密码错误"}};
        for (String[] step : steps) {
            type(screen, R.id.et_password, step[0]);
            type(screen, R.id.et_password1, step[1]);
            type(screen, R.id.et_password2, step[2]);
            click(screen, R.id.confirm);
            assertTrue(step[3], dialogText().contains(step[3]));
        }
        // The last row left the matching new passwords typed, so only the old password needs
        // retyping.
        type(screen, R.id.et_password, "secret1");
        click(screen, R.id.confirm);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The new password is saved encoded both in the app's user and in the backend store.
        assertEquals(PasswordEncoder.encode("secret2"), UserManager.getInstance().getCurUser().getPassword());
        assertEquals(PasswordEncoder.encode("secret2"), TestBackend.get().users.get("member01").get("password"));
        assertTrue(screen.isFinishing());
    }
}
