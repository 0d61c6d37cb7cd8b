/*
 * Shows the images whose paths arrive in the "paths" intent extra as a vertical strip, each scaled
 * to half the screen width. The user can add a coloured border, trim the strip from the left and
 * right with two draggable handles, and save the result as one picture. initViews wires the top
 * bar, then builds the strip on a worker thread, sets up the cut-handle controls and the border
 * panel, and finally sets the starting visibility. The border choice lives in the rb_frame radio
 * buttons plus the adapter's selected colour. cutLeftX and cutRightX hold the handles' outer
 * limits; they stay at 0 until the cut panel first measures them and are reset to 0 after a cut is
 * applied.
 */
package com.rennotix.image.mosaic.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.rennotix.image.mosaic.R
import com.rennotix.image.mosaic.adapter.FrameColorAdapter
import com.rennotix.image.mosaic.base.BaseActivity
import com.rennotix.image.mosaic.util.BitmapLoader
import com.rennotix.image.mosaic.util.BitmapSaver
import com.rennotix.image.mosaic.util.DisplayUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * 竖向拼接页面
 */
class SplicingVerticalActivity : BaseActivity() {

    /**
     * Image paths from the intent. initViews assigns this only when the list is non-empty;
     * otherwise the activity finishes before any code reads it.
     */
    private lateinit var picPaths: ArrayList<String>
    /**
     * Leftmost X allowed for the left cut handle, which is also its starting position. A value of
     * 0 means not yet measured and makes the cut button recompute both limits.
     */
    private var cutLeftX = 0f
    /**
     * Rightmost X allowed for the right cut handle, mirroring cutLeftX; 0 likewise triggers
     * remeasuring.
     */
    private var cutRightX = 0f
    /**
     * Created in initFrameColorPanel. The border radio handlers and the cut-close handler read its
     * selected colour, so it must exist before those listeners fire.
     */
    private lateinit var frameColorAdapter: FrameColorAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_splicing_vertical
    }

    override fun initViews() {
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        // A null or empty list finishes the activity and returns before anything else is set up,
        // so picPaths is initialised for all code past this point.
        var paths = intent.getStringArrayListExtra("paths")
        if (paths != null) {
            if (paths.isNotEmpty()) {
                picPaths = paths
            } else {
                finish()
                return
            }
        } else {
            finish()
            return
        }
        // Save captures ll_splicing as it currently looks, with images, padding and background
        // border, renders it to a bitmap and stores it off the main thread. It then returns to the
        // UI thread to hide the loader, show a toast and finish.
        val btn = findViewById<QMUITopBarLayout>(R.id.topBar).addRightImageButton(R.mipmap.ic_splicing_save, R.id.top_bar_right_image)
        btn.setOnClickListener {
            showLoading("")
            Thread(Runnable {
                val bitmap = BitmapSaver.captureView(findViewById(R.id.ll_splicing))
                BitmapSaver.saveBitmap(this@SplicingVerticalActivity, bitmap)
                runOnUiThread(Runnable {
                    hideLoading()
                    Toast.makeText(this@SplicingVerticalActivity, "保存成功~", Toast.LENGTH_SHORT).show()
                    finish()
                })
            }).start()
        }

        // The strip is filled first and the panels are wired next. initPageLayout runs last
        // because checking rb_frame1 there fires the rg_frame listener set up in
        // initFrameColorPanel.
        loadSplicingImages()
        initCutFrameControls()
        initFrameColorPanel()
        initPageLayout()
        // Posted so that topBar has been measured. The strip container's minimum height becomes
        // the screen height minus the bar height minus 60dp.
        findViewById<QMUITopBarLayout>(R.id.topBar).post(Runnable {
            findViewById<RelativeLayout>(R.id.rl_splicing).minimumHeight =
                DisplayUtils.getScreenHeight(this@SplicingVerticalActivity) - findViewById<QMUITopBarLayout>(R.id.topBar).height - DisplayUtils.dpToPx(
                    this@SplicingVerticalActivity,
                    60f
                )
        })
    }

    /**
     * 初始化边框颜色选择器
     */
    private fun initFrameColorPanel() {
        frameColorAdapter = FrameColorAdapter(createColorPalette())
        // Tapping a colour always updates the adapter's selection but repaints the strip only when
        // a border style is active. With no border, the colour is kept and applied later when
        // rb_frame2 or rb_frame3 is checked.
        frameColorAdapter.setOnItemClickListener { adapter, view, position ->
            frameColorAdapter.setSelectedPosition(position)
            val rbFrame1 = findViewById<RadioButton>(R.id.rb_frame1)
            if (rbFrame1.isChecked) {
                return@setOnItemClickListener
            }

            findViewById<LinearLayout>(R.id.ll_splicing).setBackgroundColor(frameColorAdapter.getItem(position))
        }
        findViewById<RecyclerView>(R.id.recycler_frame_color).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycler_frame_color).adapter = frameColorAdapter
        (findViewById<RecyclerView>(R.id.recycler_frame_color).itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(
            false
        )
        // 点击边框->展开边框设置
        findViewById<QMUIAlphaImageButton>(R.id.btn_frame).setOnClickListener {
            // Opening the border panel slides the bottom bar out and shows the panel. It also
            // re-anchors the scroll view's bottom constraint to the panel, so the strip area ends
            // above the panel.
            findViewById<LinearLayout>(R.id.ll_splicing_bottom).startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    R.anim.down_out
                )
            )
            findViewById<LinearLayout>(R.id.ll_splicing_frame).visibility = View.VISIBLE
            val scrollViewLayoutParams =
                findViewById<ScrollView>(R.id.sv_splicing).layoutParams as ConstraintLayout.LayoutParams
            scrollViewLayoutParams.bottomToTop = R.id.ll_splicing_frame
            findViewById<ScrollView>(R.id.sv_splicing).layoutParams = scrollViewLayoutParams
            findViewById<LinearLayout>(R.id.ll_splicing_frame).startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    R.anim.down_in
                )
            )
        }

        // 展开边框之后的单选框选择逻辑~
        findViewById<RadioGroup>(R.id.rg_frame).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                // Each case sets the strip's padding, which becomes the visible border width, and
                // the background colour that shows through that padding.
                R.id.rb_frame1 -> {   // 无边框
                    findViewById<LinearLayout>(R.id.ll_splicing).setPadding(0, 0, 0, 0)
                    findViewById<LinearLayout>(R.id.ll_splicing).setBackgroundColor(Color.TRANSPARENT)
                }
                // Narrow border: 5dp converted to pixels on all four sides, filled with the
                // currently selected palette colour.
                R.id.rb_frame2 -> {   // 窄边框
                    val padding = DisplayUtils.dpToPx(this@SplicingVerticalActivity, 5f)
                    findViewById<LinearLayout>(R.id.ll_splicing).setPadding(
                        padding,
                        padding,
                        padding,
                        padding
                    )
                    findViewById<LinearLayout>(R.id.ll_splicing).setBackgroundColor(frameColorAdapter.getSelectedColor())
                }
                // Wide border: same as the narrow case but 10dp on each side.
                R.id.rb_frame3 -> { // 宽边框
                    val padding = DisplayUtils.dpToPx(this@SplicingVerticalActivity, 10f)
                    findViewById<LinearLayout>(R.id.ll_splicing).setPadding(
                        padding,
                        padding,
                        padding,
                        padding
                    )
                    findViewById<LinearLayout>(R.id.ll_splicing).setBackgroundColor(frameColorAdapter.getSelectedColor())
                }
            }
        }
        // 点击关闭按钮
        findViewById<QMUIAlphaImageButton>(R.id.btn_frame_close).setOnClickListener {
            // The panel is set to GONE only after its slide-out animation ends. The scroll view is
            // re-anchored to the bottom bar, which slides back in.
            hideWithAnimation(findViewById<LinearLayout>(R.id.ll_splicing_frame))
            val scrollViewLayoutParams =
                findViewById<ScrollView>(R.id.sv_splicing).layoutParams as ConstraintLayout.LayoutParams
            scrollViewLayoutParams.bottomToTop = R.id.ll_splicing_bottom
            findViewById<ScrollView>(R.id.sv_splicing).layoutParams = scrollViewLayoutParams
            findViewById<LinearLayout>(R.id.ll_splicing_bottom).startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    R.anim.down_in
                )
            )
        }
        // 确定按钮，等同于关闭
        findViewById<QMUIAlphaImageButton>(R.id.btn_frame_done).setOnClickListener {
            // Done reuses the close handler, so both buttons restore the same layout. The border
            // itself was already applied by the radio listener.
            findViewById<QMUIAlphaImageButton>(R.id.btn_frame_close).callOnClick()
        }
    }

    /**
     *
     * 创建一个颜色面板
     */
    private fun createColorPalette(): ArrayList<Int> {
        // Fixed palette of 16 colours, white and black first, handed to FrameColorAdapter in this
        // order.
        return arrayListOf<Int>(
            Color.WHITE,
            Color.BLACK,
            Color.parseColor("#44D7B6"),
            Color.parseColor("#FA6400"),
            Color.parseColor("#F7B500"),
            Color.parseColor("#F71100"),
            Color.parseColor("#0091FF"),
            Color.parseColor("#6236FF"),
            Color.parseColor("#B620E0"),
            Color.parseColor("#2035E0"),
            Color.parseColor("#44FF00"),
            Color.parseColor("#3ECAF7"),
            Color.parseColor("#3EF7CB"),
            Color.parseColor("#FAC400"),
            Color.parseColor("#F0FA00"),
            Color.parseColor("#0089FA"),
        )
    }

    /**
     * 加载拼接图片
     */
    private fun loadSplicingImages() {
        // Clears existing children first, so the strip shows only the images from the current
        // picPaths.
        findViewById<LinearLayout>(R.id.ll_splicing).removeAllViews()
        showLoading("")
        Thread(Runnable {
            // Target width for every image is half the screen width; for example, a 1080 px screen
            // gives 540 px.
            val halfSize = DisplayUtils.getScreenWidth(this@SplicingVerticalActivity) / 2.0f
            for (path in picPaths) {
                var bitmap = BitmapLoader.loadBitmap(path)
                val imageView = ImageView(this@SplicingVerticalActivity)
                imageView.layoutParams =
                    LinearLayout.LayoutParams(halfSize.toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                // 按照屏幕宽度的一半进行缩放；高度随着宽度比例变化
                val matrix = Matrix()
                // A uniform scale keeps the aspect ratio. A 2000 x 1500 bitmap scaled to 540 uses
                // 0.27, giving about 540 x 405.
                val scale = halfSize / bitmap!!.width
                matrix.postScale(scale, scale)
                bitmap = Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.width,
                    bitmap.height,
                    matrix,
                    true
                )
                imageView.setImageBitmap(bitmap)
                // Each view is posted to the UI thread as soon as its bitmap is ready, so images
                // appear in path order. hideLoading is posted after the loop, so it runs after all
                // the additions.
                runOnUiThread { findViewById<LinearLayout>(R.id.ll_splicing).addView(imageView) }
            }
            runOnUiThread { hideLoading() }
        }).start()
    }

    /**
     * 初始化可移动的切割框
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initCutFrameControls() {
        // Touch-down X for the left handle, kept by the closure across one gesture. event.x is
        // relative to the handle, so after each setX the finger's offset from downX is the
        // remaining distance to move.
        var downX = 0f
        findViewById<ImageView>(R.id.iv_frame_cut_left).setOnTouchListener { v, event ->
            val moveX = event.x

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.x
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                val dx = moveX - downX
                // The left handle can go no further left than cutLeftX and no further right than
                // the right handle's X minus its own width. For example, with cutLeftX 30, handle
                // at 40 and dx -20, 20 < 30, so it snaps to 30.
                if (findViewById<ImageView>(R.id.iv_frame_cut_left).getX() + dx < cutLeftX) {
                    findViewById<ImageView>(R.id.iv_frame_cut_left).setX(cutLeftX);
                } else if (findViewById<ImageView>(R.id.iv_frame_cut_left).getX() + dx >
                    (findViewById<ImageView>(R.id.iv_frame_cut_right).getX() - findViewById<ImageView>(R.id.iv_frame_cut_left).getWidth())
                ) {
                    val rightX = findViewById<ImageView>(R.id.iv_frame_cut_right).getX();
                    findViewById<ImageView>(R.id.iv_frame_cut_left).setX(rightX - findViewById<ImageView>(R.id.iv_frame_cut_left).getWidth());
                } else {
                    findViewById<ImageView>(R.id.iv_frame_cut_left).setX(findViewById<ImageView>(R.id.iv_frame_cut_left).getX() + dx);
                }

            }

            // Returning true consumes every event, so this handle keeps receiving the MOVE events
            // that follow its DOWN.
            return@setOnTouchListener true
        }
        var rightDownX = 0f
        findViewById<ImageView>(R.id.iv_frame_cut_right).setOnTouchListener { v, event ->
            var moveX = event.getX();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                rightDownX = event.x
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                var dx = moveX - rightDownX;
                // Mirror clamp for the right handle: no further right than cutRightX and no
                // further left than the left handle's right edge.
                if (findViewById<ImageView>(R.id.iv_frame_cut_right).getX() + dx > cutRightX) {
                    findViewById<ImageView>(R.id.iv_frame_cut_right).setX(cutRightX);
                } else if ((findViewById<ImageView>(R.id.iv_frame_cut_right)
                        .getX() + dx) < (findViewById<ImageView>(
                        R.id.iv_frame_cut_left
                    ).getX() + findViewById<ImageView>(R.id.iv_frame_cut_left).getWidth())
                ) {
                    val x = findViewById<ImageView>(R.id.iv_frame_cut_left).getX();
                    findViewById<ImageView>(R.id.iv_frame_cut_right).setX(x + findViewById<ImageView>(
                        R.id.iv_frame_cut_left
                    ).getWidth());
                } else {
                    findViewById<ImageView>(R.id.iv_frame_cut_right).setX(
                        findViewById<ImageView>(R.id.iv_frame_cut_right).getX() + dx
                    );
                }
            }

            return@setOnTouchListener true
        }
        // 点击拼接->裁剪框
        findViewById<QMUIAlphaImageButton>(R.id.btn_cut).setOnClickListener {
            // 隐藏底部按钮
            findViewById<LinearLayout>(R.id.ll_splicing_bottom).startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    R.anim.down_out
                )
            )
            // 显示裁剪框
            findViewById<RelativeLayout>(R.id.rl_splicing_frame_cut).visibility = View.VISIBLE
            // The panel is made visible before its slide-in starts, so the animation has something
            // to draw.
            findViewById<RelativeLayout>(R.id.rl_splicing_frame_cut).startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    R.anim.down_in
                )
            )
            // 拼接去掉边框
            findViewById<LinearLayout>(R.id.ll_splicing).setPadding(0, 0, 0, 0)
            findViewById<LinearLayout>(R.id.ll_splicing).setBackgroundColor(Color.TRANSPARENT)
            // 显示左右裁剪线
            findViewById<ImageView>(R.id.iv_frame_cut_left).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_frame_cut_right).visibility = View.VISIBLE
            // Limits are computed only while unset. The post runs after ll_splicing has been laid
            // out with its padding removed, and each limit sits 6dp outside the strip. For
            // example, with strip X 270, width 540, handle width 24 and 6dp = 18 px: left = 252
            // and right = 270 + 540 - 24 + 18 = 804.
            if (cutLeftX == 0f || cutRightX == 0f) {
                val delta = DisplayUtils.dpToPx(this@SplicingVerticalActivity, 6f)
                findViewById<ImageView>(R.id.iv_frame_cut_right).post(Runnable {
                    cutLeftX = findViewById<LinearLayout>(R.id.ll_splicing).x - delta
                    cutRightX =
                        findViewById<LinearLayout>(R.id.ll_splicing).getX() + (findViewById<LinearLayout>(
                            R.id.ll_splicing
                        ).getWidth()) - findViewById<ImageView>(R.id.iv_frame_cut_right).width + delta
                    findViewById<ImageView>(R.id.iv_frame_cut_left).x = cutLeftX
                    findViewById<ImageView>(R.id.iv_frame_cut_right).setX(cutRightX)
                })
            }
        }
        // 点击拼接之后，点击关闭按钮
        findViewById<QMUIAlphaImageButton>(R.id.btn_cut_close).setOnClickListener {
            // Closing hides the cut panel and both handles. It then restores the border recorded
            // by the radio group, because opening the cut panel stripped the padding and
            // background.
            hideWithAnimation(findViewById<RelativeLayout>(R.id.rl_splicing_frame_cut))
            findViewById<LinearLayout>(R.id.ll_splicing_bottom).startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    R.anim.down_in
                )
            )
            findViewById<ImageView>(R.id.iv_frame_cut_left).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_frame_cut_right).visibility = View.GONE
            // 更新拼接的边框
            if (findViewById<RadioButton>(R.id.rb_frame1).isChecked) {
                findViewById<LinearLayout>(R.id.ll_splicing).setPadding(0, 0, 0, 0)
                findViewById<LinearLayout>(R.id.ll_splicing).setBackgroundColor(Color.TRANSPARENT)
            } else if (findViewById<RadioButton>(R.id.rb_frame2).isChecked) {
                val padding = DisplayUtils.dpToPx(this@SplicingVerticalActivity, 5f)
                findViewById<LinearLayout>(R.id.ll_splicing).setPadding(
                    padding,
                    padding,
                    padding,
                    padding
                )
                findViewById<LinearLayout>(R.id.ll_splicing).setBackgroundColor(frameColorAdapter.getSelectedColor())
            } else if (findViewById<RadioButton>(R.id.rb_frame3).isChecked) {
                val padding = DisplayUtils.dpToPx(this@SplicingVerticalActivity, 10f)
                findViewById<LinearLayout>(R.id.ll_splicing).setPadding(
                    padding,
                    padding,
                    padding,
                    padding
                )
                findViewById<LinearLayout>(R.id.ll_splicing).setBackgroundColor(frameColorAdapter.getSelectedColor())
            }

        }
        // 点击裁剪框的完成按钮
        findViewById<QMUIAlphaImageButton>(R.id.btn_cut_cancel).setOnClickListener {
            // 等同于关闭按钮的点击逻辑
            findViewById<QMUIAlphaImageButton>(R.id.btn_cut_close).callOnClick()
            // Runs after the close handler. Hiding the handles changes only their visibility, so
            // their X positions can still be read for the cut.
            applyCutFrameToImages()
        }
    }

    /**
     * 页面初始状态: no frame checked, the frame and cut panels and the cut handles hidden.
     */
    private fun initPageLayout() {
        // Checking rb_frame1 also fires the rg_frame listener, which clears the strip's padding
        // and background.
        findViewById<RadioGroup>(R.id.rg_frame).check(R.id.rb_frame1)
        findViewById<LinearLayout>(R.id.ll_splicing_frame).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_splicing_frame_cut).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_frame_cut_left).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_frame_cut_right).visibility = View.GONE
    }

    /**
     * 带有关闭动画的隐藏
     */
    private fun hideWithAnimation(view: View) {
        // The view turns GONE only when the slide-out finishes, so it stays visible while
        // animating away.
        val hideAnimation = AnimationUtils.loadAnimation(this, R.anim.down_out)
        hideAnimation.setAnimationListener(ViewHideListener(view))
        view.startAnimation(hideAnimation)
    }

    /**
     * 按裁剪框的位置裁剪拼接中的图片
     */
    private fun applyCutFrameToImages() {
        // If both handles are still at their limits, nothing was trimmed; this returns without
        // touching the images and keeps the limits.
        if (findViewById<ImageView>(R.id.iv_frame_cut_left).x == cutLeftX && findViewById<ImageView>(
                R.id.iv_frame_cut_right
            ).x == cutRightX
        ) {
            return
        }
        // The ratios are fractions of the draggable span. For example, limits 252 and 804 give a
        // span of 552; left handle at 307.2 gives 0.1 and right handle at 748.8 gives 0.1, so each
        // bitmap loses 10% on each side.
        val totalWidth = cutRightX - cutLeftX
        // 当前裁剪框设置的比例
        val cutLeftRatio =
            (findViewById<ImageView>(R.id.iv_frame_cut_left).x - cutLeftX) / totalWidth
        val cutRightRatio =
            (cutRightX - findViewById<ImageView>(R.id.iv_frame_cut_right).x) / totalWidth
        // A child that is not an ImageView holding a BitmapDrawable, or a computed width of zero
        // or less, throws. The exception is printed and the remaining images are left unchanged.
        try {
            for (i in 0 until findViewById<LinearLayout>(R.id.ll_splicing).childCount) {
                val splicingImageView =
                    findViewById<LinearLayout>(R.id.ll_splicing).getChildAt(i) as ImageView
                val bitmap = (splicingImageView.drawable as BitmapDrawable).bitmap
                // For a 540 px bitmap with both ratios 0.1: afterLeft = 54 and width = 540 - 54 -
                // 54 = 432, so the slice starts at x 54 and keeps the full height.
                val afterLeft = (bitmap.width * cutLeftRatio).toInt()
                val width = (bitmap.width - afterLeft - (bitmap.width * cutRightRatio)).toInt()
                splicingImageView.setImageBitmap(
                    Bitmap.createBitmap(bitmap, afterLeft, 0, width, bitmap.height)
                )
                // The view takes the cut width, so the strip narrows instead of stretching it.
                splicingImageView.layoutParams.width = width
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reset to 0 so that the next time the cut panel opens, both limits and handle positions
        // are recomputed from the narrowed strip.
        cutLeftX = 0f
        cutRightX = 0f
    }
}
