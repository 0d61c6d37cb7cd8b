/*
 * Shows the privacy consent once and remembers agreement in SpUtils's app-wide preferences, so
 * SpUtils.init must run before showPrivacy. The caller learns the user's choice through the
 * listener.
 */
package com.rennotix.image.mosaic.view;

import android.app.Activity;
import android.app.Dialog;

import com.rennotix.image.mosaic.R;
import com.rennotix.image.mosaic.activity.PrivacyActivity;
import com.rennotix.image.mosaic.util.SpUtils;

/**
 * The privacy consent asked on first start. Agreeing is remembered, so later starts skip it.
 */
public class PrivacyDialog {
    private static final String KEY_AGREED = "privacy_agreed";

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    /** Shows the dialog and returns true when consent is still missing; false otherwise. */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        // Once the user has agreed, no dialog is shown and the listener is never called.
        if (SpUtils.get().getBoolean(KEY_AGREED, false)) {
            return false;
        }
        Dialog dialog = new Dialog(activity, R.style.QMUI_Dialog);
        dialog.setContentView(R.layout.dialog_privacy);
        // Back presses and outside taps cannot close it, so only the two buttons end it.
        dialog.setCancelable(false);
        // Links open PrivacyActivity over the dialog, with 0 for the policy and 1 for the
        // agreement.
        dialog.findViewById(R.id.tv_privacy_policy).setOnClickListener(v -> PrivacyActivity.launch(activity, 0));
        dialog.findViewById(R.id.tv_user_agreement).setOnClickListener(v -> PrivacyActivity.launch(activity, 1));
        dialog.findViewById(R.id.btn_privacy_agree).setOnClickListener(v -> {
            SpUtils.get().putBoolean(KEY_AGREED, true);
            dialog.dismiss();
            listener.onPositiveClick();
        });
        dialog.findViewById(R.id.btn_privacy_decline).setOnClickListener(v -> {
            // Declining stores nothing, so the dialog shows again on the next start.
            dialog.dismiss();
            listener.onNegativeClick();
        });
        dialog.show();
        return true;
    }
}
