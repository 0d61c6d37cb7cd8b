package com.rennotix.image.mosaic.loginAndVip.wechatpay;

/**
 * WeChat's answer to sns/userinfo; errcode is set only when the query failed.
 */
public class WechatUserInfo {
    public String openid;
    public String nickname;
    public String errcode;
}
