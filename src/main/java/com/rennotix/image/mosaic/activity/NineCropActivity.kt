/*
 * Shows a single image, lets the user choose how to split it, and saves the pieces. The path
 * arrives as the "Picture" extra, and Glide loads the image into a NineCropView. Three radio modes
 * pick which panel is visible: a column count, a shape list, or a slider for line spacing. Each
 * control passes its value straight to the NineCropView. performAction crops on a worker thread,
 * saves every piece to the app's save path, then reports back on the UI thread. The temp directory
 * is cleared when the activity is destroyed.
 */
package com.rennotix.image.mosaic.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rennotix.image.mosaic.App
import com.rennotix.image.mosaic.R
import com.rennotix.image.mosaic.ViewIds
import com.rennotix.image.mosaic.base.AppState
import com.rennotix.image.mosaic.base.BaseActivity
import com.rennotix.image.mosaic.adapter.SelectableAdapter
import com.rennotix.image.mosaic.entity.ShapeModel
import com.rennotix.image.mosaic.util.BitmapUtils
import com.rennotix.image.mosaic.util.FileUtils
import com.rennotix.image.mosaic.view.NineCropView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.jetbrains.anko.startActivity
import kotlin.concurrent.thread

class NineCropActivity : BaseActivity() {

    companion object{
        /**
         * Returns without launching when the path is null or empty. The path is sent under the
         * "Picture" key, which initViews reads back.
         */
        fun start(context: Context?,picturePath:String?){
            if(picturePath.isNullOrEmpty()) return
            context?.startActivity<NineCropActivity>("Picture" to picturePath)
        }
    }

    private lateinit var picturePath:String
    /**
     * With SIZE_ORIGINAL, Glide loads the image at full resolution instead of shrinking it to the
     * view's size.
     */
    private val overrideSize = Target.SIZE_ORIGINAL

    override fun getLayoutId(): Int = R.layout.activity_nine_crop

    override fun initViews() {
        // A missing extra becomes an empty string, so the activity finishes before any view is
        // wired up.
        picturePath = intent.getStringExtra("Picture") ?: ""
        if(picturePath.isEmpty()){
            finish()
            return
        }
        val topBar = findViewById<QMUITopBarLayout>(ViewIds.topBar)
        topBar.setTitle("九宫格切图")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        val saveBtn = topBar.addRightImageButton(R.mipmap.ic_save, R.id.top_bar_right_image)
        saveBtn.scaleType = ImageView.ScaleType.CENTER_INSIDE
        saveBtn.setOnClickListener {
            if(AppState.showWatermark){
                showAdThenRun(true, true)
            }else{
                showAdThenRun(true, true)
            }
        }
        Glide.with(mContext).load(picturePath).override(overrideSize,overrideSize).into(findViewById<NineCropView>(ViewIds.nineCropView))
        setupViews()
        loadAd(findViewById<FrameLayout>(ViewIds.container))
    }

