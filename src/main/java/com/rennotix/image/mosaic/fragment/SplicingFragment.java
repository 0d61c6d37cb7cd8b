/*
 * Shows the chosen pictures stacked at full width and saves them as one tall JPEG. Page.onCreate
 * fills mPictureList from the arguments that Companion.newInstance sets, and both onCreateView and
 * saveSplicing read it. Saving runs splice on a worker thread and reports the result on the main
 * thread.
 */
package com.rennotix.image.mosaic.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.rennotix.image.mosaic.App;
import com.rennotix.image.mosaic.R;
import com.rennotix.image.mosaic.base.BaseActivity;
import com.rennotix.image.mosaic.page.Page;
import com.rennotix.image.mosaic.util.BitmapLoader;
import com.rennotix.image.mosaic.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Page 1 of the jigsaw screen: the pictures one under another at one width; saveSplicing saves
 * them as one long picture.
 */
public final class SplicingFragment extends Page {

    public static final Companion Companion = new Companion();

    @Override
    protected boolean isSplicing() {
        // Page.onResume copies this value into AppState.isSplicingMode when this page is shown.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splicing, container, false);
        LinearLayout llSplicing = view.findViewById(R.id.ll_splicing);
        for (String path : mPictureList) {
            ImageView imageView = new ImageView(getContext());
            // With the width filling the row and the height wrapping, this keeps each picture's
            // aspect ratio, so all pictures show at one width.
            imageView.setAdjustViewBounds(true);
            llSplicing.addView(imageView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Glide.with(this).load(path).into(imageView);
        }
        return view;
    }

    /** Saves the pictures, each scaled to the first one's width, one under another. */
    public void saveSplicing() {
        BaseActivity activity = (BaseActivity) requireActivity();
        activity.showLoading("正在保存");
        new Thread(() -> {
            Bitmap bitmap = splice(mPictureList);
            // A null bitmap, which means no picture could be read, skips the write and counts as a
            // failed save.
            String path = bitmap == null ? null : BitmapUtils.saveBitmap(activity, bitmap, App.getInstance().getSavePath());
            activity.runOnUiThread(() -> {
                activity.hideLoading();
                Toast.makeText(activity, path != null ? "保存成功~" : "保存失败", Toast.LENGTH_SHORT).show();
            });
        }).start();
    }

    /** The long picture, or null when no picture could be read. */
    private static Bitmap splice(List<String> pictureList) {
        List<Bitmap> bitmaps = new ArrayList<>();
        for (String path : pictureList) {
            Bitmap bitmap = BitmapLoader.loadBitmap(path);
            // Unreadable pictures are dropped, so the first readable picture sets the width.
            if (bitmap != null) {
                bitmaps.add(bitmap);
            }
        }
        if (bitmaps.isEmpty()) {
            return null;
        }
        int width = bitmaps.get(0).getWidth();
        int height = 0;
        for (Bitmap bitmap : bitmaps) {
            // Each height is scaled to the common width, multiplying before dividing, and rounds
            // down. For example, a 1000x500 picture followed by a 500x1000 one gives width 1000
            // and heights 500 and 1000*1000/500 = 2000, so 2500 rows in all.
            height += bitmap.getHeight() * width / bitmap.getWidth();
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Transparent parts of the pictures end up white.
        canvas.drawColor(Color.WHITE);
        int top = 0;
        for (Bitmap bitmap : bitmaps) {
            // This uses the same formula as the sum above, so the last picture ends exactly at the
            // bottom edge.
            int itemHeight = bitmap.getHeight() * width / bitmap.getWidth();
            // A null source rect draws the whole picture, scaled into the destination rect.
            canvas.drawBitmap(bitmap, null, new Rect(0, top, width, top + itemHeight), null);
            top += itemHeight;
        }
        return result;
    }

    public static final class Companion {
        private Companion() {
        }

        public final SplicingFragment newInstance(ArrayList<String> pictureList) {
            return withPictures(new SplicingFragment(), pictureList);
        }
    }
}
