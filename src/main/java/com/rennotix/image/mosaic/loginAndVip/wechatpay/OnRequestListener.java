package com.rennotix.image.mosaic.loginAndVip.wechatpay;

/**
 * Result of a WeChat pay request: code 0 is paid, any other code carries the reason in message.
 */
public interface OnRequestListener {
    void onCallback(int code, String message);
}
