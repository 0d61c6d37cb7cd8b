package com.rennotix.image.mosaic.common;

import com.rennotix.image.mosaic.App;
import com.rennotix.image.mosaic.R;

import l.f.i.r;

/**
 * App-wide values. init points the HTTP client at the backend: the api_base_url setting, or the
 * system property mosaic.api.base when it is set; the system property mosaic.wechat.api, when set,
 * points the WeChat web API's calls (https://api.weixin.qq.com/) at another address.
 */
public class AppConstants {
    public static final String SERVICE_QQ = "800000000";

    public static void init() {
        String baseUrl = System.getProperty("mosaic.api.base", App.getInstance().getString(R.string.api_base_url));
        r.setBaseUrl(baseUrl);
        r.setWechatApi(System.getProperty("mosaic.wechat.api"));
    }
}
