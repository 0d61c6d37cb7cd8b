/*
 * Lets the user preview a picture file under a set of filters and return a filtered copy.
 * initViews checks the path passed in the "Picture" extra, builds the top bar and a horizontal
 * filter list, and waits until the image view is laid out before it fills the list and loads the
 * bitmap through Glide. Tapping a list item applies that filter to the view. The save button
 * writes the view's bitmap on a worker thread and returns the new file path under the same
 * "Picture" key.
 */
package com.rennotix.image.mosaic.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rennotix.image.mosaic.App
import com.rennotix.image.mosaic.R
import com.rennotix.image.mosaic.adapter.SelectableAdapter
import com.rennotix.image.mosaic.base.BaseActivity
import com.rennotix.image.mosaic.util.BitmapUtils
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import kotlinx.android.synthetic.main.activity_pic_edit_filter.*
import lib.common.android.util.DensityUtil
import lib.magic.show.core.filter.type.FilterItem
import lib.magic.show.helper.filter.Constants
import lib.magic.show.helper.filter.FilterHelper
import java.io.File
import kotlin.concurrent.thread

class PicEditFilterActivity : BaseActivity() {

    /**
     * Binds one filter per row and shows the iv_item2 overlay only on the row whose position
     * equals the adapter's selectedPosition.
     */
    private class FilterAdapter : SelectableAdapter<FilterItem, BaseViewHolder>(R.layout.item_pic_edit_filter) {

        override fun convert(helper: BaseViewHolder, item: FilterItem) {
            helper.getView<QMUIFrameLayout>(R.id.qfl_item).setRadius(DensityUtil.dp2px(context, 5))

            helper.setImageResource(R.id.iv_item1, FilterHelper.getFilterThumb(item))

            val tv = helper.getView<TextView>(R.id.tv_item)
            tv.setBackgroundColor(ContextCompat.getColor(context, FilterHelper.getFilterColor(item)))
            tv.setText(FilterHelper.getFilterName(item))

            helper.setVisible(R.id.iv_item2, selectedPosition == getItemPosition(item))
        }
    }

    private lateinit var mAdapter : FilterAdapter

    override fun getLayoutId(): Int =
        R.layout.activity_pic_edit_filter

    override fun initViews() {
        val path = intent.getStringExtra("Picture")
        // A null, empty or missing path closes the screen before any view is set up.
        if (path.isNullOrEmpty() || !File(path).exists()) {
            finish()
            return
        }


        top_bar.setTitle("滤镜")
        top_bar.addLeftBackImageButton().setOnClickListener { finish() }
        val saveBtn = top_bar.addRightImageButton(R.mipmap.ic_save, R.id.top_bar_right_image)
        saveBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
        saveBtn.setOnClickListener { saveImage() }


        mAdapter = FilterAdapter()
        // The filter is applied only when select returns true, so the preview and the highlighted
        // row change together.
        mAdapter.setOnItemClickListener(OnItemClickListener { _, _, position ->
            if (mAdapter.select(position))
                magic_image_view.setFilter(mAdapter.getItem(position))
        })

        recycler_filter.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        (recycler_filter.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_filter.adapter = mAdapter



        magic_image_view.setZOrderOnTop(false)
        // The posted block runs after layout, so loadPreview sees the view's real width and height
        // instead of zero.
        magic_image_view.post {
            mAdapter.setList(Constants.FILTER_TYPES.toList())
            loadPreview(path)
        }

        loadAd(fl_container)
    }


    private fun loadPreview(path : String) {
        Glide.with(mContext).asBitmap().load(path).into(object : CustomTarget<Bitmap>() {
            override fun onLoadCleared(placeholder: Drawable?) {

            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val lp = magic_image_view.layoutParams

                // Fit the preview inside the view while keeping the bitmap's aspect ratio
                val resourceRatio = resource.width.toFloat() / resource.height
                val containerRatio = magic_image_view.width.toFloat() / magic_image_view.height
                // For example, a 4000x3000 bitmap (ratio 1.33) in a 1080x1440 view (ratio 0.75)
                // takes the first branch: width 1080, height 1080/1.33, which is 810.
                if (resourceRatio > containerRatio) {
                    lp.width = magic_image_view.width
                    lp.height = (magic_image_view.width / resourceRatio).toInt()
                } else {
                    lp.width = (resourceRatio * magic_image_view.height).toInt()
                    lp.height = magic_image_view.height
                }
                magic_image_view.layoutParams = lp

                magic_image_view.setImageBitmap(resource)
            }
        })
    }

    private fun saveImage() {
        // With the first list entry selected, the screen closes without calling setResult, so the
        // caller gets RESULT_CANCELED and no path.
        if (mAdapter.getSelectedPosition() == 0) {
            finish()
            return
        }

        showLoading("")
        // The work runs off the UI thread and pauses for a fixed second before reading
        // magic_image_view.bitmap. The result and finish are then posted back with runOnUiThread.
        thread {
            magic_image_view.h()
            Thread.sleep(1000)

            val path = BitmapUtils.saveBitmap(mContext, magic_image_view.bitmap, App.getInstance().getSavePath())
            runOnUiThread {
                hideLoading()

                val intent = Intent()
                intent.putExtra("Picture", path)
                setResult(Activity.RESULT_OK, intent)

                finish()
            }
        }
    }

    companion object {
        /**
         * Builds the launch intent. It uses the same "Picture" key that initViews reads and that
         * saveImage uses for the result.
         */
        fun newIntent(context: Context?, picture: String): Intent {
            val intent = Intent(context, PicEditFilterActivity::class.java)
            intent.putExtra("Picture", picture)
            return intent
        }
    }
}
