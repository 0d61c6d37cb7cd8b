/*
 * Runs the VIP purchase screen: initViews styles the top bar, shows the current user's name and
 * VIP status, then loadVipPrices fetches the goods list that bindVipGoodsViews writes into three
 * price cards. viewClick moves the selection between the cards and copies the chosen card into the
 * summary views. The open button turns the selected price into hundredths and passes it to
 * startWechatPay. A successful payment leads to updateVip, whose two callbacks retry through
 * retryCount, one second apart, and end in handleVipOpened with either the server's user or the
 * local user marked as VIP. The steps share curVipType, vipList and retryCount.
 */
package com.rennotix.image.mosaic.loginAndVip.ui

import android.annotation.SuppressLint
import android.content.pm.PackageInfo
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.rennotix.image.mosaic.App
import com.rennotix.image.mosaic.R
import com.rennotix.image.mosaic.ViewIds
import com.rennotix.image.mosaic.ads.AdConfig
import com.rennotix.image.mosaic.activity.PrivacyActivity
import com.rennotix.image.mosaic.base.BaseActivity
import com.rennotix.image.mosaic.common.UserManager
import com.rennotix.image.mosaic.util.VipTypeFormatter
import com.rennotix.image.mosaic.util.DisplayUtils
import com.rennotix.image.mosaic.loginAndVip.model.ApiModel
import com.rennotix.image.mosaic.loginAndVip.model.User
import com.rennotix.image.mosaic.loginAndVip.model.VipConfigModel
import com.rennotix.image.mosaic.loginAndVip.model.VipGoodsModel
import com.rennotix.image.mosaic.loginAndVip.wechatpay.OnRequestListener
import com.rennotix.image.mosaic.loginAndVip.wechatpay.WechatModel
import com.rennotix.image.mosaic.loginAndVip.wechatpay.WechatPayTools
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.h_2

import l.f.i.r

class VipActivity : BaseActivity() {

    /**
     * Key of the selected plan, compared with VipGoodsModel.productName and formatted for the
     * update request. It is lateinit, so initViews must set it before viewClick or
     * bindVipGoodsViews read it, or the read throws.
     */
    private lateinit var curVipType: String
    /**
     * Goods returned by loadVipPrices. The list is replaced only on a non-empty result and bound
     * to the cards only when it holds exactly three entries.
     */
    private val vipList = ArrayList<VipGoodsModel>()
    /**
     * Update retries left after a successful payment. startWechatPay resets it to 3, so one
     * payment makes at most four updateVip calls: the first call plus three retries.
     */
    private var retryCount = 3

    override fun getLayoutId(): Int = R.layout.login_activity_vip

    override fun isTopBarEnabled(): Boolean = true

    @SuppressLint("")
    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("").setTextColor(Color.WHITE)
        // Alpha 0 makes the bar fully transparent, so the white title and buttons sit directly on
        // the layout behind them.
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setBackgroundAlpha(0)
        val backButton = findViewById<QMUITopBarLayout>(ViewIds.topBar).addLeftBackImageButton()
        backButton.setColorFilter(Color.WHITE)
        backButton.setOnClickListener { finish() }

        // The right text button opens PrivacyActivity with the argument 2.
        val protocolButton = findViewById<QMUITopBarLayout>(ViewIds.topBar).addRightTextButton("", R.id.top_bar_right_text)
        protocolButton.setTextSize(10f)
        protocolButton.setOnClickListener { PrivacyActivity.launch(this@VipActivity, 2) }

        curVipType = ""
        findViewById<LinearLayout>(ViewIds.vipLayout1).isSelected = true
        // strike through the original prices
        findViewById<TextView>(ViewIds.originalPrice1).paint.apply { flags = Paint.STRIKE_THRU_TEXT_FLAG }
        findViewById<TextView>(ViewIds.originalPrice2).paint.apply { flags = Paint.STRIKE_THRU_TEXT_FLAG }
        findViewById<TextView>(ViewIds.originalPrice3).paint.apply { flags = Paint.STRIKE_THRU_TEXT_FLAG }
        // payPrice1 mirrors the selected card's original price, so it gets the same strike-through
        // as the three original-price views.
        findViewById<TextView>(ViewIds.payPrice1).paint.apply { flags = Paint.STRIKE_THRU_TEXT_FLAG }

