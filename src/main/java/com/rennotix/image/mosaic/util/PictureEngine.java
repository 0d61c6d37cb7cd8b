/*
 * Lets the picture picker load images through Glide. createEngine hands back one shared engine,
 * and each load ties the request to the given context and puts the result into the image view.
 */
package com.rennotix.image.mosaic.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * The picker's image engine: Glide loads the pictures it shows.
 */
public class PictureEngine implements ImageEngine {
    private static PictureEngine instance;

    public static PictureEngine createEngine() {
        if (instance == null) {
            instance = new PictureEngine();
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // override decodes the image to 180 by 180 pixels and centerCrop fills that square by
        // cutting the edges, so folder covers stay square; grid cells are handled the same way at
        // 200 by 200.
        Glide.with(context).load(url).override(180, 180).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
    }
}
