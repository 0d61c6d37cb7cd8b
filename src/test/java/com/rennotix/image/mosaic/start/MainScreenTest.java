/*
 * Checks MainActivity's title, banner, first storage permission request and the gate in front of
 * its entries under Robolectric. The gate keys on the AllUseCount counter stored through SpUtils
 * under AdConfig.useRecordAction. Tests set it to 1 to reach the later-use path, where a tip
 * dialog offers skip or watch. Each test then reads which activity a tap started. Static state
 * that outlives a test is set or reset explicitly: AdConfig flags, the picker's last-tap time, the
 * ad manager's video and the logged-in account.
 */
package com.rennotix.image.mosaic.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.luck.picture.lib.tools.DoubleUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rennotix.image.mosaic.R;
import com.rennotix.image.mosaic.account.Screens;
import com.rennotix.image.mosaic.activity.MainActivity;
import com.rennotix.image.mosaic.activity.SettingActivity;
import com.rennotix.image.mosaic.activity.SplicingTemplateActivity;
import com.rennotix.image.mosaic.activity.WebInputActivity;
import com.rennotix.image.mosaic.ads.AdConfig;
import com.rennotix.image.mosaic.ads.AdManager;
import com.rennotix.image.mosaic.loginAndVip.ui.LoginActivity;
import com.rennotix.image.mosaic.loginAndVip.ui.UserActivity;
import com.rennotix.image.mosaic.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

/** The main screen, its entries behind the ad-or-VIP gate, the banner and the permission ask. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainActivity main;

    /** The picker drops a tap within 800 ms of the last one by the wall clock: forget its taps. */
    private static void forgetPickerTaps() throws Exception {
        // lastClickTime is a private static field, so it is made accessible and written with a
        // null target.
        Field lastClick = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // Setting it to 0 makes the last tap look long past, so the next picker opening is not
        // dropped.
        lastClick.setLong(null, 0L);
    }

    @Before
    public void setUp() throws Exception {
        forgetPickerTaps();
        // These static flags outlive a test in the same JVM, so every test starts them from known
        // values.
        AdConfig.reviewMode = false;
        AdConfig.adEnabled = true;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.waitFor(200);
    }

    private String tap(int id) throws Exception {
        main.findViewById(id).performClick();
        Screens.waitFor(200);
        // Returns the started activity's class name, or null when the tap started nothing, as when
        // the gate shows its tip dialog instead.
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private int useCount() {
        // Reads the gate's use counter, 0 when it was never stored.
        return new SpUtils(main, AdConfig.useRecordAction).getInt("AllUseCount", 0);
    }

    @Test
    public void mainScreenShowsItsEntriesBannerAndAsksForStorage() throws Exception {
        QMUITopBarLayout topBar = main.findViewById(R.id.top_bar);
        assertEquals(main.getString(R.string.app_name), topBar.getTopBar().getTitleView().getText().toString());
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.bannerContainer)).getChildCount());
        // A runtime permission request is recorded by Robolectric as a started activity with the
        // REQUEST_PERMISSIONS action, so it is consumed before any entry tap.
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        assertTrue(Arrays.asList(ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertEquals(SettingActivity.class.getName(), tap(R.id.top_bar_right_image));
        // First use passes the gate at once: the vertical entry opens the picker.
        assertTrue(tap(R.id.ivVerticalSplicing).startsWith("com.luck.picture.lib"));
        // The first gated entry raises the counter to 1.
        assertEquals(1, useCount());
        // Later uses ask first: skipping the ad still opens the template screen.
        assertNull(tap(R.id.ivTemplateSplicing));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.tv_ad_tip_skip).performClick();
        Screens.waitFor(200);
        assertEquals(SplicingTemplateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Watching the video: the entry runs once the ad closes.
        forgetPickerTaps();
        assertNull(tap(R.id.ivHorizontalSplicing));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ad_tip_watch).performClick();
        Screens.waitFor(300);
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().startsWith("com.luck.picture.lib"));
        // The screenshot entry never counts and never asks.
        assertEquals(WebInputActivity.class.getName(), tap(R.id.ivScreenshotCollage));
        // Still 1 after the skip and the watch, so neither later use raised the counter.
        assertEquals(1, useCount());
    }

    @Test
    public void watchingWithoutNetworkStillRunsTheEntry() throws Exception {
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AdManager.getInstance().release(); // drops the video kept for the first watch
        shadowOf(main).getNextStartedActivity(); // the storage permission ask
        // A counter of 1 makes the next entry a later use, so the tip dialog appears.
        new SpUtils(main, AdConfig.useRecordAction).putInt("AllUseCount", 1);
        assertNull(tap(R.id.ivTemplateSplicing));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ad_tip_watch).performClick();
        Screens.waitFor(300);
        assertEquals(SplicingTemplateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reviewModeHidesTheBannerAndSendsTheGateToLogin() throws Exception {
        AdConfig.reviewMode = true;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.waitFor(200);
        // Review mode leaves the banner container empty.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.bannerContainer)).getChildCount());
        new SpUtils(main, AdConfig.useRecordAction).putInt("AllUseCount", 1);
        // No storage request in review mode: the first started screen is the gate's login.
        assertEquals("com.rennotix.image.mosaic.loginAndVip.ui.LoginRegisterActivity", tap(R.id.ivVerticalSplicing));
    }

    @Test
    public void vipLoginPassesTheGateAndLogoutBringsTheTipBack() throws Exception {
        Screens.reset();
        // The account map returned by Screens.account gets isVip set to 1 before logging in.
        Screens.account("vipuser1", "secret1", false).put("isVip", 1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.type(login, R.id.et_account, "vipuser1");
        Screens.type(login, R.id.et_password, "secret1");
        Screens.click(login, R.id.check_layout);
        Screens.click(login, R.id.login);
        Screens.waitFor(login::isFinishing); // the login goes to the backend over HTTP
        shadowOf(main).getNextStartedActivity(); // the storage permission ask
        new SpUtils(main, AdConfig.useRecordAction).putInt("AllUseCount", 1);
        // A VIP with a counter of 1 is let straight through, without the tip.
        assertEquals(SplicingTemplateActivity.class.getName(), tap(R.id.ivTemplateSplicing));
        Screens.click(Robolectric.buildActivity(UserActivity.class).setup().get(), R.id.logout);
        // After logout the same entry shows the tip again and starts nothing.
        assertNull(tap(R.id.ivTemplateSplicing));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
