/*
 * Follows the app's start under Robolectric. StartActivity shows a privacy dialog until consent is
 * given, then starts LauncherActivity, which queries the app config from TestBackend, shows the
 * splash and moves on to MainActivity. Config answers are staged in TestBackend's configs map
 * under AdConfig.getAppId(), or by swapping the api/queryConfigByKey route and restoring the
 * previous handler in finally. Review mode depends on that answer, so tests read
 * AdConfig.reviewMode only after the launcher has finished.
 */
package com.rennotix.image.mosaic.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.rennotix.image.mosaic.R;
import com.rennotix.image.mosaic.TestBackend;
import com.rennotix.image.mosaic.account.Screens;
import com.rennotix.image.mosaic.activity.LauncherActivity;
import com.rennotix.image.mosaic.activity.MainActivity;
import com.rennotix.image.mosaic.activity.SplicingTemplateActivity;
import com.rennotix.image.mosaic.activity.StartActivity;
import com.rennotix.image.mosaic.ads.AdConfig;
import com.rennotix.image.mosaic.common.UserManager;
import com.rennotix.image.mosaic.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

/** Start: privacy dialog on first start, launcher with its config request and splash ad, main. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    private Application app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        // Static flags and staged configs outlive a test, so each test resets them first.
        AdConfig.reviewMode = false;
        AdConfig.adEnabled = true;
        TestBackend.get().configs.clear();
    }

    private void answerConfig(Map<String, String> config) {
        // An empty map is an ordinary config answer with no review keys.
        TestBackend.get().configs.put(AdConfig.getAppId(), config);
    }

    /** Starts the launcher as StartActivity's intent asks and runs it until it leaves. */
    private Intent runLauncher() throws InterruptedException {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // One second before the splash request, three seconds of the splash's countdown.
        Screens.waitFor(4500);
        // Within that time the launcher must finish and must have started exactly one screen; the
        // null check below fails if a second screen was started.
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertNull(shadowOf(launcher).getNextStartedActivity());
        return next;
    }

    @Test
    public void agreeLeadsThroughLauncherToMain() throws Exception {
        answerConfig(new HashMap<>());
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_privacy_agree).performClick();
        assertTrue(start.isFinishing());
        // Agreeing finishes StartActivity and starts the launcher.
        assertEquals(LauncherActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        Intent next = runLauncher();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Consent is remembered: the next start goes straight to the launcher.
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(LauncherActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declineClosesTheApp() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_privacy_decline).performClick();
        assertTrue(start.isFinishing());
        // Declining starts nothing and dismisses the dialog.
        assertNull(shadowOf(start).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void configIsTriedThreeTimesThenTheSplashGoesOn() throws Exception {
        AtomicInteger configRequests = new AtomicInteger();
        Function<Map<String, String>, Object> config = TestBackend.get().route("api/queryConfigByKey", form -> {
            configRequests.incrementAndGet();
            return "not a config";
        });
        Intent next;
        try {
            next = runLauncher();
        } finally {
            // Restored in finally so a failing assertion does not leave the broken route in place
            // for later tests.
            TestBackend.get().route("api/queryConfigByKey", config);
        }
        // Exactly three attempts, after which the launcher still reaches main and review mode
        // stays off.
        assertEquals(3, configRequests.get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(AdConfig.reviewMode);
    }

    @Test
    public void splashWaitsForASlowConfigAnswer() throws Exception {
        answerConfig(new HashMap<>());
        AtomicReference<Function<Map<String, String>, Object>> config = new AtomicReference<>();
        // The wrapper sleeps 1500 ms and then delegates to the earlier handler. It reads that
        // handler through the AtomicReference, because its value is only known after route
        // returns.
        config.set(TestBackend.get().route("api/queryConfigByKey", form -> {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return config.get().apply(form);
        }));
        try {
            Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            Screens.waitFor(1200);
            // At 1200 ms the config answer, due at 1500 ms, has not arrived, so nothing has been
            // added to the splash container.
            assertEquals(0, ((ViewGroup) launcher.findViewById(R.id.splash_container)).getChildCount());
            Screens.waitFor(launcher::isFinishing);
            assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        } finally {
            TestBackend.get().route("api/queryConfigByKey", config.get());
        }
    }

    @Test
    public void reviewModeNeedsStatusOneAndThisVersionForTheChannel() throws Exception {
        String channel = app.getString(R.string.channel);
        Map<String, String> review = new HashMap<>();
        review.put("status", "1");
        // With status "1", the channel key set to "1.2" turns review mode on; "1.1" below turns it
        // off.
        review.put(channel, "1.2");
        answerConfig(review);
        runLauncher();
        assertTrue(AdConfig.reviewMode);

        review.put(channel, "1.1");
        runLauncher();
        assertFalse(AdConfig.reviewMode);

        // An answer other than 200 leaves the mode as it was.
        AdConfig.reviewMode = true;
        TestBackend.get().configs.clear();
        runLauncher();
        assertTrue(AdConfig.reviewMode);
    }

    @Test
    public void savedVipPassesTheMainGateAtOnceAfterARestart() throws Exception {
        // Saves a logged-in VIP so the restarted app starts with that account.
        Screens.logIn(Map.of("username", "vip001", "isVip", 1));
        AdConfig.adEnabled = true; // a new start begins with ads on
        answerConfig(new HashMap<>());
        runLauncher();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.waitFor(200);
        // A saved VIP gets no banner.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.bannerContainer)).getChildCount());
        shadowOf(main).getNextStartedActivity(); // the storage permission ask
        new SpUtils(main, AdConfig.useRecordAction).putInt("AllUseCount", 1);
        // With review mode off and on, the VIP's template entry opens at once despite a counter of
        // 1.
        for (boolean review : new boolean[] {false, true}) {
            AdConfig.reviewMode = review;
            main.findViewById(R.id.ivTemplateSplicing).performClick();
            Screens.waitFor(200);
            assertEquals(SplicingTemplateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Logs out so the saved VIP account does not reach other tests.
        UserManager.getInstance().logout();
    }
}
