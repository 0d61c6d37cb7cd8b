/*
 * Pairs a small icon image with a raw resource for the same shape. Load returns a new list of the
 * eight shapes in a fixed order.
 */
package com.rennotix.image.mosaic.entity;

import com.rennotix.image.mosaic.R;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

public final class ShapeModel {

    private final int smallIcon;

    private final int bigIcon;

    public ShapeModel(int smallIcon, int bigIcon) {
        this.smallIcon = smallIcon;
        this.bigIcon = bigIcon;
    }

    public final int getBigIcon() {
        return this.bigIcon;
    }

    public final int getSmallIcon() {
        return this.smallIcon;
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public static ArrayList<ShapeModel> load() {
            // The first shape has no raw resource and marks this with -1, so a bigIcon of -1 must
            // not be loaded as a resource. The other seven pair ic_shape_xNN with ic_shape_dNN.
            return CollectionsKt.arrayListOf(new ShapeModel(R.mipmap.ic_shape_x01, -1), new ShapeModel(R.mipmap.ic_shape_x02, R.raw.ic_shape_d02), new ShapeModel(R.mipmap.ic_shape_x03, R.raw.ic_shape_d03), new ShapeModel(R.mipmap.ic_shape_x04, R.raw.ic_shape_d04), new ShapeModel(R.mipmap.ic_shape_x05, R.raw.ic_shape_d05), new ShapeModel(R.mipmap.ic_shape_x06, R.raw.ic_shape_d06), new ShapeModel(R.mipmap.ic_shape_x07, R.raw.ic_shape_d07), new ShapeModel(R.mipmap.ic_shape_x08, R.raw.ic_shape_d08));
        }
    }
}
