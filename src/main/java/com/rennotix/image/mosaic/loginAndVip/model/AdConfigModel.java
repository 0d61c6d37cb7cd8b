package com.rennotix.image.mosaic.loginAndVip.model;

import java.util.Map;

/**
 * Answer of api/queryConfigByKey: a code (200 is success) and the config entries.
 */
public class AdConfigModel {
    private int code;
    private Map<String, String> obj;

    public int getCode() {
        return code;
    }

    public Map<String, String> getObj() {
        return obj;
    }
}
