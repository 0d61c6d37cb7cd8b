/*
 * Loads the address from the "url" extra into web_view and adds a top-bar button that draws the
 * whole rendered page into a bitmap and saves it through BitmapSaver. enableSlowDraw turns on
 * whole-document drawing, so capturePicture covers content beyond the visible screen. Back presses
 * go to web_view.onBack first, and the screen closes only when that returns false.
 */
package com.rennotix.image.mosaic.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.Toast
import com.rennotix.image.mosaic.R
import com.rennotix.image.mosaic.base.BaseActivity
import com.rennotix.image.mosaic.util.BitmapSaver
import kotlinx.android.synthetic.main.activity_web_screenshot.*

/**
 * 类的介绍：网页截图界面
 */
class WebScreenshotActivity : BaseActivity() {
    override fun initViews() {
        topbar.addLeftBackImageButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        val url: String? = intent.getStringExtra("url")
        // A missing or empty extra closes the screen before any loading or button setup, so the
        // capture button only exists once a page has been requested.
        if (url == null || url.isEmpty()) {
            finish()
            return
        }
        web_view.loadUrl(url)
        val rightBtn: Button = topbar.addRightTextButton("截全图", R.id.top_bar_right_text)
        rightBtn.textSize = 14f
        rightBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val snapShot = web_view.capturePicture()
                // Before the page is laid out the picture is empty, and no bitmap can be made.
                if (snapShot.width <= 0 || snapShot.height <= 0) {
                    Toast.makeText(this@WebScreenshotActivity, "请稍后...", Toast.LENGTH_SHORT).show()
                    return
                }
                // The bitmap takes the picture's full size in ARGB_8888, which is four bytes per
                // pixel. A 1080 by 10000 page therefore needs about 43 MB. Drawing the picture
                // onto a canvas over the bitmap fills it.
                val bitmap: Bitmap = Bitmap.createBitmap(
                    snapShot.getWidth(),
                    snapShot.getHeight(),
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                snapShot.draw(canvas)
                BitmapSaver.saveBitmap(this@WebScreenshotActivity, bitmap)
                Toast.makeText(this@WebScreenshotActivity, "截图已保存！", Toast.LENGTH_SHORT).show()
            }
        })

        afterInit()
    }

    override fun enableSlowDraw() {
        // enableSlowWholeDocumentDraw exists from API 21 and only takes effect if called before
        // any WebView is created. Older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 保证web截图正确
            WebView.enableSlowWholeDocumentDraw()
        }
    }

    override fun doOnBackPressed() {
        if (!web_view.onBack()) {
            super.doOnBackPressed()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web_screenshot
    }
}
