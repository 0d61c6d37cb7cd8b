package com.rennotix.image.mosaic.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.rennotix.image.mosaic.util.WechatAuthHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The screen the WeChat app sends its answers to (the SDK's fixed name
 * <package>.wxapi.WXEntryActivity): it passes a sign-in answer to WechatAuthHelper and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatAuthHelper.getInstance().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            WechatAuthHelper.getInstance().onAuthResp((SendAuth.Resp) resp);
        }
    }
}
