package com.rennotix.image.mosaic.util;

/**
 * Names of the VIP types the backend keeps: "0" lifetime, "1" a year, "2" a month. Any other value
 * is shown as it is.
 */
public class VipTypeFormatter {
    private VipTypeFormatter() {
    }

    public static String format(String vipType) {
        if ("0".equals(vipType)) {
            return "永久会员";
        } else if ("1".equals(vipType)) {
            return "年度会员";
        } else if ("2".equals(vipType)) {
            return "月度会员";
        }
        return vipType;
    }
}
