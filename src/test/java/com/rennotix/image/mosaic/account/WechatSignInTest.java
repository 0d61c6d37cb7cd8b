package com.rennotix.image.mosaic.account;

import static com.rennotix.image.mosaic.account.Screens.click;
import static com.rennotix.image.mosaic.account.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.rennotix.image.mosaic.R;
import com.rennotix.image.mosaic.TestBackend;
import com.rennotix.image.mosaic.common.UserManager;
import com.rennotix.image.mosaic.loginAndVip.ui.LoginRegisterActivity;
import com.rennotix.image.mosaic.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/** WeChat sign-in on the register screen; the test plays the WeChat app. */
@RunWith(RobolectricTestRunner.class)
public class WechatSignInTest {
    @Before
    public void setUp() throws Exception {
        Screens.reset();
        // The WeChat app is installed, signed with the WeChat signature that the SDK checks.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] {new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** Taps WeChat on the register screen (agreement ticked); WeChat answers WXEntryActivity. */
    private static LoginRegisterActivity signIn(int errCode, String code) throws Exception {
        LoginRegisterActivity screen = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        click(screen, R.id.agreeLayout);
        click(screen, R.id.wechatLogin);
        // The tap starts an activity in the WeChat package; taking that intent off the queue here
        // leaves the reply as the next started intent.
        assertEquals("com.tencent.mm", shadowOf(screen).getNextStartedActivity().getComponent().getPackageName());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // MMessageActV2.send starts an activity in targetPkgName carrying the response bundle, as
        // WeChat's reply would. That intent, with the token extra added, is handed to a new
        // WXEntryActivity.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = screen.getPackageName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(screen, args);
        Intent answer = shadowOf(screen).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        return screen;
    }

    @Test
    public void wechatSignInRegistersTheWechatAccountThenLogsInToIt() throws Exception {
        TestBackend.get().wechatNicknames.put("wx-openid-1", "微信用户");
        TestBackend.get().wechatCodes.put("code-1", "wx-openid-1");
        LoginRegisterActivity screen = signIn(BaseResp.ErrCode.ERR_OK, "code-1");
        // The code goes to WeChat's web API over HTTP, then the account to the backend.
        waitFor(screen::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The new account is stored under the open ID, with login type "2" and the WeChat
        // nickname.
        Map<String, Object> account = TestBackend.get().users.get("wx-openid-1");
        assertEquals("2", account.get("loginType"));
        assertEquals("微信用户", account.get("nickName"));
        assertEquals("微信用户", UserManager.getInstance().getCurUser().getNickName());

        // A second sign-in with a fresh code for the same open ID logs in to the account made the
        // first time.
        UserManager.getInstance().logout();
        TestBackend.get().wechatCodes.put("code-2", "wx-openid-1");
        waitFor(signIn(BaseResp.ErrCode.ERR_OK, "code-2")::isFinishing);
        assertEquals("wx-openid-1", UserManager.getInstance().getCurUser().getUsername());
    }

    @Test
    public void cancelledWechatAnswerShowsUserCancelled() throws Exception {
        // A cancel answer carries no code; after waiting, the cancel toast shows and the register
        // screen stays open.
        LoginRegisterActivity screen = signIn(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        waitFor(600);
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
