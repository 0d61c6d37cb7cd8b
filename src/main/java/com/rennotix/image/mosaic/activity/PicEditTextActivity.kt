/*
 * Lets the user lay text stickers over a picture whose file path arrives in the "Picture" extra,
 * then merges them into one saved image. initViews wires the toolbar, the color and typeface
 * pickers, the transparency bar and the text input. Once fl_text is laid out, it loads the
 * picture, fills the colors and reads typefaces from assets on a worker thread. Style changes flow
 * through the adapters' selected positions into applyTextStyle, and checking a sticker copies its
 * style back into those controls. saveImage merges the picture with the sticker layer off the UI
 * thread and returns the saved path as the activity result.
 */
package com.rennotix.image.mosaic.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rennotix.image.mosaic.App
import com.rennotix.image.mosaic.R
import com.rennotix.image.mosaic.base.BaseActivity
import com.rennotix.image.mosaic.adapter.ColorAdapter
import com.rennotix.image.mosaic.adapter.SelectableAdapter
import com.rennotix.image.mosaic.util.BitmapUtils
import com.zero.magicshow.stickers.InputDialog
import com.zero.magicshow.stickers.Sticker
import com.zero.magicshow.stickers.StickerUtils
import com.zero.magicshow.stickers.StickerView
import com.zero.magicshow.stickers.TextSticker
import kotlinx.android.synthetic.main.activity_pic_edit_text.*
import java.io.File
import kotlin.concurrent.thread

class PicEditTextActivity : BaseActivity() {

    private lateinit var colorAdapter: ColorAdapter
    private lateinit var typefaceAdapter: TypefaceAdapter

    override fun getLayoutId(): Int = R.layout.activity_pic_edit_text

    override fun initViews() {
        val picture = intent.getStringExtra("Picture")
        // The activity finishes at once when the extra is missing or empty, or names no existing
        // file, so later code can rely on a real path.
        if (picture.isNullOrEmpty() || !File(picture).exists()) {
            finish()
            return
        }
        // 标题栏
        topBar.setTitle("文字")
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        val save = topBar.addRightImageButton(R.mipmap.ic_save, R.id.top_bar_right_image)
        save.scaleType = ImageView.ScaleType.CENTER_INSIDE
        save.setOnClickListener {
            saveImage()
        }
        // 颜色
        colorAdapter = ColorAdapter()
        // The style is reapplied only when select returns true, so a click that select rejects
        // leaves the checked sticker and the preview as they are.
        colorAdapter.setOnItemClickListener { _, _, position ->
            if (colorAdapter.select(position)) {
                applyTextStyle()
            }
        }
        recycler_color.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        (recycler_color.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_color.adapter = colorAdapter
        // 字体
        typefaceAdapter = TypefaceAdapter()
        typefaceAdapter.setOnItemClickListener { _, _, position ->
            if (typefaceAdapter.select(position)) {
                applyTextStyle()
            }
        }
        recycler_typeface.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        (recycler_typeface.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_typeface.adapter = typefaceAdapter

        // Posting runs this after fl_text has been measured, so loadImage can read fl_text's real
        // width and height when it fits the canvas to the picture.
        fl_text.post {
            // 加载图片
            loadImage(picture)
            // 设置颜色
            colorAdapter.initData()
            // 加载字体
            thread {
                // Typeface.DEFAULT is always at index 0, followed by one typeface per file in the
                // assets folder "typeface". If that folder lists nothing, only the default is
                // offered.
                val typefaces = ArrayList<Typeface>()
                typefaces.add(Typeface.DEFAULT)
                assets.list("typeface")?.forEach {
                    val typeface = Typeface.createFromAsset(assets, "typeface/$it")
                    typefaces.add(typeface)
                }
                // setList changes the RecyclerView's data, so it is posted back to the UI thread.
                runOnUiThread {
                    typefaceAdapter.setList(typefaces)
                }
            }
        }

        sb_transparency.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            // Alpha is applied only when the drag ends, as 255 minus progress. For example,
            // progress 55 gives alpha 200, and progress 0 gives a fully opaque sticker.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val sticker = sticker_view.currentSticker
                if (sticker is TextSticker) {
                    sticker.alpha = 255 - sb_transparency.progress
                    sticker_view.invalidate()
                }
            }
        })

        //选中Sticker回调
        sticker_view.setOnCheckStickerListener(object : StickerView.OnCheckStickerListener {
            // This is the reverse of the style mapping: the sticker's alpha, color and typeface
            // are pushed into the seek bar, both adapters and the tv_input preview, so later edits
            // continue from that sticker's style.
            override fun onCheck(sticker: Sticker?) {
                if (sticker is TextSticker) {
                    sb_transparency.progress = 255 - sticker.alpha
                    colorAdapter.select(colorAdapter.getItemPosition(sticker.color))
                    tv_input.setTextColor(colorAdapter.getItem(colorAdapter.selectedPosition))
                    typefaceAdapter.select(typefaceAdapter.getItemPosition(sticker.typeface))
                    tv_input.typeface = typefaceAdapter.getItem(typefaceAdapter.selectedPosition)
                }
            }
        })
        // 输入文字
        tv_input.typeface = Typeface.DEFAULT
        tv_input.setOnClickListener { v ->
            val inputTextDialog = InputDialog(mContext)
            inputTextDialog.setOnConfirmListener(object : InputDialog.OnConfirmListener {
                // Empty input keeps the dialog open with a toast. Otherwise the text only goes
                // into tv_input; it becomes a sticker when btnAddText is pressed.
                override fun onConfirm(dialog: InputDialog) {
                    val input = dialog.getContent();
                    if (input.isEmpty()) {
                        Toast.makeText(this@PicEditTextActivity, "请输入文字", Toast.LENGTH_SHORT).show()
                    } else {
                        tv_input.text = input;
                        dialog.dismiss()
                    }
                }
            })
            inputTextDialog.show()
        }
        //添加文字贴图
        btnAddText.setOnClickListener { v ->
            val text = tv_input.text.toString()
            // A sticker is built from the preview text with the currently selected color, typeface
            // and alpha. The preview is then cleared, so the same text is not added twice by
            // accident.
            if (text.isEmpty()) {
                Toast.makeText(this@PicEditTextActivity, "请输入文字", Toast.LENGTH_SHORT).show()
            } else {
                StickerUtils.addTextSticker(
                    sticker_view,
                    text,
                    colorAdapter.getItem(colorAdapter.selectedPosition),
                    typefaceAdapter.getItem(typefaceAdapter.selectedPosition),
                    255 - sb_transparency.progress
                )
                tv_input.text = ""
            }
        }

