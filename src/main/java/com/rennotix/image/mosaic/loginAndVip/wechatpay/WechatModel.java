package com.rennotix.image.mosaic.loginAndVip.wechatpay;

/**
 * One WeChat pay order: order number, price in fen, goods description, the app's package and the
 * address that is told of the payment.
 */
public class WechatModel {
    private final String orderNo;
    private final String price;
    private final String body;
    private final String packageName;
    private final String notifyUrl;

    public WechatModel(String orderNo, String price, String body, String packageName, String notifyUrl) {
        this.orderNo = orderNo;
        this.price = price;
        this.body = body;
        this.packageName = packageName;
        this.notifyUrl = notifyUrl;
    }
}
