/*
 * Holds the signed-in account's fields, read through getters. The setters change the password, VIP
 * state, VIP type, order number and the failed-VIP flag on this object only.
 */
package com.rennotix.image.mosaic.loginAndVip.model;

/**
 * The signed-in account as the backend answers it. loginType "1" is a password account, "2" a
 * WeChat one; isVip is 1 for a VIP.
 */
public class User {
    private String username;
    private String password;
    private String nickName;
    private String loginType;
    private int isVip;
    /**
     * VipTypeFormatter turns "0", "1" and "2" into lifetime, yearly and monthly names and shows
     * any other value unchanged.
     */
    private String vipType;
    private String vipDay;
    private String orderNo;
    /**
     * Stays false until setOpenVipFaild sets it.
     */
    private boolean openVipFaild;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickName() {
        return nickName;
    }

    public String getLoginType() {
        return loginType;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public String getVipDay() {
        return vipDay;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public boolean getOpenVipFaild() {
        return openVipFaild;
    }

    public void setOpenVipFaild(boolean openVipFaild) {
        this.openVipFaild = openVipFaild;
    }
}
