/*
 * Shows the chosen pictures as a puzzle and saves it as one JPEG. Companion.newInstance puts the
 * paths into the arguments, and Page.onCreate copies them into mPictureList before onCreateView
 * reads them. Pictures are decoded off the main thread and handed to the puzzle view on it. Saving
 * captures the view on the main thread and writes the file on a worker thread.
 */
package com.rennotix.image.mosaic.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.rennotix.image.mosaic.App;
import com.rennotix.image.mosaic.R;
import com.rennotix.image.mosaic.base.BaseActivity;
import com.rennotix.image.mosaic.page.Page;
import com.rennotix.image.mosaic.util.BitmapLoader;
import com.rennotix.image.mosaic.util.BitmapSaver;
import com.rennotix.image.mosaic.util.BitmapUtils;
import com.xiaopo.flying.puzzle.PuzzleUtils;
import com.xiaopo.flying.puzzle.PuzzleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Page 0 of the jigsaw screen: the pictures in the straight puzzle layout of as many areas;
 * saveJigsaw saves the puzzle as one picture.
 */
public final class JigsawFragment extends Page {

    public static final Companion Companion = new Companion();

    private PuzzleView mPuzzleView;

    @Override
    protected boolean isSplicing() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jigsaw, container, false);
        mPuzzleView = view.findViewById(R.id.puzzle_view);
        // The layout's area count follows the picture count, so each picture gets one area; for
        // example, three paths give a three-area layout.
        mPuzzleView.setPuzzleLayout(PuzzleUtils.getPuzzleLayout(1, mPictureList.size(), 0));
        new Thread(() -> {
            List<Bitmap> pieces = new ArrayList<>();
            for (String path : mPictureList) {
                pieces.add(BitmapLoader.loadBitmap(path));
            }
            // post runs addPieces on the main thread, since the view may only be changed there;
            // the pieces keep the order of mPictureList.
            mPuzzleView.post(() -> mPuzzleView.addPieces(pieces));
        }).start();
        return view;
    }

    /** Saves the puzzle as it is shown. */
    public void saveJigsaw() {
        BaseActivity activity = (BaseActivity) requireActivity();
        activity.showLoading("正在保存");
        // The capture happens here on the main thread, at the view's laid-out size, before the
        // worker starts; only the file write leaves this thread.
        Bitmap bitmap = BitmapSaver.captureView(mPuzzleView);
        new Thread(() -> {
            String path = BitmapUtils.saveBitmap(activity, bitmap, App.getInstance().getSavePath());
            // Loading ends and the result shows on the main thread; a null path means the write
            // failed.
            activity.runOnUiThread(() -> {
                activity.hideLoading();
                Toast.makeText(activity, path != null ? "保存成功~" : "保存失败", Toast.LENGTH_SHORT).show();
            });
        }).start();
    }

    public static final class Companion {
        private Companion() {
        }

        public final JigsawFragment newInstance(ArrayList<String> pictureList) {
            return withPictures(new JigsawFragment(), pictureList);
        }
    }
}
