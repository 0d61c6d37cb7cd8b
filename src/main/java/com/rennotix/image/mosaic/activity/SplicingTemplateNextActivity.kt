/*
 * Builds a collage from the picked picture paths. initViews reads "imgs", sets a PuzzleUtils
 * layout from the intent extras, then loads every bitmap on a worker thread. The pieces are added
 * to the PuzzleView back on the UI thread. The save button captures the PuzzleView as a bitmap off
 * the main thread, saves it, then shows a toast and closes.
 */
package com.rennotix.image.mosaic.activity

import android.graphics.Bitmap
import android.widget.Toast
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rennotix.image.mosaic.R
import com.rennotix.image.mosaic.base.BaseActivity
import com.rennotix.image.mosaic.util.BitmapLoader
import com.rennotix.image.mosaic.util.BitmapSaver
import com.xiaopo.flying.puzzle.PuzzleUtils
import com.xiaopo.flying.puzzle.PuzzleView

/**
 * 模板拼图页面: the picked pictures laid out in the chosen template ("type" 0 slant, 1 straight,
 * "piece_size", "theme_id"); save writes the collage. A missing or empty "imgs" closes it.
 */
class SplicingTemplateNextActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_splicing_template_next

    override fun initViews() {
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.setTitle("拼图")
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        val imgs = intent.getStringArrayListExtra("imgs")
        if (imgs.isNullOrEmpty()) {
            finish()
            return
        }
        val puzzleView = findViewById<PuzzleView>(R.id.puzzle_view)
        // Absent extras fall back to type 1, a piece count equal to the number of pictures, and
        // theme 0.
        puzzleView.setPuzzleLayout(
            PuzzleUtils.getPuzzleLayout(
                intent.getIntExtra("type", 1),
                intent.getIntExtra("piece_size", imgs.size),
                intent.getIntExtra("theme_id", 0)
            )
        )
        // The save button exists before loading ends, so saving during loading captures the view
        // as it is at that moment.
        topBar.addRightImageButton(R.mipmap.ic_splicing_save, R.id.top_bar_right_image).setOnClickListener {
            showLoading("")
            Thread(Runnable {
                val bitmap = BitmapSaver.captureView(puzzleView)
                BitmapSaver.saveBitmap(this@SplicingTemplateNextActivity, bitmap)
                runOnUiThread {
                    hideLoading()
                    Toast.makeText(this@SplicingTemplateNextActivity, "保存成功~", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }).start()
        }
        showLoading("")
        Thread(Runnable {
            val pieces = ArrayList<Bitmap>()
            for (path in imgs) {
                // Bitmaps are loaded one at a time, in list order, on this worker thread.
                pieces.add(BitmapLoader.loadBitmap(path))
            }
            runOnUiThread {
                // The PuzzleView is only touched on the UI thread, once every bitmap has been
                // loaded.
                puzzleView.addPieces(pieces)
                hideLoading()
            }
        }).start()
    }
}