    // Crops the image into pieces and saves each piece off the main thread
    override fun performAction() {
        super.performAction()
        // Posting to the top bar runs the loading dialog on the main thread's queue. The heavy
        // work then moves to a separate thread.
        findViewById<QMUITopBarLayout>(ViewIds.topBar).post {
            showLoading("正在保存")
            thread {
                // crop() runs off the main thread. An empty list counts as a failure, and nothing
                // is saved.
                val bitmaps = findViewById<NineCropView>(ViewIds.nineCropView).crop()
                // ret is true whenever at least one piece exists. The results of the individual
                // saveBitmap calls are not checked.
                val ret = if(bitmaps.isNotEmpty()){
                    bitmaps.forEach { bitmap ->
                        BitmapUtils.saveBitmap(mContext,bitmap,App.getInstance().savePath)
                    }
                    true
                }else{
                    false
                }
                // The dialog, toast and error tip must be touched on the UI thread. After a
                // successful save the screen closes.
                runOnUiThread {
                    hideLoading()
                    if (ret) {
                        Toast.makeText(this@NineCropActivity, "保存成功~",Toast.LENGTH_SHORT).show()
                        finish()
                    } else {
                        // 保存失败有可能是由于图片异常
                        showErrorTip(findViewById(ViewIds.topBar),"保存失败，请检查图片是否异常")
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // The temp directory is cleared before super.onDestroy runs.
        FileUtils.clearDir(App.getInstance().tempPath)
        super.onDestroy()
    }

    @SuppressLint("SetTextI18n")
    private fun setupViews() {
        // Each mode shows exactly one of the three panels (columns group, shape list, line layout)
        // and hides the other two.
        findViewById<RadioGroup>(ViewIds.rgMode).setOnCheckedChangeListener { _, checkedId ->
            when(checkedId){
                R.id.rb_nine_crop_columns -> {
                    findViewById<RadioGroup>(ViewIds.rgColumns).visibility = View.VISIBLE
                    findViewById<RecyclerView>(ViewIds.recyclerShape).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.llNineCrop).visibility = View.GONE
                }
                R.id.rb_nine_crop_shape -> {
                    findViewById<RadioGroup>(ViewIds.rgColumns).visibility = View.GONE
                    findViewById<RecyclerView>(ViewIds.recyclerShape).visibility = View.VISIBLE
                    findViewById<LinearLayout>(ViewIds.llNineCrop).visibility = View.GONE
                }
                R.id.rb_nine_crop_line -> {
                    findViewById<RadioGroup>(ViewIds.rgColumns).visibility = View.GONE
                    findViewById<RecyclerView>(ViewIds.recyclerShape).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.llNineCrop).visibility = View.VISIBLE
                }
            }
        }
        findViewById<RadioGroup>(ViewIds.rgColumns).setOnCheckedChangeListener { _, checkedId ->
            when(checkedId){
                // The button labels name the piece count, while the view receives the side length.
                // For example, "sixteen" passes 4, which gives a 4 by 4 grid.
                R.id.rb_columns_four -> findViewById<NineCropView>(ViewIds.nineCropView).setColumns(2)
                R.id.rb_columns_nine -> findViewById<NineCropView>(ViewIds.nineCropView).setColumns(3)
                R.id.rb_columns_sixteen -> findViewById<NineCropView>(ViewIds.nineCropView).setColumns(4)
            }
        }
        val adapter = ShapeAdapter()
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.select(position)) {
                // Position 0 clears the shape by passing null. Any other position decodes that
                // item's bigIcon on a worker thread and hands the bitmap to the view on the UI
                // thread.
                if (position == 0) {
                    findViewById<NineCropView>(ViewIds.nineCropView).setShape(null)
                } else {
                    thread {
                        val res = adapter.getItem(position).bigIcon
                        val bitmap = BitmapFactory.decodeResource(resources, res)
                        runOnUiThread {
                            findViewById<NineCropView>(ViewIds.nineCropView).setShape(bitmap)
                        }
                    }
                }
            }
        }
        with(findViewById<RecyclerView>(ViewIds.recyclerShape)){
            layoutManager = LinearLayoutManager(this@NineCropActivity.mContext, RecyclerView.HORIZONTAL, false)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            this.adapter = adapter
        }
        adapter.setNewData(ShapeModel.Companion.load())

        findViewById<SeekBar>(ViewIds.seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Integer division makes the label a whole number, while the interval keeps the
                // fraction. For example, progress 25 shows "3" but sets an interval of 3.5f.
                // Progress 0 gives 1 for both.
                findViewById<TextView>(ViewIds.tvLine).text = (progress / 10 + 1).toString()
                findViewById<NineCropView>(ViewIds.nineCropView).setInterval(progress / 10.0f + 1)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }


    /**
     * Each row shows the item's smallIcon. iv_item2 is visible only on the row whose position
     * equals selectedPosition, so rebinding after a selection moves the marker.
     */
    private class ShapeAdapter : SelectableAdapter<ShapeModel,BaseViewHolder>(R.layout.item_nine_crop_shape){
        override fun convert(helper: BaseViewHolder, item: ShapeModel) {
            helper.setImageResource(R.id.iv_item1,item.smallIcon)
            helper.setVisible(R.id.iv_item2,selectedPosition == getItemPosition(item))
        }
    }


}
