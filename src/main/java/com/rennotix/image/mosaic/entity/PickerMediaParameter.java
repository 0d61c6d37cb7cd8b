/*
 * Holds the options for a media pick: which kind of media, how many items may be chosen, the
 * request code and the items already chosen. Each setter returns the same object so calls can be
 * chained, for example new PickerMediaParameter().video().max(9). Only type, min and max travel
 * through a Parcel, so an object rebuilt from one has the default request code and an empty list.
 */
package com.rennotix.image.mosaic.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PickerMediaParameter implements Parcelable {

    public static final String PICKER_MEDIA = "PickerMediaOptions";
    public static final int DEFAULT_REQUEST_CODE = 1001;

    /**
     * By default the pick is exactly one picture.
     */
    private int type = TYPE_PICTURE;
    private int min = 1;
    private int max = 1;

    private int requestCode = DEFAULT_REQUEST_CODE;
    //选中的数据
    private final ArrayList<MediaModel> pickerData = new ArrayList<>();

    public static final String PICKER_MEDIA_DATA = "PickerMedia";

    /**
     * A result code of the picker's own, 1000, separate from the platform's Activity.RESULT_OK.
     */
    public static final int RESULT_OK = 1000;

    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    public PickerMediaParameter() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other mixes up the values.
     */
    protected PickerMediaParameter(Parcel in) {
        type = in.readInt();
        min = in.readInt();
        max = in.readInt();
    }

    public static final Creator<PickerMediaParameter> CREATOR = new Creator<PickerMediaParameter>() {
        @Override
        public PickerMediaParameter createFromParcel(Parcel in) {
            return new PickerMediaParameter(in);
        }

        @Override
        public PickerMediaParameter[] newArray(int size) {
            return new PickerMediaParameter[size];
        }
    };

    public int getType() {
        return type;
    }

    public PickerMediaParameter picture() {
        this.type = TYPE_PICTURE;
        return this;
    }

    public PickerMediaParameter video() {
        this.type = TYPE_VIDEO;
        return this;
    }

    public PickerMediaParameter audio() {
        this.type = TYPE_AUDIO;
        return this;
    }

    public int getMin() {
        return min;
    }

    public PickerMediaParameter min(int min) {
        this.min = min;
        return this;
    }

    public int getMax() {
        return max;
    }

    public PickerMediaParameter max(int max) {
        this.max = max;
        return this;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public PickerMediaParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public ArrayList<MediaModel> getPickerData() {
        return pickerData;
    }

    /**
     * Replaces the held items with msg's elements; getPickerData returns this same list, so
     * changes made through it show up here.
     */
    public PickerMediaParameter pickerData(List<MediaModel> msg) {
        this.pickerData.clear();
        this.pickerData.addAll(msg);
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(min);
        dest.writeInt(max);
    }
}
