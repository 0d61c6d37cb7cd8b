/*
 * Shows every puzzle layout from PuzzleUtils in a three-column grid. Tapping one opens a gallery
 * picker that needs exactly as many images as the layout has areas. The picked media become paths,
 * which are passed to SplicingTemplateNextActivity along with the area count, a slant/straight
 * type flag and the theme id the adapter reports. This screen then closes, while cancelling the
 * picker leaves the grid open.
 */
package com.rennotix.image.mosaic.activity

import android.graphics.Color
import androidx.recyclerview.widget.GridLayoutManager
import com.rennotix.image.mosaic.R
import com.rennotix.image.mosaic.adapter.PuzzleTemplateAdapter
import com.rennotix.image.mosaic.base.BaseActivity
import com.rennotix.image.mosaic.util.MediaPathUtils
import com.rennotix.image.mosaic.util.PictureEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.xiaopo.flying.puzzle.PuzzleLayout
import com.xiaopo.flying.puzzle.PuzzleUtils
import com.xiaopo.flying.puzzle.slant.SlantPuzzleLayout
import kotlinx.android.synthetic.main.activity_splicing_template.*
import org.jetbrains.anko.startActivity

class SplicingTemplateActivity : BaseActivity(){

    /**
     * pieceSize sets both selection limits. type and themeId are used only as extras for the next
     * screen, under the keys "type" and "theme_id", next to "piece_size" and "imgs".
     */
    private fun pickImages(pieceSize:Int, type:Int, themeId:Int){
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .apply {
                    isCamera(false)
                    theme(R.style.pictureSelectStyle)
                    imageEngine(PictureEngine.createEngine())
                    selectionMode(PictureConfig.MULTIPLE)
                    // exactly as many images as the template has pieces
                    maxSelectNum(pieceSize)
                    minSelectNum(pieceSize)
                    forResult(object : OnResultCallbackListener<LocalMedia> {
                        // Cancelling does nothing, so the template grid stays visible for another
                        // choice.
                        override fun onCancel() {
                        }

                        override fun onResult(result: MutableList<LocalMedia>) {
                            val imgs = MediaPathUtils.toPaths(result)
                            this@SplicingTemplateActivity.startActivity<SplicingTemplateNextActivity>("type" to type
                            ,"piece_size" to pieceSize
                            ,"theme_id" to themeId
                            ,"imgs" to imgs)
                            // Finishing after the launch takes this screen off the back stack, so
                            // Back from the next screen skips the template grid.
                            this@SplicingTemplateActivity.finish()
                        }

                    })
                }
    }

    override fun getLayoutId() = R.layout.activity_splicing_template

    override fun isFullScreen()= false

    override fun initViews() {
        topBar.setTitle("选择模板")
                .setTextColor(Color.WHITE)
        topBar.addLeftBackImageButton().apply {
            setColorFilter(Color.WHITE)
            setOnClickListener {
                this@SplicingTemplateActivity.finish()
            }
        }

        // An alpha of 0 makes the top bar's background fully transparent over the screen's layout.
        topBar.setBackgroundAlpha(0)

        val puzzleTemplateAdapter = PuzzleTemplateAdapter()
        recycler_splicing_template.apply {
            layoutManager = GridLayoutManager(this@SplicingTemplateActivity, 3)
            adapter = puzzleTemplateAdapter
        }
        val allPuzzleLayouts = PuzzleUtils.getAllPuzzleLayouts()
        puzzleTemplateAdapter.setData(allPuzzleLayouts, null)

        puzzleTemplateAdapter.setOnTemplateSelectListener(object :PuzzleTemplateAdapter.OnTemplateSelectListener{
            // For example, a slant layout with 3 areas calls pickImages(3, 0, themeId), so the
            // picker then requires exactly 3 images.
            override fun onTemplateSelect(layout: PuzzleLayout, themeId:Int) {
                val areaCount = layout.areaCount
                // slant layouts are type 0, straight layouts type 1
                val type = if(layout is SlantPuzzleLayout) 0 else 1
                pickImages(areaCount, type, themeId)
            }
        })

        afterInit()
    }
}
