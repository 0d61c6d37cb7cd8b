package com.rennotix.image.mosaic.loginAndVip.model;

/**
 * Answer of the account calls (api/doRegister, api/dologin, api/updatePsw, api/updateVip): a code
 * (200 is success), a message and the user.
 */
public class ApiModel {
    private int code;
    private String msg;
    private User obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public User getObj() {
        return obj;
    }
}
