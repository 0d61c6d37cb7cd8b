/*
 * Settings screen that shows the signed-in user's name and lists six icon rows whose positions
 * pick the target screen. The name and the VIP icon open the user or VIP page when logged in, and
 * LoginRegisterActivity otherwise. doEventMessage reruns refreshUserInfo when a MessageEvent with
 * isRefreshUser arrives, so the header follows login state.
 */
package com.rennotix.image.mosaic.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.rennotix.image.mosaic.R
import com.rennotix.image.mosaic.adapter.SettingAdapter
import com.rennotix.image.mosaic.base.BaseActivity
import com.rennotix.image.mosaic.common.UserManager
import com.rennotix.image.mosaic.entity.MessageEvent
import com.rennotix.image.mosaic.loginAndVip.ui.LoginRegisterActivity
import com.rennotix.image.mosaic.loginAndVip.ui.UserActivity
import com.rennotix.image.mosaic.loginAndVip.ui.VipActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class SettingActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_setting

    private fun openUserCenter() {
        if (UserManager.getInstance().isLogin()) {
            startActivity<UserActivity>()
        } else {
            // openVipCenter passes true here instead of false; that flag is the only difference
            // between the two login launches.
            LoginRegisterActivity.launch(mActivity, false)
        }
    }

    private fun openVipCenter() {
        if (UserManager.getInstance().isLogin()) {
            startActivity<VipActivity>()
        } else {
            LoginRegisterActivity.launch(mActivity, true)
        }
    }

    /**
     * A loginType of "1" shows the username and any other value shows nickName, including null,
     * since the literal sits on the left of ==. When logged out, the login/register prompt is
     * shown.
     */
    private fun refreshUserInfo() {
        if (UserManager.getInstance().isLogin()) {
            UserManager.getInstance().curUser.also { userBean ->
                findViewById<TextView>(R.id.tv_personal).also {
                    if ("1" == userBean.loginType) {
                        it.text = userBean.username
                    } else {
                        it.text = userBean.nickName
                    }

                }
            }

        } else {
            findViewById<TextView>(R.id.tv_personal).also { it.text = "登录/注册" }
        }
    }

    override fun initViews() {
        findViewById<QMUITopBarLayout>(R.id.top_bar).setTitle("我的")
        findViewById<QMUITopBarLayout>(R.id.top_bar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        findViewById<QMUITopBarLayout>(R.id.top_bar).setBackgroundAlpha(0)

        // Runs before the listeners are set so the header text is correct on first display.
        refreshUserInfo()
        findViewById<TextView>(R.id.tv_personal).setOnClickListener {
            openUserCenter()
        }
        findViewById<ImageView>(R.id.ivVip).setOnClickListener {
            openVipCenter()
        }

        // Row order is the contract with the when below: position 0 is the first icon added, so
        // inserting or moving an icon here means renumbering the click branches.
        val settingEntityList = ArrayList<Int>().also {
            it.add(R.mipmap.ic_setting_vip_item)        // vip中心
            it.add(R.mipmap.ic_setting_user)
            it.add(R.mipmap.icon_set_feedback)          // 意见反馈
            it.add(R.mipmap.icon_set_about_us)          // 关于我们
            it.add(R.mipmap.icon_set_privacy_policy)    // 隐私政策
            it.add(R.mipmap.icon_set_user_agreement)    // 用户协议
        }
        val settingAdapter = SettingAdapter(settingEntityList)
        settingAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (position) {
                    0 -> {
                        openVipCenter()
                    }

                    1 -> {
                        openUserCenter()
                    }

                    2 -> {
                        this@SettingActivity.startActivity<FeedbackActivity>()
                    }
                    3 -> {
                        this@SettingActivity.startActivity<AboutUsActivity>()
                    }
                    4 -> {
                        // Type 0 loads the privacy policy. Type 1 on the next row is not a named
                        // case in PrivacyActivity and falls to its user agreement branch.
                        PrivacyActivity.launch(this@SettingActivity, 0)
                    }
                    5 -> {
                        PrivacyActivity.launch(this@SettingActivity, 1)
                    }
                }
            }
        })
        findViewById<RecyclerView>(R.id.recycler_setting).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = settingAdapter
        }

    }

    /**
     * Runs on the main thread because refreshUserInfo writes to a TextView; null events and events
     * without isRefreshUser are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(messageEvent: MessageEvent?) {
        messageEvent ?: return
        if (messageEvent.isRefreshUser) {
            refreshUserInfo()
        }

    }
}