        loadAd(flBanner)
    }

    /**
     * Fits fl_text to the picture's aspect ratio inside its current size. For example, a 2000x1000
     * bitmap (ratio 2.0) in a 1080x1440 frame (ratio 0.75) keeps width 1080 and gets height 540. A
     * taller picture instead keeps the frame height and scales the width.
     */
    private fun loadImage(picture: String) {
        Glide.with(mContext)
            .asBitmap()
            .load(picture)
            .into(object : CustomTarget<Bitmap>() {

                override fun onLoadCleared(placeholder: Drawable?) {

                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // 调整画布大小
                    val layoutParams = fl_text.layoutParams
                    val bitmapRatio = resource.width.toFloat() / resource.height.toFloat()
                    val layoutRatio = fl_text.width.toFloat() / fl_text.height.toFloat()
                    if (bitmapRatio > layoutRatio) {
                        layoutParams.width = fl_text.width
                        layoutParams.height = (fl_text.width / bitmapRatio).toInt()
                    } else {
                        layoutParams.width = (fl_text.height * bitmapRatio).toInt()
                        layoutParams.height = fl_text.height
                    }
                    fl_text.layoutParams = layoutParams
                    iv_original.setImageBitmap(resource)
                }
            })
    }

    /**
     * Restyles the checked sticker only if it is a TextSticker, but always updates the tv_input
     * preview, so the next added sticker uses what the preview shows.
     */
    private fun applyTextStyle() {
        val textSticker = sticker_view.currentSticker
        if (textSticker is TextSticker) {
            textSticker.setTextColor(colorAdapter.getItem(colorAdapter.selectedPosition))
            textSticker.setAlpha(255 - sb_transparency.progress)
            textSticker.setTypeface(typefaceAdapter.getItem(typefaceAdapter.selectedPosition))
            sticker_view.invalidate()
        }
        tv_input.setTextColor(colorAdapter.getItem(colorAdapter.selectedPosition))
        tv_input.typeface = typefaceAdapter.getItem(typefaceAdapter.selectedPosition)
    }

    /**
     * With no stickers, the activity finishes without setting a result. Otherwise, stickers are
     * locked while the merge runs, so they cannot be moved mid-save.
     */
    private fun saveImage() {
        if (sticker_view.isEmpty) {
            finish()
            return
        }
        // Before the picture has loaded there is nothing to draw the stickers on.
        if (iv_original.drawable == null) return
        sticker_view.isLocked = true
        showLoading("")
        thread {
            // loadImage sets the picture with setImageBitmap, which wraps it in a BitmapDrawable,
            // so the cast gets the loaded bitmap back.
            val drawable: BitmapDrawable = iv_original.drawable as BitmapDrawable

            val mergeBitmap = BitmapUtils.mergeBitmap(drawable.bitmap, sticker_view.stickerBitmap)
            val savedPath = BitmapUtils.saveBitmap(
                mContext,
                mergeBitmap,
                App.getInstance().savePath
            )
            runOnUiThread {
                hideLoading()
                val intent = Intent()
                // The saved path is returned under the same "Picture" key that createIntent uses
                // for the input path.
                intent.putExtra("Picture", savedPath)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    companion object Launcher {

        /**
         * Builds the launch intent with the "Picture" extra that initViews requires; any path that
         * is not an existing file makes the activity close immediately.
         */
        fun createIntent(context: Context?, picture: String): Intent {
            val intent = Intent(context, PicEditTextActivity::class.java)
            intent.putExtra("Picture", picture)
            return intent
        }
    }

    /**
     * Shows each typeface as an item rendered in that typeface. Selection state lives in
     * SelectableAdapter's selectedPosition, which the activity reads for new and restyled
     * stickers.
     */
    private class TypefaceAdapter : SelectableAdapter<Typeface, BaseViewHolder>(R.layout.item_pic_edit_typeface) {

        override fun convert(holder: BaseViewHolder, item: Typeface) {
            val view: TextView = holder.getView(R.id.tv_item)
            view.typeface = item
            // An item counts as selected when its index equals selectedPosition. It then gets the
            // selected background and white text.
            if (getItemPosition(item) == selectedPosition) {
                view.setBackgroundResource(R.mipmap.ic_pic_edit_text_typeface_sel)
                view.setTextColor(Color.WHITE)
            } else {
                view.setBackgroundResource(R.mipmap.ic_pic_edit_text_typeface)
                view.setTextColor(Color.BLACK)
            }
        }
        
    }
}
