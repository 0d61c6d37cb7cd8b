/*
 * Shows one bundled HTML page chosen by the "type" extra. Once the page has loaded, it calls
 * JavaScript functions in the page to fill in the company name and app name, and on the purchase
 * page also the VIP details and service QQ. launch passes that extra in, and the four callback
 * singletons receive the script results.
 */
package com.rennotix.image.mosaic.activity

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient
import com.rennotix.image.mosaic.R
import com.rennotix.image.mosaic.base.BaseActivity
import com.rennotix.image.mosaic.common.AppConstants
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.jetbrains.anko.startActivity

class PrivacyActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_privacy

    /**
     * JavaScript must be on for evaluateJavascript to run the page functions called in
     * onPageFinished.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews() {
        // A missing extra gives 0, which selects the privacy policy.
        val launchType = intent.getIntExtra("type", 0)
        findViewById<WebView>(R.id.webView).also { webView ->
            webView.settings.javaScriptEnabled = true
            // The client is set before loadUrl below, so onPageFinished fires for that load and
            // the page's functions exist when the scripts run.
            webView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    // 向WebView注入公司名称
                    findViewById<WebView>(R.id.webView).evaluateJavascript(
                        "setCompany('${getString(R.string.companyname)}')",
                        CompanyNameCallback.instance
                    )
                    // 向WebView注入APP名称
                    findViewById<WebView>(R.id.webView).evaluateJavascript(
                        "textModify('${getString(R.string.app_name)}')",
                        AppNameCallback.instance
                    )

                    // This matches the type that loads vip.html, so these two extra calls go only
                    // to that page.
                    if (launchType == 2) {
                        // 向WebView注入VIP详情
                        findViewById<WebView>(R.id.webView).evaluateJavascript(
                            "setVipContent('长图拼接+模版拼图+网页截图+尊享无广告')",
                            VipContentCallback.instance
                        )
                        // 向WebView注入QQ号码
                        findViewById<WebView>(R.id.webView).evaluateJavascript(
                            "setqq('${AppConstants.SERVICE_QQ}')",
                            QqNumberCallback.instance
                        )
                    }
                }
            }
        }

        // Any type other than 0 or 2 falls to the user agreement, including the 1 sent from
        // SettingActivity.
        when (launchType) {
            0 -> {
                findViewById<QMUITopBarLayout>(R.id.top_bar).setTitle("隐私政策")
                findViewById<WebView>(R.id.webView)
                    .loadUrl("file:///android_asset/privacy_policy.html")
            }
            2 -> {
                findViewById<QMUITopBarLayout>(R.id.top_bar).setTitle("购买须知")
                findViewById<WebView>(R.id.webView)
                    .loadUrl("file:///android_asset/vip.html")
            }
            else -> {
                findViewById<QMUITopBarLayout>(R.id.top_bar).setTitle("用户协议")
                findViewById<WebView>(R.id.webView)
                    .loadUrl("file:///android_asset/user_agreement.html")
            }
        }
        findViewById<QMUITopBarLayout>(R.id.top_bar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
    }


    companion object {
        @JvmStatic
        fun launch(context: Context?, type: Int) {
            if (context == null) {
                return
            }
            context.startActivity<PrivacyActivity>("type" to type)
        }
    }
}
