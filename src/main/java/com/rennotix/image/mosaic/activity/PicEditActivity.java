/*
 * Edits one picture by sending it to separate tool screens and keeping every returned version as
 * an undo/redo history. pictureList holds image paths with the original at index 0, and
 * currentPosition points at the version shown in the PhotoView. Undo, redo and tool results all
 * move that index and reload the view through Glide, while a hidden ImageView keeps the first
 * loaded bitmap for the hold-to-compare button. The save button calls showAdThenRun, and
 * performAction copies the current version to the save folder on a worker thread and then closes
 * the screen.
 */
package com.rennotix.image.mosaic.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.rennotix.image.mosaic.App;
import com.rennotix.image.mosaic.R;
import com.rennotix.image.mosaic.ViewIds;
import com.rennotix.image.mosaic.base.BaseActivity;
import com.rennotix.image.mosaic.util.FileNameUtils;
import com.rennotix.image.mosaic.util.FileUtils;
import com.rennotix.image.mosaic.util.MediaUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public final class PicEditActivity extends BaseActivity {

    public static final PicEditActivity.Companion Companion = new PicEditActivity.Companion();

    /**
     * These private accessors take the activity as an argument and read or write its members; the
     * anonymous listener classes below reach the activity's state only through them.
     */
    private final ArrayList<String> getPictureList(PicEditActivity activity) {
        return activity.pictureList;
    }

    private final Context getContext(PicEditActivity activity) {
        return activity.mContext;
    }

    private final int getOverrideSize(PicEditActivity activity) {
        return activity.overrideSize;
    }

    private final int getCurrentPosition(PicEditActivity activity) {
        return activity.currentPosition;
    }

    /**
     * hideTip and showTip wrap the base class's loading indicator; showTip passes its text through
     * unchanged.
     */
    private final void hideTip(PicEditActivity activity) {
        activity.hideLoading();
    }

    private final void setCurrentPosition(PicEditActivity activity, int position) {
        activity.currentPosition = position;
    }

    private final void showTip(PicEditActivity activity, String text) {
        activity.showLoading(text);
    }

    /**
     * Saving goes through showAdThenRun; the copy itself is done in performAction.
     */
    private final void saveImage(PicEditActivity activity) {
        activity.showAdThenRun(true, true);
    }

    /**
     * Edit history of image paths, oldest first; index 0 is the picture from the intent, and each
     * accepted tool result is appended.
     */
    private final ArrayList<String> pictureList = new ArrayList<>();

    // Asks Glide for the original image size.
    private final int overrideSize = Target.SIZE_ORIGINAL;

    /**
     * Index into pictureList of the version on screen; it is kept within 0..size-1 by disabling
     * undo at 0 and redo at the last index.
     */
    private int currentPosition;

    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pic_edit;
    }

    @Override
    protected void initViews() {
        // Only one path is read, under the same "Picture" key that Companion.start writes.
        String picture = this.getIntent().getStringExtra("Picture");
        // A missing or empty path closes the screen and skips all setup, including the tool
        // launcher.
        if (picture == null || picture.length() == 0) {
            this.finish();
        } else {
            this.pictureList.add(picture);
            ((QMUITopBarLayout) this.findCachedView(ViewIds.topBar)).setTitle("图片编辑");
            ImageButton backBtn = ((QMUITopBarLayout) this.findCachedView(ViewIds.topBar)).addLeftBackImageButton();
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    PicEditActivity.this.finish();
                }
            });
            ImageButton saveBtn = ((QMUITopBarLayout) this.findCachedView(ViewIds.topBar)).addRightImageButton(R.mipmap.ic_save, R.id.top_bar_right_image);
            saveBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    PicEditActivity.this.saveImage(PicEditActivity.this);
                }
            });
            // The first picture is loaded once as a bitmap into both views. Later loads replace
            // only the PhotoView, so ivOriginal keeps the unedited image for comparison.
            com.bumptech.glide.Glide.with(this.mContext).asBitmap().load(picture).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                    ((ImageView) PicEditActivity.this.findCachedView(ViewIds.ivOriginal)).setImageBitmap(resource);
                    ((PhotoView) PicEditActivity.this.findCachedView(ViewIds.photoView)).setImageBitmap(resource);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
            // With a single history entry there is nothing to undo or redo yet.
            QMUIAlphaImageButton button = (QMUIAlphaImageButton) this.findCachedView(ViewIds.btnUndo);
            button.setEnabled(false);
            button = (QMUIAlphaImageButton) this.findCachedView(ViewIds.btnRedo);
            button.setEnabled(false);
            ((QMUIAlphaImageButton) this.findCachedView(ViewIds.btnUndo)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    PicEditActivity activity = PicEditActivity.this;
                    // Undo steps back one entry and enables redo, since an entry now exists ahead
                    // of the current one.
                    int position = PicEditActivity.this.getCurrentPosition(activity) - 1;
                    PicEditActivity.this.setCurrentPosition(activity, position);
                    // Example: from position 1, undo moves to 0 and disables itself.
                    if (PicEditActivity.this.getCurrentPosition(PicEditActivity.this) == 0) {
                        QMUIAlphaImageButton undoBtn = (QMUIAlphaImageButton) PicEditActivity.this.findCachedView(ViewIds.btnUndo);
                        undoBtn.setEnabled(false);
                    }

                    QMUIAlphaImageButton redoBtn = (QMUIAlphaImageButton) PicEditActivity.this.findCachedView(ViewIds.btnRedo);
                    redoBtn.setEnabled(true);
                    // The current drawable is the placeholder, so the old image stays visible
                    // while Glide loads the new one; SIZE_ORIGINAL in both dimensions asks for the
                    // full-size image.
                    RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(PicEditActivity.this.getContext(PicEditActivity.this)).load(PicEditActivity.this.getPictureList(PicEditActivity.this).get(PicEditActivity.this.getCurrentPosition(PicEditActivity.this)));
                    ImageView photoView = (PhotoView) PicEditActivity.this.findCachedView(ViewIds.photoView);
                    request.placeholder(photoView.getDrawable()).override(PicEditActivity.this.getOverrideSize(PicEditActivity.this), PicEditActivity.this.getOverrideSize(PicEditActivity.this)).into((PhotoView) PicEditActivity.this.findCachedView(ViewIds.photoView));
                }
            });
            ((QMUIAlphaImageButton) this.findCachedView(ViewIds.btnRedo)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    PicEditActivity activity = PicEditActivity.this;
                    // Redo mirrors undo: step forward, disable redo at the last index and enable
                    // undo.
                    int position = PicEditActivity.this.getCurrentPosition(activity) + 1;
                    PicEditActivity.this.setCurrentPosition(activity, position);
                    // Example: with history [a, b, c] at position 1, redo moves to 2, which equals
                    // size - 1, so redo turns off.
                    if (PicEditActivity.this.getCurrentPosition(PicEditActivity.this) == PicEditActivity.this.getPictureList(PicEditActivity.this).size() - 1) {
                        QMUIAlphaImageButton redoBtn = (QMUIAlphaImageButton) PicEditActivity.this.findCachedView(ViewIds.btnRedo);
                        redoBtn.setEnabled(false);
                    }

                    QMUIAlphaImageButton undoBtn = (QMUIAlphaImageButton) PicEditActivity.this.findCachedView(ViewIds.btnUndo);
                    undoBtn.setEnabled(true);
                    RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(PicEditActivity.this.getContext(PicEditActivity.this)).load(PicEditActivity.this.getPictureList(PicEditActivity.this).get(PicEditActivity.this.getCurrentPosition(PicEditActivity.this)));
                    ImageView photoView = (PhotoView) PicEditActivity.this.findCachedView(ViewIds.photoView);
                    request.placeholder(photoView.getDrawable()).override(PicEditActivity.this.getOverrideSize(PicEditActivity.this), PicEditActivity.this.getOverrideSize(PicEditActivity.this)).into((PhotoView) PicEditActivity.this.findCachedView(ViewIds.photoView));
                }
            });
            // Holding the compare button shows the original picture instead of the edited one.
            ((QMUIAlphaImageButton) this.findCachedView(ViewIds.btnCompare)).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View v, MotionEvent event) {
                    // Returning false in every case leaves the event unconsumed.
                    switch (event.getAction()) {
                        // Only DOWN and UP change visibility; moves and any other action leave the
                        // views as they are.
                        case MotionEvent.ACTION_DOWN:
                            ImageView view = (ImageView) PicEditActivity.this.findCachedView(ViewIds.ivOriginal);
                            view.setVisibility(View.VISIBLE);
                            view = (PhotoView) PicEditActivity.this.findCachedView(ViewIds.photoView);
                            view.setVisibility(View.GONE);
                            break;
                        case MotionEvent.ACTION_UP:
                            view = (ImageView) PicEditActivity.this.findCachedView(ViewIds.ivOriginal);
                            view.setVisibility(View.GONE);
                            view = (PhotoView) PicEditActivity.this.findCachedView(ViewIds.photoView);
                            view.setVisibility(View.VISIBLE);
                            break;
                        default:
                            return false;
                    }

                    return false;
                }
            });
            this.setupEditTools();
            this.loadAd((FrameLayout) this.findCachedView(ViewIds.container));
        }
    }

    @Override
    protected void performAction() {
        super.performAction();
        ((QMUITopBarLayout) this.findCachedView(ViewIds.topBar)).post(new Runnable() {
            @Override
            public final void run() {
                // The loading tip is shown on the UI thread before the worker thread starts.
                PicEditActivity.this.showTip(PicEditActivity.this, "正在保存");
                // Starts a non-daemon thread right away, with the default class loader, name and
                // priority.
                ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        this.savePicture();
                        return Unit.INSTANCE;
                    }

                    public final void savePicture() {
                        App app = App.getInstance();
                        // The target is the app's save path plus a fresh name from FileNameUtils,
                        // and the source is the entry on screen, so undoing before saving saves
                        // the earlier version.
                        String dirPath = app.getSavePath() + "/" + FileNameUtils.newFileName();
                        String srcPath = PicEditActivity.this.getPictureList(PicEditActivity.this).get(PicEditActivity.this.getCurrentPosition(PicEditActivity.this));
                        FileUtils.copyFile(srcPath, dirPath);
                        try {
                            // Waits half a second before asking the media scanner to index the
                            // copy; an interrupt surfaces as a RuntimeException on this worker
                            // thread.
                            Thread.sleep(500L);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                        MediaUtils.scanFile(PicEditActivity.this.getContext(PicEditActivity.this), dirPath);
                        // UI work returns to the main thread: hide the tip, confirm with a toast
                        // and close the editor.
                        PicEditActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                PicEditActivity.this.hideTip(PicEditActivity.this);
                                Toast.makeText(PicEditActivity.this, "保存成功~", Toast.LENGTH_SHORT).show();
                                PicEditActivity.this.finish();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Wires the six tool buttons to one result launcher. registerForActivityResult must be called
     * before the activity is started, and here it runs from initViews.
     */
    private final void setupEditTools() {
        // One launcher serves every edit tool. A tool has to return RESULT_OK with a
        // non-empty path under "Picture"; any other result leaves the history unchanged.
        ActivityResultLauncher<Intent> launcher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult it) {
                if (it.getResultCode() == RESULT_OK) {
                    Intent data = it.getData();
                    String resultData;
                    if (data != null) {
                        resultData = data.getStringExtra("Picture");
                    } else {
                        resultData = null;
                    }

                    if (resultData != null && resultData.length() != 0) {
                        // Drop the redo history past the current position.
                        if (PicEditActivity.this.getCurrentPosition(PicEditActivity.this) < PicEditActivity.this.getPictureList(PicEditActivity.this).size() - 1) {
                            ArrayList<String> list = PicEditActivity.this.getPictureList(PicEditActivity.this);
                            // Example: history [a, b, c] at position 0 with new result d: the
                            // sublist [b, c] is removed and d appended, giving [a, d] with
                            // position 1.
                            List<String> redoList = PicEditActivity.this.getPictureList(PicEditActivity.this).subList(PicEditActivity.this.getCurrentPosition(PicEditActivity.this) + 1, PicEditActivity.this.getPictureList(PicEditActivity.this).size());
                            list.removeAll(redoList);
                        }

                        PicEditActivity.this.getPictureList(PicEditActivity.this).add(resultData);
                        // The new entry becomes current, so undo is possible and redo is not.
                        PicEditActivity.this.setCurrentPosition(PicEditActivity.this, PicEditActivity.this.getPictureList(PicEditActivity.this).size() - 1);
                        // The returned path is loaded directly, with the current image kept as
                        // placeholder.
                        RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(PicEditActivity.this.getContext(PicEditActivity.this)).load(resultData);
                        ImageView photoView = (PhotoView) PicEditActivity.this.findCachedView(ViewIds.photoView);
                        request.placeholder(photoView.getDrawable()).override(PicEditActivity.this.getOverrideSize(PicEditActivity.this), PicEditActivity.this.getOverrideSize(PicEditActivity.this)).into((PhotoView) PicEditActivity.this.findCachedView(ViewIds.photoView));
                        QMUIAlphaImageButton button = (QMUIAlphaImageButton) PicEditActivity.this.findCachedView(ViewIds.btnUndo);
                        button.setEnabled(true);
                        button = (QMUIAlphaImageButton) PicEditActivity.this.findCachedView(ViewIds.btnRedo);
                        button.setEnabled(false);
                    }
                }

            }
        });
        ((QMUIAlphaImageButton) this.findCachedView(ViewIds.btnFilter)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Each tool gets the path of the entry on screen, not the original, so edits stack
                // on top of the current version.
                launcher.launch(PicEditFilterActivity.Companion.newIntent(PicEditActivity.this.getContext(PicEditActivity.this), PicEditActivity.this.getPictureList(PicEditActivity.this).get(PicEditActivity.this.getCurrentPosition(PicEditActivity.this))));
            }
        });
        ((QMUIAlphaImageButton) this.findCachedView(ViewIds.btnCrop)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                launcher.launch(PicEditCropActivity.Companion.createIntent(PicEditActivity.this.getContext(PicEditActivity.this), PicEditActivity.this.getPictureList(PicEditActivity.this).get(PicEditActivity.this.getCurrentPosition(PicEditActivity.this))));
            }
        });
        ((QMUIAlphaImageButton) this.findCachedView(ViewIds.btnRotate)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                launcher.launch(PicEditRotateActivity.Companion.newIntent(PicEditActivity.this.getContext(PicEditActivity.this), PicEditActivity.this.getPictureList(PicEditActivity.this).get(PicEditActivity.this.getCurrentPosition(PicEditActivity.this))));
            }
        });
        ((QMUIAlphaImageButton) this.findCachedView(ViewIds.btnFlip)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                launcher.launch(PicEditFlipActivity.Companion.createIntent(PicEditActivity.this.getContext(PicEditActivity.this), PicEditActivity.this.getPictureList(PicEditActivity.this).get(PicEditActivity.this.getCurrentPosition(PicEditActivity.this))));
            }
        });
        ((QMUIAlphaImageButton) this.findCachedView(ViewIds.btnGraffiti)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                launcher.launch(PicEditGraffitiActivity.launcher.createIntent(PicEditActivity.this.getContext(PicEditActivity.this), PicEditActivity.this.getPictureList(PicEditActivity.this).get(PicEditActivity.this.getCurrentPosition(PicEditActivity.this))));
            }
        });
        ((QMUIAlphaImageButton) this.findCachedView(ViewIds.btnText)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                launcher.launch(PicEditTextActivity.Launcher.createIntent(PicEditActivity.this.getContext(PicEditActivity.this), PicEditActivity.this.getPictureList(PicEditActivity.this).get(PicEditActivity.this.getCurrentPosition(PicEditActivity.this))));
            }
        });
    }

    /**
     * Looks up a view by id, caching the result for later calls.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // As in the other activities, a null lookup is stored but looked up again next time, since
        // get cannot tell it from a missing key.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    protected void onDestroy() {
        // The app's temp path is passed to FileUtils.deleteFile before the base class tears down.
        App app = App.getInstance();
        FileUtils.deleteFile(app.getTempPath());
        super.onDestroy();
    }

    public static final class Companion {

        private Companion() {
        }

        public final void start(Context context, String picture) {
            // A null context starts nothing; the path goes under the "Picture" key that initViews
            // reads.
            if (context != null) {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, PicEditActivity.class, new Pair[]{TuplesKt.to("Picture", picture)});
            }
        }
    }
}
