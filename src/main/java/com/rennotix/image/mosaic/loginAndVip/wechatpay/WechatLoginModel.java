package com.rennotix.image.mosaic.loginAndVip.wechatpay;

/**
 * WeChat's answer to the authorization code exchange (sns/oauth2/access_token).
 */
public class WechatLoginModel {
    public String access_token;
    public String openid;
}
