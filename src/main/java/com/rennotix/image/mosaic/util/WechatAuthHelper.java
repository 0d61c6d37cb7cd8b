package com.rennotix.image.mosaic.util;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in through the WeChat open SDK: init registers the app id, login asks the WeChat app
 * for an authorization code. When the WeChat app is not installed or does not take the request,
 * the callback hears onFailure; otherwise it waits for WeChat's answer, which WXEntryActivity hands
 * on: authorized -> onSuccess(code), cancelled -> onCancel, anything else -> onFailure.
 */
public class WechatAuthHelper {
    private static WechatAuthHelper instance;
    private final IWXAPI api;
    private WechatAuthCallback pending;

    public interface WechatAuthCallback {
        void onSuccess(String code);

        void onCancel();

        void onFailure();
    }

    private WechatAuthHelper(Context context, String appId) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
    }

    public static synchronized void init(Context context, String appId) {
        instance = new WechatAuthHelper(context, appId);
    }

    public static WechatAuthHelper getInstance() {
        return instance;
    }

    public void login(WechatAuthCallback callback) {
        if (!api.isWXAppInstalled()) {
            callback.onFailure();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        pending = callback;
        if (!api.sendReq(req)) {
            callback.onFailure();
        }
    }

    /** Lets the SDK read the WeChat app's answer from the intent; the handler hears it. */
    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        api.handleIntent(intent, handler);
    }

    /** Hands WeChat's answer to the waiting login callback. */
    public void onAuthResp(SendAuth.Resp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            pending.onSuccess(resp.code);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            pending.onCancel();
        } else {
            pending.onFailure();
        }
    }
}
