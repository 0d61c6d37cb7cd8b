package com.rennotix.image.mosaic.loginAndVip.model;

import java.util.List;

/**
 * Answer of api/queryVipPriceByKey: a code (200 is success) and the VIP plans.
 */
public class VipConfigModel {
    private int code;
    private List<VipGoodsModel> obj;

    public int getCode() {
        return code;
    }

    public List<VipGoodsModel> getObj() {
        return obj;
    }
}
