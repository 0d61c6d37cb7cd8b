/*
 * Carries a picker's outcome for one request code. isPicker becomes true as soon as addData is
 * called, even with an empty list, and each call replaces the items from the call before.
 */
package com.rennotix.image.mosaic.entity;

import java.util.ArrayList;

//结果
public class PickerMediaResult {

    private final int requestCode;
    private final ArrayList<MediaModel> resultData = new ArrayList<>();

    private boolean isPicker = false;

    public PickerMediaResult(int requestCode) {
        this.requestCode = requestCode;
    }

    public void addData(ArrayList<MediaModel> msg) {
        this.isPicker = true;
        resultData.clear();
        resultData.addAll(msg);
    }

    public boolean isPicker() {
        return this.isPicker;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ArrayList<MediaModel> getResultData() {
        return resultData;
    }
}
