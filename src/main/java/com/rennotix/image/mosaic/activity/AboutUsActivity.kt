/*
 * Fills the About screen: a top bar whose back button calls onBackPressed, and the launcher icon
 * loaded through Glide with 15-pixel rounded corners. Below it, three text views show a fixed
 * version label, the customer-service QQ taken from AppConstants and the service hours.
 */
package com.rennotix.image.mosaic.activity

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.rennotix.image.mosaic.R
import com.rennotix.image.mosaic.base.BaseActivity
import com.rennotix.image.mosaic.common.AppConstants
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class AboutUsActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_about_us

    /**
     * The lint suppression covers the literal and template strings set on the text views below,
     * which are built in code rather than read from string resources.
     */
    @SuppressLint("SetTextI18n")
    override fun initViews() {
        findViewById<QMUITopBarLayout>(R.id.top_bar).setTitle("关于我们")
        findViewById<QMUITopBarLayout>(R.id.top_bar).addLeftBackImageButton().setOnClickListener {
            onBackPressed()
        }
        // 加载APP的logo
        Glide.with(this).load(R.mipmap.ic_launcher)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(15)))
                .into(findViewById<ImageView>(R.id.imgAppIcon))

        // 显示版本名称
        findViewById<TextView>(R.id.tv_app_version).also {
            it.text = "V1.2"
        }

        // 显示客服QQ
        findViewById<TextView>(R.id.tv_customer_service).also {
            // SERVICE_QQ is interpolated into the label, so changing the constant changes this
            // text without touching the layout.
            it.text = "客服QQ: ${AppConstants.SERVICE_QQ}"
        }

        // 显示客服工作时间
        findViewById<TextView>(R.id.tv_service_des).also {
            it.text = "客服工作时间：工作日9:00-12:00,14:00-18:00。\n非工作日或者节假日时间可以qq留言，客服小姐姐看到消息后会第一时间为您解决处理哦！"
        }
    }
}
