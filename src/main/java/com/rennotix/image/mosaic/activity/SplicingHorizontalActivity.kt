/*
 * Builds a horizontal collage from the image paths passed in the "paths" intent extra. Each image
 * is scaled to one common height and laid side by side in a strip. The user can then wrap the
 * strip in a padded, coloured frame, trim every image by the same top and bottom share using two
 * draggable handles, and save a capture of the strip. `initViews` checks the paths, then wires the
 * loading, cut controls, frame panel and starting layout in that order. The cut limits are shared
 * state: they are measured when the cut panel opens, the handle drags are clamped to them, and
 * `applyCrop` reads them and then resets them.
 */
package com.rennotix.image.mosaic.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.rennotix.image.mosaic.R
import com.rennotix.image.mosaic.ViewIds
import com.rennotix.image.mosaic.adapter.FrameColorAdapter
import com.rennotix.image.mosaic.base.BaseActivity
import com.rennotix.image.mosaic.util.BitmapLoader
import com.rennotix.image.mosaic.util.BitmapSaver
import com.rennotix.image.mosaic.util.DisplayUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class SplicingHorizontalActivity : BaseActivity() {
    /**
     * Highest y the top cut handle may take, in the handles' coordinate space; 0 means not yet
     * measured, which makes the cut button measure it again.
     */
    private var topLimit: Float = 0f
    /**
     * Lowest y the bottom cut handle may take; 0 has the same "measure again" meaning as for
     * topLimit.
     */
    private var bottomLimit: Float = 0f
    private lateinit var frameColorAdapter: FrameColorAdapter
    /**
     * Set in initViews only after the extra is checked to be non-empty, before loadImages reads
     * it.
     */
    private lateinit var picPaths: ArrayList<String>

    /**
     * Sixteen colours; the adapter's positions index this list, so the click handler and
     * getSelectedColor read colours from it by position.
     */
    private fun createColorPalette(): ArrayList<Int> = arrayListOf(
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
        Color.parseColor("#0089FA")
    )

    private fun initFrameColorPanel() {
        frameColorAdapter = FrameColorAdapter(createColorPalette())
        // The selection always moves, but the colour is applied only when a frame is showing. With
        // the no-frame option checked it waits in the adapter and is picked up through
        // getSelectedColor once a framed option is chosen.
        frameColorAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                frameColorAdapter.setSelectedPosition(position)
                val isCheck = findViewById<RadioButton>(ViewIds.rbFrame1).isChecked
                if (!isCheck) {
                    findViewById<LinearLayout>(ViewIds.llSplicing)
                        .setBackgroundColor(
                            frameColorAdapter.getItem(position)
                        )
                }
            }

        })
        // Change animations are turned off below, so rebinding the old and new selected items does
        // not cross-fade.
        findViewById<RecyclerView>(ViewIds.recyclerFrameColor).layoutManager =
            LinearLayoutManager(this@SplicingHorizontalActivity, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(ViewIds.recyclerFrameColor).adapter =
            frameColorAdapter
        (findViewById<RecyclerView>(ViewIds.recyclerFrameColor).itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        findViewById<QMUIAlphaImageButton>(ViewIds.btnFrame)
            .setOnClickListener(
                object : View.OnClickListener {
                    // Slides the bottom menu out and the frame panel in. It also re-anchors the
                    // scroll view's bottom to the frame panel so the strip sits above the panel
                    // instead of behind it.
                    override fun onClick(view: View?) {
                        findViewById<LinearLayout>(ViewIds.bottomMenu)
                            .startAnimation(
                                AnimationUtils.loadAnimation(this@SplicingHorizontalActivity, R.anim.down_out)
                            )
                        findViewById<LinearLayout>(ViewIds.llSplicingFrame).visibility = View.VISIBLE
                        // The layout params are assigned back so the view is laid out again with
                        // the new constraint.
                        findViewById<HorizontalScrollView>(ViewIds.hsvSplicing).layoutParams = (findViewById<HorizontalScrollView>(ViewIds.hsvSplicing).layoutParams as ConstraintLayout.LayoutParams)
                            .apply { bottomToTop = R.id.ll_splicing_frame }
                        findViewById<LinearLayout>(ViewIds.llSplicingFrame).startAnimation(
                            AnimationUtils.loadAnimation(this@SplicingHorizontalActivity, R.anim.down_in)
                        )
                    }

                })
        findViewById<RadioGroup>(ViewIds.rgFrame).setOnCheckedChangeListener(object :
            RadioGroup.OnCheckedChangeListener {
            // Each option sets padding and background together. Padding alone would show no
            // border, and a colour without padding is hidden behind the images. For example, the
            // 5dp option on a device with 3 px per dp gives 15 px of the selected colour on each
            // side.
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when (checkedId) {
                    R.id.rb_frame1 -> {
                        findViewById<LinearLayout>(ViewIds.llSplicing)
                            .setPadding(0, 0, 0, 0)
                        findViewById<LinearLayout>(ViewIds.llSplicing)
                            .setBackgroundColor(Color.TRANSPARENT)
                    }
                    R.id.rb_frame2 -> {
                        DisplayUtils.dpToPx(this@SplicingHorizontalActivity, 5f).let {
                            findViewById<LinearLayout>(ViewIds.llSplicing)
                                .setPadding(it, it, it, it)
                        }
                        findViewById<LinearLayout>(ViewIds.llSplicing)
                            .setBackgroundColor(frameColorAdapter.getSelectedColor())
                    }
                    R.id.rb_frame3 -> {
                        DisplayUtils.dpToPx(this@SplicingHorizontalActivity, 10f).let {
                            findViewById<LinearLayout>(ViewIds.llSplicing)
                                .setPadding(it, it, it, it)
                        }
                        findViewById<LinearLayout>(ViewIds.llSplicing)
                            .setBackgroundColor(frameColorAdapter.getSelectedColor())
                    }
                }
            }
        })
        findViewById<QMUIAlphaImageButton>(ViewIds.btnFrameClose)
            .setOnClickListener(object : View.OnClickListener {
                // Reverses the frame panel's open steps: the panel slides out, the scroll view is
                // anchored back to the bottom bar, and the bottom menu slides in.
                override fun onClick(view: View?) {
                    findViewById<LinearLayout>(ViewIds.llSplicingFrame).animateHide()
                    findViewById<HorizontalScrollView>(ViewIds.hsvSplicing).layoutParams = (findViewById<HorizontalScrollView>(ViewIds.hsvSplicing).layoutParams as ConstraintLayout.LayoutParams)
                        .apply { bottomToTop = R.id.ll_splicing_bottom }
                    findViewById<LinearLayout>(ViewIds.bottomMenu)
                        .startAnimation(AnimationUtils.loadAnimation(this@SplicingHorizontalActivity, R.anim.down_in))
                }
            })
        findViewById<QMUIAlphaImageButton>(ViewIds.btnFrameConfirm)
            .setOnClickListener(object : View.OnClickListener {
                // Colour and frame choices already apply as they are made, so confirming only has
                // to close the panel.
                override fun onClick(view: View?) {
                    findViewById<QMUIAlphaImageButton>(ViewIds.btnFrameClose).callOnClick()
                }
            })
    }

    /**
     * Plays the slide-out animation and sets the view to GONE only when it ends, so the view stays
     * visible while it slides.
     */
    private fun View.animateHide() {
        AnimationUtils
            .loadAnimation(this@SplicingHorizontalActivity, R.anim.down_out)
            .apply {
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {}

                    override fun onAnimationEnd(animation: Animation?) {
                        // Clearing the animation after setting GONE stops the finished animation
                        // from still being attached to the view.
                        this@animateHide.visibility = View.GONE
                        this@animateHide.clearAnimation()
                    }

                    override fun onAnimationStart(animation: Animation?) {}
                })
                startAnimation(this)
            }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initCutFrameControls() {
        findViewById<ImageView>(ViewIds.ivFrameCutTop).setOnTouchListener(object : View.OnTouchListener {
            var downy = 0f
            // event.y is relative to this handle, which moves with the finger, so each move adds
            // its offset from the press point. The handle is clamped between topLimit and one
            // handle-height above the bottom handle, which keeps the two handles from crossing.
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                val currentY = event.y
                if (event.action == MotionEvent.ACTION_DOWN) {
                    downy = event.y
                } else if (event.action == MotionEvent.ACTION_MOVE) {
                    val mov = currentY - downy
                    if (findViewById<ImageView>(ViewIds.ivFrameCutTop).y + mov < topLimit) {
                        findViewById<ImageView>(ViewIds.ivFrameCutTop).y = topLimit
                    } else {
                        if (findViewById<ImageView>(ViewIds.ivFrameCutTop).y + mov > findViewById<ImageView>(ViewIds.ivFrameCutBottom).y - findViewById<ImageView>(ViewIds.ivFrameCutTop).height) {
                            findViewById<ImageView>(ViewIds.ivFrameCutTop).y =
                                findViewById<ImageView>(ViewIds.ivFrameCutBottom).y - findViewById<ImageView>(ViewIds.ivFrameCutTop).height
                        } else {
                            findViewById<ImageView>(ViewIds.ivFrameCutTop).y += mov
                        }
                    }
                }
                // Consuming every event, ACTION_DOWN included, is what keeps the later ACTION_MOVE
                // events coming to this listener.
                return true
            }

        })
        findViewById<ImageView>(ViewIds.ivFrameCutBottom).setOnTouchListener(object : View.OnTouchListener {
            var downy = 0f
            // Mirrors the top handle. This handle is clamped between bottomLimit and the top
            // handle's y plus the top handle's height.
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                val currentY = event.y
                if (event.action == MotionEvent.ACTION_DOWN) {
                    downy = event.y
                } else if (event.action == MotionEvent.ACTION_MOVE) {
                    val moved = currentY - downy
                    if (findViewById<ImageView>(ViewIds.ivFrameCutBottom).y + moved > bottomLimit) {
                        findViewById<ImageView>(ViewIds.ivFrameCutBottom).y = bottomLimit
                    } else {
                        if (findViewById<ImageView>(ViewIds.ivFrameCutBottom).y + moved < findViewById<ImageView>(ViewIds.ivFrameCutTop).y + findViewById<ImageView>(ViewIds.ivFrameCutTop).height) {
                            findViewById<ImageView>(ViewIds.ivFrameCutBottom).y =
                                findViewById<ImageView>(ViewIds.ivFrameCutTop).y + findViewById<ImageView>(ViewIds.ivFrameCutTop).height
                        } else {
                            findViewById<ImageView>(ViewIds.ivFrameCutBottom).y += moved
                        }
                    }
                }
                return true
            }
        })
        findViewById<QMUIAlphaImageButton>(ViewIds.btnCut)
            .setOnClickListener {
                findViewById<LinearLayout>(ViewIds.bottomMenu)
                    .startAnimation(AnimationUtils.loadAnimation(this@SplicingHorizontalActivity, R.anim.down_out))
                findViewById<RelativeLayout>(ViewIds.rlSplicingFrameCut).visibility =
                    View.VISIBLE
                findViewById<RelativeLayout>(ViewIds.rlSplicingFrameCut).startAnimation(
                    AnimationUtils.loadAnimation(this@SplicingHorizontalActivity, R.anim.down_in)
                )
                findViewById<LinearLayout>(ViewIds.llSplicing).setPadding(0, 0, 0, 0)
                findViewById<LinearLayout>(ViewIds.llSplicing).setBackgroundColor(Color.TRANSPARENT)
                findViewById<ImageView>(ViewIds.ivFrameCutTop).visibility = View.VISIBLE
                findViewById<ImageView>(ViewIds.ivFrameCutBottom).visibility = View.VISIBLE
                // Limits are measured only when unset. After a crop applyCrop zeroes them, so they
                // are measured again against the now shorter strip.
                if (topLimit == 0f || bottomLimit == 0f) {
                    val divideHeight = DisplayUtils.dpToPx(this@SplicingHorizontalActivity, 6f)
                    // Posted so it runs after the layout pass that follows the visibility changes,
                    // when the strip's y and height are known.
                    findViewById<ImageView>(ViewIds.ivFrameCutBottom).post {
                        // The strip's y plus the top bar height puts the strip top in the handles'
                        // space, and 6dp is taken off. For example, with the strip at y 20, a 150
                        // px bar and 18 px for 6dp, topLimit is 152. With a 600 px strip and a 40
                        // px handle, bottomLimit is 20+600+150-40+18 = 748.
                        topLimit = findViewById<LinearLayout>(ViewIds.llSplicing).y +
                                findViewById<QMUITopBarLayout>(ViewIds.topBar).height - divideHeight
                        bottomLimit =
                            findViewById<LinearLayout>(ViewIds.llSplicing).y + findViewById<LinearLayout>(ViewIds.llSplicing).height + findViewById<QMUITopBarLayout>(
                                ViewIds.topBar
                            ).height - findViewById<ImageView>(ViewIds.ivFrameCutBottom).height + divideHeight
                        findViewById<ImageView>(ViewIds.ivFrameCutTop).y = topLimit
                        findViewById<ImageView>(ViewIds.ivFrameCutBottom).y = bottomLimit
                    }
                }
            }
        findViewById<QMUIAlphaImageButton>(ViewIds.btnCutClose)
            .setOnClickListener(object : View.OnClickListener {
                // The cut panel's open step cleared the frame, so the padding and colour of
                // whichever frame option is checked are put back here, as the radio listener would
                // set them.
                override fun onClick(view: View?) {
                    findViewById<RelativeLayout>(ViewIds.rlSplicingFrameCut)
                        .animateHide()
                    findViewById<HorizontalScrollView>(ViewIds.hsvSplicing).layoutParams = (findViewById<HorizontalScrollView>(ViewIds.hsvSplicing).layoutParams as ConstraintLayout.LayoutParams)
                        .apply { bottomToTop = R.id.ll_splicing_bottom }
                    findViewById<LinearLayout>(ViewIds.bottomMenu)
                        .startAnimation(AnimationUtils.loadAnimation(this@SplicingHorizontalActivity, R.anim.down_in))
                    findViewById<ImageView>(ViewIds.ivFrameCutTop).visibility = View.GONE
                    findViewById<ImageView>(ViewIds.ivFrameCutBottom).visibility = View.GONE
                    if (findViewById<RadioButton>(ViewIds.rbFrame1).isChecked) {
                        findViewById<LinearLayout>(ViewIds.llSplicing).setPadding(0, 0, 0, 0)
                        findViewById<LinearLayout>(ViewIds.llSplicing).setBackgroundColor(Color.TRANSPARENT)
                    } else if (findViewById<RadioButton>(ViewIds.rbFrame2).isChecked) {
                        DisplayUtils.dpToPx(this@SplicingHorizontalActivity, 5f).let {
                            findViewById<LinearLayout>(ViewIds.llSplicing).setPadding(it, it, it, it)
                            findViewById<LinearLayout>(ViewIds.llSplicing)
                                .setBackgroundColor(frameColorAdapter.getSelectedColor())
                        }
                    } else if (findViewById<RadioButton>(ViewIds.rbFrame3).isChecked) {
                        DisplayUtils.dpToPx(this@SplicingHorizontalActivity, 10f).let {
                            findViewById<LinearLayout>(ViewIds.llSplicing).setPadding(it, it, it, it)
                            findViewById<LinearLayout>(ViewIds.llSplicing)
                                .setBackgroundColor(frameColorAdapter.getSelectedColor())
                        }
                    }
                }
            })
        // Closing hides the handles but leaves their y values as they were, so applyCrop can still
        // read the positions after the close.
        findViewById<QMUIAlphaImageButton>(ViewIds.btnCutConfirm).setOnClickListener {
            findViewById<QMUIAlphaImageButton>(ViewIds.btnCutClose).callOnClick()
            applyCrop()
        }
    }

    // Crops every image by the share the cut handles were moved in from their limits
    private fun applyCrop() {
        // Handles still at both limits mean no trim, so the images and the limits are left as they
        // are.
        if (findViewById<ImageView>(ViewIds.ivFrameCutTop).y == topLimit && findViewById<ImageView>(ViewIds.ivFrameCutBottom).y == bottomLimit) {
            return
        }
        // Each ratio is the handle's distance in from its limit, as a share of the span between
        // the limits. With limits 100 and 500 and handles at 180 and 420, both ratios are 0.2, so
        // a 600 px bitmap keeps rows 120 through 479, a height of 360.
        val divide = bottomLimit - topLimit
        val topDivideHeightRatio = (findViewById<ImageView>(ViewIds.ivFrameCutTop).y - topLimit) / divide
        val bottomDivideHeightRatio =
            (bottomLimit - findViewById<ImageView>(ViewIds.ivFrameCutBottom).y) / divide
        try {
            // The same ratios apply to every image, so images of the same height stay the same
            // height after the cut.
            for (i in 0 until findViewById<LinearLayout>(ViewIds.llSplicing).childCount) {
                val view = findViewById<LinearLayout>(ViewIds.llSplicing).getChildAt(i) as ImageView
                val bitmap = (view.drawable as BitmapDrawable).bitmap
                val afterTop = (bitmap.height * topDivideHeightRatio).toInt()
                val height =
                    (bitmap.height - afterTop - bitmap.height * bottomDivideHeightRatio).toInt()
                val divideBitmap = Bitmap.createBitmap(
                    bitmap,
                    0,
                    afterTop,
                    bitmap.width,
                    height,
                )
                view.setImageBitmap(divideBitmap)
                // The view takes the cut height, so the strip narrows instead of stretching it.
                view.layoutParams.height = height
            }
        } catch (e: Exception) {
            // An image that cannot be cut is logged. The loop ends there, so images before it stay
            // cut and images after it are left as they were.
            e.printStackTrace()
        }
        // Zeroing the limits makes the next opening of the cut panel measure them against the cut
        // strip.
        topLimit = 0f
        bottomLimit = 0f
    }

    /**
     * The back and save buttons are added before the paths check. An empty or missing extra closes
     * the screen before any image work starts.
     */
    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar)
            .addLeftBackImageButton()
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    this@SplicingHorizontalActivity.finish()
                }
            })
        val paths = intent.getStringArrayListExtra("paths")
        if (paths.isNullOrEmpty()) {
            this@SplicingHorizontalActivity.finish()
            return
        }
        picPaths = paths
        findViewById<QMUITopBarLayout>(ViewIds.topBar)
            .addRightImageButton(
                R.mipmap.ic_splicing_save,
                R.id.top_bar_right_image
            )
            .setOnClickListener(object : View.OnClickListener {
                // Capturing and saving run on a worker thread behind the loading indicator. Only
                // after both finish does the UI thread hide the indicator, show a short toast and
                // close the screen.
                override fun onClick(view: View?) {
                    showLoading("")
                    Thread(object : Runnable {
                        override fun run() {
                            val bitmap = BitmapSaver.captureView(findViewById<LinearLayout>(ViewIds.llSplicing))
                            BitmapSaver.saveBitmap(this@SplicingHorizontalActivity, bitmap)
                            runOnUiThread(object : Runnable {
                                override fun run() {
                                    hideLoading()
                                    Toast.makeText(this@SplicingHorizontalActivity, "保存成功~", Toast.LENGTH_SHORT)
                                        .show()
                                    this@SplicingHorizontalActivity.finish()
                                }

                            })
                        }
                    }).start()
                }
            })
        // loadImages comes first because it reads picPaths. initFrameColorPanel must run before
        // initPageLayout, so the radio listener is in place when the first frame option is
        // checked.
        loadImages()
        initCutFrameControls()
        initFrameColorPanel()
        initPageLayout()
        // Posted so it runs after the current layout work; giving the strip's container at least
        // the screen width lets a short strip still span the screen.
        findViewById<QMUITopBarLayout>(ViewIds.topBar).post {
            findViewById<RelativeLayout>(ViewIds.rlSplicing).minimumWidth =
                DisplayUtils.getScreenWidth(this@SplicingHorizontalActivity)
        }
    }

    /**
     * The screen's starting state: no frame checked, the frame and cut panels and the cut handles
     * hidden.
     */
    private fun initPageLayout() {
        // If this changes the checked id, the group listener set in initFrameColorPanel runs and
        // clears the strip's padding and background.
        findViewById<RadioGroup>(ViewIds.rgFrame).check(ViewIds.rbFrame1)
        findViewById<LinearLayout>(ViewIds.llSplicingFrame).visibility = View.GONE
        findViewById<RelativeLayout>(ViewIds.rlSplicingFrameCut).visibility = View.GONE
        findViewById<ImageView>(ViewIds.ivFrameCutTop).visibility = View.GONE
        findViewById<ImageView>(ViewIds.ivFrameCutBottom).visibility = View.GONE
    }

    /**
     * Decoding and scaling happen on a worker thread. Each finished ImageView is posted to the UI
     * thread, and these posts run in the order of picPaths.
     */
    private fun loadImages() {
        findViewById<LinearLayout>(ViewIds.llSplicing).removeAllViews()
        showLoading("")
        Thread(object : Runnable {
            override fun run() {
                // Each image is scaled uniformly to a third of the screen height. On a 2400 px
                // screen that is 800 px, so a 1200×1600 bitmap gets factor 0.5 and becomes
                // 600×800; the width follows, so the strip varies only in width.
                val maxHeight =
                    DisplayUtils.getScreenHeight(this@SplicingHorizontalActivity) / 3f
                for (path in picPaths) {
                    val bitmap = BitmapLoader.loadBitmap(path)
                    val imageView = ImageView(this@SplicingHorizontalActivity)
                    imageView.layoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            maxHeight.toInt()
                        )
                    imageView.scaleType = ImageView.ScaleType.FIT_XY
                    val scaleFactor = maxHeight / bitmap.height
                    val matrix = Matrix()
                    matrix.postScale(scaleFactor, scaleFactor)
                    imageView.setImageBitmap(
                        Bitmap.createBitmap(
                            bitmap,
                            0,
                            0,
                            bitmap.width,
                            bitmap.height,
                            matrix,
                            true
                        )
                    )
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            findViewById<LinearLayout>(ViewIds.llSplicing).addView(imageView)
                        }

                    })
                }
                // This post is queued after every addView post, so the loading indicator hides
                // only once all images are in the strip.
                this@SplicingHorizontalActivity.runOnUiThread(object : Runnable {
                    override fun run() {
                        this@SplicingHorizontalActivity.hideLoading()
                    }

                })
            }
        }).start()
    }

    /**
     * Supplies the layout for the activity's content view.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_splicing_horizontal
    }

}
