/*
 * Drives VipActivity under Robolectric against the local test backend. Each test resets the helper
 * state in Screens, creates the account "buyer001" and turns ads on, then opens the screen and
 * waits for the plan load to settle. The tests then assert on the views, on the dialogs, on
 * UserManager, on AdConfig and on the stored account record. WechatPayTools.setPaid decides
 * whether a payment counts as paid, and tearDown puts it back to unpaid.
 */
package com.rennotix.image.mosaic.vip;

import static com.rennotix.image.mosaic.account.Screens.click;
import static com.rennotix.image.mosaic.account.Screens.dialogText;
import static com.rennotix.image.mosaic.account.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.widget.TextView;

import backend.BackendServer;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.rennotix.image.mosaic.R;
import com.rennotix.image.mosaic.TestBackend;
import com.rennotix.image.mosaic.account.Screens;
import com.rennotix.image.mosaic.ads.AdConfig;
import com.rennotix.image.mosaic.common.UserManager;
import com.rennotix.image.mosaic.loginAndVip.ui.VipActivity;
import com.rennotix.image.mosaic.loginAndVip.wechatpay.WechatPayTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** VIP purchase: plans from the backend, a plan pick, WeChat pay refused as unpaid; the paid path. */
@RunWith(RobolectricTestRunner.class)
public class VipPurchaseTest {
    /**
     * Account record from Screens.account. Its "isVip" entry starts at 0, and the backend's
     * updateVip sets it to 1 when an order goes through.
     */
    private Map<String, Object> stored;

    @Before
    public void setUp() {
        Screens.reset();
        stored = Screens.account("buyer001", "secret1", true);
        // Ads start on so the paid test can see the purchase switch them off and the unpaid test
        // can see them left on.
        AdConfig.adEnabled = true;
    }

    @After
    public void tearDown() {
        // The paid flag is static, so a paid test would otherwise leave later tests paying
        // successfully.
        WechatPayTools.setPaid(false);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private VipActivity open() throws Exception {
        // setup() runs the activity through create, start and resume, which starts the plan
        // request.
        VipActivity screen = Robolectric.buildActivity(VipActivity.class).setup().get();
        // The plans come over HTTP: wait until their loading tip is gone or a dialog is over it.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof QMUITipDialog && ShadowDialog.getLatestDialog().isShowing()));
        return screen;
    }

    @Test
    public void plansLoadAPickShowsItsPriceAndUnpaidChangesNothing() throws Exception {
        VipActivity screen = open();
        assertEquals("buyer001", text(screen, R.id.username));
        // The flag text reads "not yet a member" before any purchase.
        assertEquals("当前尚未开通会员", text(screen, R.id.vipFlag));
        // The first plan's original price is drawn struck through.
        assertTrue((((TextView) screen.findViewById(R.id.originalPrice1)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // The backend serves the prices 68, 38 and 18, so a pay price of 18 matches the third plan
        // before any pick.
        assertEquals("18", text(screen, R.id.payPrice));
        click(screen, R.id.vipLayout1);
        assertTrue(screen.findViewById(R.id.vipLayout1).isSelected());
        // Picking a plan makes the pay price follow that plan's price.
        assertEquals(text(screen, R.id.price1), text(screen, R.id.payPrice));
        click(screen, R.id.openVip);
        // The "payment not completed" dialog shows, and the checks below prove nothing else
        // changed: no VIP status, isVip still 0, ads on, screen open.
        assertTrue(dialogText().contains("支付未完成"));
        assertFalse(UserManager.getInstance().isVip());
        assertEquals(0, stored.get("isVip"));
        assertTrue(AdConfig.adEnabled);
        assertFalse(screen.isFinishing());
        click(screen, R.id.top_bar_right_text);
        // The -1 default makes the check fail if the started intent lacks the int extra "type".
        assertEquals(2, shadowOf(screen).getNextStartedActivity().getIntExtra("type", -1));
    }

    @Test
    public void paidOrderMakesTheUserVipAndSwitchesAdsOff() throws Exception {
        VipActivity screen = open();
        // The paid flag is set only after the plans have loaded.
        WechatPayTools.setPaid(true);
        click(screen, R.id.openVip);
        waitFor(() -> UserManager.getInstance().isVip());
        assertEquals(1, stored.get("isVip"));
        assertFalse(AdConfig.adEnabled);
        // A completed purchase returns RESULT_OK to the caller and closes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failedUpdateVipRetriesThenOpensVipLocally() throws Exception {
        VipActivity screen = open();
        // With the accounts cleared, the backend's updateVip finds no user and answers with an
        // error code.
        TestBackend.get().users.clear();
        WechatPayTools.setPaid(true);
        click(screen, R.id.openVip);
        waitFor(2000);
        // The screen is still open at 2 s and closed by 4 s, so the retries span that window. The
        // user still ends up VIP, with the open-VIP-failed flag set.
        assertFalse(screen.isFinishing());
        waitFor(2000);
        assertTrue(screen.isFinishing());
        assertTrue(UserManager.getInstance().isVip());
        assertTrue(UserManager.getInstance().getCurUser().getOpenVipFaild());
    }

    @Test
    public void failedOrWrongPriceLoadOffersARetry() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        List<Map<String, String>> prices = TestBackend.get().vipPrices;
        // Call 1 gets a JSON null body, call 2 gets only the first two plans, and call 3 gets all
        // three plans.
        TestBackend.get().route("api/queryVipPriceByKey", form -> calls.getAndIncrement() == 0 ? null
                : BackendServer.answer(200, "ok", calls.get() == 2 ? prices.subList(0, 2) : prices));
        VipActivity screen = open();
        assertTrue(dialogText().contains("会员数据加载失败"));
        // Action 1 of the failure dialog is the retry.
        Screens.clickDialogAction("", 1);
        // Two plans instead of three: the dialog offers the retry again.
        assertTrue(dialogText().contains("会员数据加载失败"));
        Screens.clickDialogAction("", 1);
        assertEquals("18", text(screen, R.id.price2));
        // Three requests, one for each load, prove that each retry refetched the plans.
        assertEquals(3, calls.get());
    }
}
