// Stand-in for WeChat pay (billing; the WeChat app and its pay service are not to be had): an
// order is answered through the listener as not paid, so the purchase check stays in force. Only
// a test's own call to setPaid(true) makes it answer paid (code 0).
package com.rennotix.image.mosaic.loginAndVip.wechatpay;

import android.app.Activity;

public final class WechatPayTools {
    private static boolean paid;

    private WechatPayTools() {
    }

    /** For tests only: whether later orders are answered as paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void wechatPayUnifyOrder(Activity activity, String appId, String mchId, String key,
                                           WechatModel model, OnRequestListener listener) {
        if (paid) {
            listener.onCallback(0, "支付成功");
        } else {
            listener.onCallback(-1, "支付未完成");
        }
    }
}
