package com.rennotix.image.mosaic.loginAndVip.model;

/**
 * One VIP plan: its name, the price paid (whole yuan) and the original price shown struck through.
 */
public class VipGoodsModel {
    private String productName;
    private String productPrice;
    private String productOriginalPrice;

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductOriginalPrice() {
        return productOriginalPrice;
    }
}
