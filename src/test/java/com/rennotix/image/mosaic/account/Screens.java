package com.rennotix.image.mosaic.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rennotix.image.mosaic.TestBackend;
import com.rennotix.image.mosaic.common.AppConstants;
import com.rennotix.image.mosaic.common.UserManager;
import com.rennotix.image.mosaic.loginAndVip.model.User;
import com.rennotix.image.mosaic.util.PasswordEncoder;

import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the tests share: the backend, logging in, typing, waiting and reading tips. */
public final class Screens {
    private Screens() {
    }

    /** Points the app at the backend stand-in, logged out, with an empty store. */
    public static void reset() {
        TestBackend.get().users.clear();
        AppConstants.init();
        UserManager.getInstance().logout();
    }

    /** Puts an account into the backend store and, when login is true, logs it in on the app. */
    public static Map<String, Object> account(String name, String password, boolean login) {
        Map<String, Object> stored = new HashMap<>();
        stored.put("username", name);
        stored.put("password", PasswordEncoder.encode(password));
        stored.put("nickName", name);
        stored.put("loginType", "1");
        stored.put("isVip", 0);
        TestBackend.get().users.put(name, stored);
        if (login) {
            logIn(stored);
        }
        return stored;
    }

    /** Logs in on the app the user with these fields, read from JSON with Gson as UserManager does. */
    public static void logIn(Map<String, ?> fields) {
        UserManager.getInstance().saveUser(new Gson().fromJson(new Gson().toJson(fields), User.class));
    }

    public static void waitFor(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }

    /** Runs the main looper until done holds, 15 s of looper time at the most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            waitFor(50);
        }
        assertTrue(done.getAsBoolean());
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        waitFor(300);
    }

    /** The words of the dialog on top (a tip or a QMUI dialog). */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder text = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), text, null);
        return text.toString();
    }

    /** Clicks the n-th action (a clickable text) of the dialog on top that reads text. */
    public static void clickDialogAction(String text, int n) throws InterruptedException {
        java.util.List<View> actions = new java.util.ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new StringBuilder(), actions);
        actions.removeIf(view -> !text.contentEquals(((TextView) view).getText()));
        actions.get(n).performClick();
        waitFor(300);
    }

    private static void collect(View view, StringBuilder text, java.util.List<View> actions) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('|');
            if (actions != null && view.isClickable()) {
                actions.add(view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, actions);
            }
        }
    }
}