        // curUser is dereferenced with !!, so this screen needs a logged-in user; a null user
        // throws a NullPointerException here.
        val user = UserManager.getInstance().curUser
        // A loginType of "1" shows the account username; any other value, null included, shows the
        // nickname.
        if ("1" == user!!.loginType) {
            findViewById<TextView>(ViewIds.username).text = user.username
        } else {
            findViewById<TextView>(ViewIds.username).text = user.nickName
        }
        if (UserManager.getInstance().isVip) {
            findViewById<TextView>(ViewIds.vipFlag).text = ""
        } else {
            findViewById<TextView>(ViewIds.vipFlag).text = "当前尚未开通会员"
        }

        // Prices load last, after the default selection and styling, so bindVipGoodsViews fills
        // views that are already set up.
        loadVipPrices()
    }

    /**
     * Compares the clicked view with each card and with the open button. Any other view falls
     * through every branch and has no effect.
     */
    @SuppressLint("")
    fun viewClick(view: View) {
        when {
            // Each card branch copies its card's name, price and original price into vipDes,
            // payPrice and payPrice1. It then marks only that card selected and gives it the check
            // background, while the other two get the normal one.
            view == findViewById<LinearLayout>(ViewIds.vipLayout1) -> {
                curVipType = ""
                findViewById<TextView>(ViewIds.vipDes).text = findViewById<TextView>(ViewIds.name1).text
                findViewById<TextView>(ViewIds.payPrice).text = findViewById<TextView>(ViewIds.price1).text
                findViewById<TextView>(ViewIds.payPrice1).text = findViewById<TextView>(ViewIds.originalPrice1).text
                findViewById<LinearLayout>(ViewIds.vipLayout1).isSelected = true
                findViewById<LinearLayout>(ViewIds.vipLayout2).isSelected = false
                findViewById<LinearLayout>(ViewIds.vipLayout3).isSelected = false
                findViewById<LinearLayout>(ViewIds.vipLayout1).setBackgroundResource(R.mipmap.login_vip_price_check)
                findViewById<LinearLayout>(ViewIds.vipLayout2).setBackgroundResource(R.mipmap.login_vip_price_normal)
                findViewById<LinearLayout>(ViewIds.vipLayout3).setBackgroundResource(R.mipmap.login_vip_price_normal)
            }
            view == findViewById<LinearLayout>(ViewIds.vipLayout2) -> {
                curVipType = ""
                findViewById<TextView>(ViewIds.vipDes).text = findViewById<TextView>(ViewIds.name2).text
                findViewById<TextView>(ViewIds.payPrice).text = findViewById<TextView>(ViewIds.price2).text
                findViewById<TextView>(ViewIds.payPrice1).text = findViewById<TextView>(ViewIds.originalPrice2).text
                findViewById<LinearLayout>(ViewIds.vipLayout1).isSelected = false
                findViewById<LinearLayout>(ViewIds.vipLayout2).isSelected = true
                findViewById<LinearLayout>(ViewIds.vipLayout3).isSelected = false
                findViewById<LinearLayout>(ViewIds.vipLayout1).setBackgroundResource(R.mipmap.login_vip_price_normal)
                findViewById<LinearLayout>(ViewIds.vipLayout2).setBackgroundResource(R.mipmap.login_vip_price_check)
                findViewById<LinearLayout>(ViewIds.vipLayout3).setBackgroundResource(R.mipmap.login_vip_price_normal)
            }
            view == findViewById<LinearLayout>(ViewIds.vipLayout3) -> {
                curVipType = ""
                findViewById<TextView>(ViewIds.vipDes).text = findViewById<TextView>(ViewIds.name3).text
                findViewById<TextView>(ViewIds.payPrice).text = findViewById<TextView>(ViewIds.price3).text
                findViewById<TextView>(ViewIds.payPrice1).text = findViewById<TextView>(ViewIds.originalPrice3).text
                findViewById<LinearLayout>(ViewIds.vipLayout1).isSelected = false
                findViewById<LinearLayout>(ViewIds.vipLayout2).isSelected = false
                findViewById<LinearLayout>(ViewIds.vipLayout3).isSelected = true
                findViewById<LinearLayout>(ViewIds.vipLayout1).setBackgroundResource(R.mipmap.login_vip_price_normal)
                findViewById<LinearLayout>(ViewIds.vipLayout2).setBackgroundResource(R.mipmap.login_vip_price_normal)
                findViewById<LinearLayout>(ViewIds.vipLayout3).setBackgroundResource(R.mipmap.login_vip_price_check)
            }
            view == findViewById<TextView>(ViewIds.openVip) -> {
                // Users who are already VIP get an info tip, and no payment starts.
                if (UserManager.getInstance().isVip) {
                    showInfoTip(findViewById(ViewIds.topBar), "您已经是会员了")
                } else {
                    // A null or empty result means no goods matched curVipType or the prices never
                    // loaded.
                    val price = getSelectedProductPrice()
                    if (price.isNullOrEmpty()) {
                        showErrorTip(findViewById(ViewIds.topBar), "会员数据加载失败")
                    } else {
                        // The price string must be a whole number, and it is sent in hundredths:
                        // "68" becomes 6800. A decimal such as "68.5" makes parseInt throw.
                        startWechatPay(Integer.parseInt(price) * 100)
                    }
                }
            }
        }
    }

    /**
     * Returns the price of the first model whose productName equals curVipType. It returns null
     * when none match, including when vipList is empty.
     */
    private fun getSelectedProductPrice(): String? {
        for (model in vipList) {
            if (curVipType == model.productName) {
                return model.productPrice
            }
        }
        return null
    }

    private fun generateOrderNo(): String {
        // Math.random() is in [0, 1), so 1 + 9r is in [1, 10) and the result is an integer from
        // 1000 to 9999. For example, r = 0.5 gives 1000 * 5.5 = 5500.
        val random = (1000 * (1 + 9 * Math.random())).toInt()
        // The order number reads millis_random_channel.
        return System.currentTimeMillis().toString() + "_" + random + "_" + getString(R.string.channel)
    }

    /**
     * Reads the package name back through PackageManager for the app's own package. Any exception
     * is printed and gives null, which startWechatPay then passes into WechatModel.
     */
    private fun getAppPackageName(): String? {
        return try {
            val packageInfo: PackageInfo = App.getInstance().packageManager.getPackageInfo(
                App.getInstance().packageName, 0)
            packageInfo.packageName
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Shows loading, then requests the goods. The first consumer handles a VipConfigModel, and the
     * second handles any Throwable.
     */
    private fun loadVipPrices() {
        showLoading("")
        r.p("api/queryVipPriceByKey")
            .s("key", "")
            .b(VipConfigModel::class.java)
            .to(h_2.c<VipConfigModel>(this))
            .a(object : io.reactivex.rxjava3.functions.Consumer<VipConfigModel> {
                override fun accept(apiModel: VipConfigModel) {
                    // Only code 200 is handled; other codes leave vipList, the cards and the
                    // loading indicator as they were.
                    if (apiModel.code == 200) {
                        val obj = apiModel.obj
                        // Any count other than exactly three counts as a failure, because the
                        // layout has three cards. An empty result also leaves the previous vipList
                        // untouched.
                        if (obj.isNotEmpty()) {
                            vipList.clear()
                            vipList.addAll(obj)
                            if (vipList.size == 3) {
                                bindVipGoodsViews()
                            } else {
                                showVipLoadFailDialog()
                            }
                        } else {
                            showVipLoadFailDialog()
                        }
                        hideLoading()
                    }
                }
            }, object : io.reactivex.rxjava3.functions.Consumer<Throwable> {
                override fun accept(error: Throwable?) {
                    // Errors hide the loading indicator and offer the same dialog as a bad result.
                    hideLoading()
                    showVipLoadFailDialog()
                }
            })
    }

    /**
     * The dialog can't be cancelled, so the user must choose. The first action closes the screen.
     * The second calls loadVipPrices again, which can bring this dialog back on another failure.
     */
    private fun showVipLoadFailDialog() {
        val builder = com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(this)
        builder.setTitle("")
        builder.setMessage("会员数据加载失败")
        builder.setCancelable(false)
        builder.addAction("", com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener { dialog, _ ->
            dialog.dismiss()
            finish()
        })
        builder.addAction(0, "", 0, com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener { dialog, _ ->
            dialog.dismiss()
            loadVipPrices()
        })
        builder.create(R.style.QMUI_Dialog).show()
    }

    private fun startWechatPay(price: Int) {
        val orderNo = generateOrderNo()
        if (TextUtils.isEmpty(orderNo)) {
            finish()
            Toast.makeText(this@VipActivity, "", Toast.LENGTH_SHORT).show()
            return
        }

        // The model's price is the hundredths value as text, and its description joins the
        // selected card's name and the app name with "-". A curVipType that matches no branch
        // closes the screen with a toast instead of paying.
        val wechatModel: WechatModel = when (curVipType) {
            "" -> WechatModel(orderNo, price.toString(), findViewById<TextView>(ViewIds.name1).text.toString() + "-" + getString(R.string.app_name), getAppPackageName(), "https://www.baidu.com/")
            "" -> WechatModel(orderNo, price.toString(), findViewById<TextView>(ViewIds.name2).text.toString() + "-" + getString(R.string.app_name), getAppPackageName(), "https://www.baidu.com/")
            "" -> WechatModel(orderNo, price.toString(), findViewById<TextView>(ViewIds.name3).text.toString() + "-" + getString(R.string.app_name), getAppPackageName(), "https://www.baidu.com/")
            else -> {
                finish()
                Toast.makeText(this@VipActivity, "会员信息获取失败", Toast.LENGTH_SHORT).show()
                return
            }
        }

        // Loading stays visible through the payment and, on success, through the first updateVip
        // call.
        showLoading("正在支付，请稍后...")
        // Resetting here gives each new payment the full budget of three update retries.
        retryCount = 3
        WechatPayTools.wechatPayUnifyOrder(this@VipActivity, "", "", "", wechatModel, WechatPayCallback(orderNo))
    }

    /**
     * Bound to one order number, so the later updateVip reports the order that was actually paid.
     */
    private inner class WechatPayCallback constructor(private val orderNo: String) : OnRequestListener {
        override fun onCallback(code: Int, message: String?) {
            // runOnUiThread moves the handling to the main thread, or runs it at once if already
            // there, because the result touches views and the loading state.
            runOnUiThread(PayCallbackRunnable(code, message))
        }

        private inner class PayCallbackRunnable constructor(private val code: Int, private val message: String?) : Runnable {
            override fun run() {
                // Code 0 continues to the server-side VIP update. Any other code hides loading and
                // shows the message as an error tip.
                if (code == 0) {
                    updateVip(orderNo)
                } else {
                    hideLoading()
                    showErrorTip(findViewById(ViewIds.topBar), message)
                }
            }
        }
    }

    /**
     * Sends the current user's credentials, the formatted curVipType and the order number, so
     * curUser must be non-null. Both callbacks get the same order number, so every retry resends
     * it.
     */
    private fun updateVip(orderNo: String) {
        r.p("api/updateVip")
            .s("appid", "")
            .s("username", UserManager.getInstance().curUser!!.username)
            .s("", UserManager.getInstance().curUser!!.password)
            .s("vipType", VipTypeFormatter.format(curVipType))
            .s("orderNo", orderNo)
            .b(ApiModel::class.java)
            .to(h_2.c<ApiModel>(this))
            .a(VipUpdateCallback(this, orderNo), VipUpdateErrorCallback(this, orderNo))
    }

    /**
     * A nested class, not an inner one, so it reaches the activity through the explicit activity
     * field. On code 200 it saves the returned user; otherwise it retries or falls back.
     */
    private class VipUpdateCallback constructor(private val activity: VipActivity, private val orderNo: String) : io.reactivex.rxjava3.functions.Consumer<ApiModel> {
        override fun accept(apiModel: ApiModel) {
            activity.hideLoading()
            if (apiModel.code == 200) {
                val user = apiModel.obj
                // The returned user gets the current user's password copied in before it is saved.
                user.password = UserManager.getInstance().curUser!!.password
                activity.handleVipOpened(user)
            } else if (activity.retryCount > 0) {
                // retry the update a limited number of times, one second apart
                activity.retryCount--
                activity.findViewById<QMUITopBarLayout>(ViewIds.topBar).postDelayed(RetryUpdateVipRunnable(), 1000L)
            } else {
                // out of retries: mark the user as vip locally and remember the order
                activity.hideLoading()
                // The current user object itself is changed here, with openVipFaild set, before
                // handleVipOpened saves it.
                val user = UserManager.getInstance().curUser!!
                user.isVip = 1
                user.vipType = VipTypeFormatter.format(activity.curVipType)
                user.orderNo = orderNo
                user.openVipFaild = true
                activity.handleVipOpened(user)
            }
        }

        /**
         * An inner class, so when the one-second delay ends it reuses the enclosing callback's
         * activity and orderNo.
         */
        private inner class RetryUpdateVipRunnable : Runnable {
            override fun run() {
                activity.updateVip(orderNo)
            }
        }
    }

    /**
     * Applies the same retry and fallback rules as VipUpdateCallback to thrown errors. It shares
     * the activity's retryCount, so a mix of bad codes and errors draws on one budget of three
     * retries.
     */
    private class VipUpdateErrorCallback(private val activity: VipActivity, private val orderNo: String) : io.reactivex.rxjava3.functions.Consumer<Throwable> {
        override fun accept(error: Throwable?) {
            activity.hideLoading()
            if (activity.retryCount > 0) {
                activity.retryCount--
                activity.findViewById<QMUITopBarLayout>(ViewIds.topBar).postDelayed(RetryUpdateVipOnErrorRunnable(), 1000L)
            } else {
                activity.hideLoading()
                val user = UserManager.getInstance().curUser!!
                user.isVip = 1
                user.vipType = VipTypeFormatter.format(activity.curVipType)
                user.orderNo = orderNo
                user.openVipFaild = true
                activity.handleVipOpened(user)
            }
        }

        private inner class RetryUpdateVipOnErrorRunnable : Runnable {
            override fun run() {
                activity.updateVip(orderNo)
            }
        }
    }

    /**
     * Final step for both a confirmed upgrade and a locally assumed one. It shows a success toast,
     * saves the user, turns ads off through AdConfig, sets result -1 (Activity.RESULT_OK) and
     * closes the screen.
     */
    private fun handleVipOpened(user: User) {
        Toast.makeText(this@VipActivity, "会员开通成功", Toast.LENGTH_SHORT).show()
        UserManager.getInstance().saveUser(user)
        AdConfig.adEnabled = false
        setResult(-1)
        finish()
    }

    /**
     * Writes each model into the card whose branch matches its productName. It then copies the
     * card matching curVipType into the summary views, as viewClick does.
     */
    @SuppressLint("")
    private fun bindVipGoodsViews() {
        for (model in vipList) {
            when (model.productName) {
                "" -> {
                    findViewById<TextView>(ViewIds.name2).text = model.productName
                    findViewById<TextView>(ViewIds.price2).text = "" + model.productPrice
                    findViewById<TextView>(ViewIds.originalPrice2).text = "" + model.productOriginalPrice
                    findViewById<TextView>(ViewIds.priceDesc2).text = DisplayUtils.divide(model.productPrice.toDouble(), 365.0, 2).toString() + ""
                }
                "" -> {
                    findViewById<TextView>(ViewIds.name3).text = model.productName
                    findViewById<TextView>(ViewIds.price3).text = "" + model.productPrice
                    findViewById<TextView>(ViewIds.originalPrice3).text = "" + model.productOriginalPrice
                    // priceDesc3 is computed the same way with 30.0 as the divisor; the first card
                    // has no such line.
                    findViewById<TextView>(ViewIds.priceDesc3).text = DisplayUtils.divide(model.productPrice.toDouble(), 30.0, 2).toString() + ""
                }
                "" -> {
                    findViewById<TextView>(ViewIds.name1).text = model.productName
                    findViewById<TextView>(ViewIds.price1).text = "" + model.productPrice
                    findViewById<TextView>(ViewIds.originalPrice1).text = "" + model.productOriginalPrice
                }
            }
        }
        when (curVipType) {
            "" -> {
                findViewById<TextView>(ViewIds.vipDes).text = findViewById<TextView>(ViewIds.name2).text
                findViewById<TextView>(ViewIds.payPrice).text = findViewById<TextView>(ViewIds.price2).text
                findViewById<TextView>(ViewIds.payPrice1).text = findViewById<TextView>(ViewIds.originalPrice2).text
            }
            "" -> {
                findViewById<TextView>(ViewIds.vipDes).text = findViewById<TextView>(ViewIds.name3).text
                findViewById<TextView>(ViewIds.payPrice).text = findViewById<TextView>(ViewIds.price3).text
                findViewById<TextView>(ViewIds.payPrice1).text = findViewById<TextView>(ViewIds.originalPrice3).text
            }
            "" -> {
                findViewById<TextView>(ViewIds.vipDes).text = findViewById<TextView>(ViewIds.name1).text
                findViewById<TextView>(ViewIds.payPrice).text = findViewById<TextView>(ViewIds.price1).text
                findViewById<TextView>(ViewIds.payPrice1).text = findViewById<TextView>(ViewIds.originalPrice1).text
            }
        }
    }
}
