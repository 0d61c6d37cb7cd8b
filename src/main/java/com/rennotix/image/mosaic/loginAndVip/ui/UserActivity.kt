/*
 * Shows the current user's account page and acts on it. initViews sets up the title bar, then
 * updateUserInfo and updateVipInfo read the current user from UserManager and set texts and
 * visibility. btnClick routes taps to password change, the VIP screen, logout or account deletion.
 * The VIP screen is opened through vipLauncher so that an OK result redraws the VIP section.
 * Logout and a successful deletion both clear the user, post a refresh event on EventBus and close
 * the activity.
 */
package com.rennotix.image.mosaic.loginAndVip.ui

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import com.rennotix.image.mosaic.R
import com.rennotix.image.mosaic.base.BaseActivity
import com.rennotix.image.mosaic.entity.MessageEvent
import com.rennotix.image.mosaic.loginAndVip.model.AdConfigModel
import com.rennotix.image.mosaic.common.UserManager
import com.rennotix.image.mosaic.util.VipTypeFormatter
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.rxjava.rxlife.h_2
import l.f.i.r
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class UserActivity : BaseActivity() {

    /**
     * Maps a view id to its looked-up view. It is created lazily on the first getViewById call and
     * stays null until then.
     */
    private var viewCache: HashMap<Int, View?>? = null

    // Result launchers have to be registered before the activity is started
    private val vipLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        //通过结果码判定是否成功
        if (result.resultCode == Activity.RESULT_OK) {
            // Only the VIP section is redrawn here; the name fields keep their values.
            updateVipInfo()
        }
    }

    /**
     * Returns the cached view for viewId, falling back to findViewById and caching that result. A
     * stored null reads back as null, so a failed lookup is retried on every later call.
     */
    fun getViewById(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(viewId)
        if (view == null) {
            view = findViewById<View>(viewId)
            viewCache?.put(viewId, view)
        }
        return view
    }

    /**
     * Shared listener for the cancel button; it only closes the dialog.
     */
    private object DismissOnClickListener : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog, index: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Shows a loading indicator and sends the current user's name, password and the app id to the
     * account deletion endpoint. The reply is read as an AdConfigModel, and hideLoading runs on
     * both the reply path and the error path.
     */
    private fun deleteAccount() {
        showLoading("")
        val param = r.p("api/delAccount")
        param.s("username", UserManager.getInstance().curUser.username)
        param.s("appid", "YOUR_APP_ID")
        param.s("password", UserManager.getInstance().curUser.password)
        param.b(AdConfigModel::class.java)
            .to(h_2.c(this))
            .a({ model: AdConfigModel ->
                hideLoading()
                // Only code 200 counts as success. Any other code, or an error, shows the same
                // failure toast and leaves the user logged in with the page open.
                if (model.code == 200) {
                    UserManager.getInstance().logout()
                    // Posted after logout, so listeners that refresh from UserManager see the
                    // logged-out state.
                    EventBus.getDefault().post(MessageEvent.refreshUserEvent())
                    Toast.makeText(mActivity, "注销成功", Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    Toast.makeText(mActivity, "注销失败，请重试", Toast.LENGTH_SHORT).show()
                }
            }, { _: Throwable ->
                hideLoading()
                Toast.makeText(mActivity, "注销失败，请重试", Toast.LENGTH_SHORT).show()
            })
    }

    /**
     * Warns that deletion is permanent and loses membership benefits. Deletion starts only from
     * the confirm action, after the dialog is dismissed.
     */
    private fun showDeleteAccountDialog() {
        val builder = QMUIDialog.MessageDialogBuilder(mContext)
        builder.setMessage(
            "1.注销账号不是退出登录，注销后不可恢复。\n" +
                    "2.当您选择注销账号时，您的所有私有数据包括会员权益、将被不可恢复\n" +
                    "3.因您注销账号造成的会员权益损失，由用户个人承担。"
        )
        builder.addAction("取消", DismissOnClickListener)
        builder.addAction("注销", object : QMUIDialogAction.ActionListener {
            override fun onClick(dialog: QMUIDialog, index: Int) {
                dialog.dismiss()
                deleteAccount()
            }
        })
        builder.show()
    }

    private fun updateUserInfo() {
        val user = UserManager.getInstance().curUser
        // loginType "1" shows the username and offers password change and deletion. Any other type
        // shows the nickname and hides both.
        if ("1" == user.loginType) {
            (getViewById(R.id.username) as TextView).text = user.username
            (getViewById(R.id.nick) as TextView).text = user.username
            (getViewById(R.id.changePassword) as RelativeLayout).visibility = View.VISIBLE
            (getViewById(R.id.delAccount) as TextView).visibility = View.VISIBLE
        } else {
            (getViewById(R.id.username) as TextView).text = user.nickName
            (getViewById(R.id.nick) as TextView).text = user.nickName
            (getViewById(R.id.changePassword) as RelativeLayout).visibility = View.GONE
            (getViewById(R.id.delAccount) as TextView).visibility = View.GONE
        }

    }

    private fun updateVipInfo() {
        val user = UserManager.getInstance().curUser
        // For a VIP, vipType "0" shows a long-term label. Otherwise the days row shows vipDay, or
        // is hidden when vipDay is empty. A non-VIP sees the renew button and zero days.
        if (UserManager.getInstance().isVip) {
            (getViewById(R.id.continueVip) as TextView).visibility = View.GONE
            (getViewById(R.id.vipState) as TextView).text = "已开通会员"
            (getViewById(R.id.vipType) as TextView).text =
                VipTypeFormatter.format(user.vipType)
            if ("0" == user.vipType)
                (getViewById(R.id.vipAvailableDays) as TextView).text = "长期"
            else {
                if (TextUtils.isEmpty(user.vipDay))
                    (getViewById(R.id.limitDayLayout) as RelativeLayout).visibility = View.GONE
                else {
                    (getViewById(R.id.limitDayLayout) as RelativeLayout).visibility = View.VISIBLE
                    (getViewById(R.id.vipAvailableDays) as TextView).text = user.vipDay
                }
            }
        } else {
            (getViewById(R.id.continueVip) as TextView).visibility = View.VISIBLE
            (getViewById(R.id.vipState) as TextView).text = "未开通会员"
            (getViewById(R.id.vipType) as TextView).text = "普通用户"
            (getViewById(R.id.vipAvailableDays) as TextView).text = "0"
        }
    }

    override fun initViews() {
        (getViewById(R.id.topBar) as QMUITopBarLayout).setTitle("个人中心")
        (getViewById(R.id.topBar) as QMUITopBarLayout).addLeftBackImageButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        // Both sections are filled at start; only the VIP part is refreshed later, through
        // vipLauncher.
        updateUserInfo()
        updateVipInfo()
    }

    /**
     * Compares the tapped view with the cached views by equality. A view that matches none of them
     * does nothing.
     */
    fun btnClick(view: View) {
        if (view == getViewById(R.id.changePassword)) {
            startActivity<ChangePasswordActivity>()
        } else if (view == getViewById(R.id.continueVip)) {
            val intent = Intent(this, VipActivity::class.java)
            vipLauncher.launch(intent)
        } else if (view == getViewById(R.id.logout)) {
            // Same sequence as a successful deletion, but with no server call.
            UserManager.getInstance().logout()
            EventBus.getDefault().post(MessageEvent.refreshUserEvent())
            Toast.makeText(this, "退出登录成功", Toast.LENGTH_SHORT).show()
            finish()
        } else if (view == getViewById(R.id.delAccount)) {
            showDeleteAccountDialog()
        }
    }

    /**
     * The layout must contain every id cast in this class, since casting a missing (null) view to
     * a non-null type throws.
     */
    override fun getLayoutId(): Int {
        return R.layout.login_activity_userinfo
    }
}
