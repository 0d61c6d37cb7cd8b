/*
 * Runs a registration screen that can also sign in through WeChat. Typed registration checks the
 * agreement checkbox and three text fields in doRegister, then sends an encoded password and saves
 * the user the server returns. The WeChat route chains four asynchronous steps: the auth helper
 * yields a code, requestAccessToken trades it for an openid and token, requestUserInfo fetches the
 * profile, and registerWechatAccount registers it. When the server reports the account already
 * exists, that last step falls back to loginWithAccount. Every successful path saves the user,
 * posts a refresh event, may open VipActivity, and finishes.
 */
package com.rennotix.image.mosaic.loginAndVip.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.rennotix.image.mosaic.R
import com.rennotix.image.mosaic.ViewIds
import com.rennotix.image.mosaic.activity.PrivacyActivity
import com.rennotix.image.mosaic.base.BaseActivity
import com.rennotix.image.mosaic.util.PasswordEncoder
import com.rennotix.image.mosaic.common.UserManager
import com.rennotix.image.mosaic.util.WechatAuthHelper
import com.rennotix.image.mosaic.entity.MessageEvent
import com.rennotix.image.mosaic.loginAndVip.model.ApiModel
import com.rennotix.image.mosaic.loginAndVip.model.User
import com.rennotix.image.mosaic.loginAndVip.wechatpay.WechatLoginModel
import com.rennotix.image.mosaic.loginAndVip.wechatpay.WechatUserInfo
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.h_2
import l.f.i.r
import l.f.i.t
import org.jetbrains.anko.startActivity

/**
 * The agreement checkbox has no separate field; its state is the isSelected flag of the agree
 * ImageView. doRegister and loginWithWechat both read that flag and stop with a warning while it
 * is unset.
 */
class LoginRegisterActivity : BaseActivity() {

    companion object Launcher {
        @JvmStatic
        fun launch(context: Context?, isBuy:Boolean){
            // A null context makes launch return silently without starting anything.
            context ?: return

            // The extra key must match the one read in initViews, where a missing extra falls back
            // to false.
            context.startActivity<LoginRegisterActivity>("isBuy" to isBuy)
        }
    }


    /**
     * When true and the signed-in user has isVip 0, every success path opens VipActivity before
     * finishing.
     */
    private var isBuy = false
    override fun getLayoutId(): Int {
        return R.layout.login_activity_login_reigster
    }

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar).apply {
            addLeftBackImageButton().setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    finish()
                }
            })
            setBackgroundAlpha(0)
        }

        // Read here rather than at declaration because the intent is only available once the
        // activity exists.
        isBuy = intent.getBooleanExtra("isBuy", false)

        findViewById<QMUIAlphaImageButton>(ViewIds.register).apply {
            // The register button starts unclickable and becomes clickable only through
            // updateRegisterButton once all three fields hold text.
            isClickable = false
        }

        // The account, password and confirmation fields each get an identical watcher, so any edit
        // to any of them recomputes the register button state.
        findViewById<EditText>(ViewIds.et_account).apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    updateRegisterButton()
                }

                override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }

        findViewById<EditText>(ViewIds.et_password).apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    updateRegisterButton()
                }

                override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }

        findViewById<EditText>(ViewIds.et_password1).apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    updateRegisterButton()
                }

                override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 100 closes this screen; other codes or a
        // cancelled result leave it open.
        if (    Activity.RESULT_OK == resultCode){
            if (requestCode==100){
                finish()
            }
        }
    }
    /**
     * Dispatches clicks by comparing the tapped view by identity with views looked up by id, so
     * each branch handles exactly one view.
     */
    fun onItemBtnClick(view: View)
    {
        if (view === findViewById<QMUIAlphaImageButton>(ViewIds.wechatLogin))
        {
            // 微信登录
            loginWithWechat()
        }
        else if (view === findViewById<QMUIAlphaImageButton>(ViewIds.register))
        {
            // 注册
            doRegister()
        }
        else if (view === findViewById<QMUIAlphaImageButton>(ViewIds.login))
        {
            // 去登录
            LoginActivity.launch(this,isBuy)
        }
        else if (view === findViewById<LinearLayout>(ViewIds.agreeLayout))
        {
            // Tapping the agreement row flips the selection, and the icon is then chosen from the
            // new state, so the image always matches the flag.
            findViewById<ImageView>(ViewIds.agree).apply {
                isSelected = !findViewById<ImageView>(ViewIds.agree).isSelected
            }

            if (findViewById<ImageView>(ViewIds.agree).isSelected)
                findViewById<ImageView>(ViewIds.agree).setImageResource(R.mipmap.login_checkbox_sel)
            else
                findViewById<ImageView>(ViewIds.agree).setImageResource(R.mipmap.login_checkbox_nor)
        }
        else if (view === findViewById<TextView>(ViewIds.userAgreement))
        {
            // Opening either agreement document also marks it as accepted, so the user need not
            // tick the box afterwards. The user agreement passes 1 to PrivacyActivity.launch and
            // the privacy policy passes 0.
            findViewById<ImageView>(ViewIds.agree).apply {
                isSelected = true
            }
            findViewById<ImageView>(ViewIds.agree).setImageResource(R.mipmap.login_checkbox_sel)
            // 用户协议
            PrivacyActivity.launch(this, 1)
        }
        else if (view === findViewById<TextView>(ViewIds.privacyPolicy))
        {
            findViewById<ImageView>(ViewIds.agree).apply {
                isSelected = true
            }
            findViewById<ImageView>(ViewIds.agree).setImageResource(R.mipmap.login_checkbox_sel)
            // 隐私协议
            PrivacyActivity.launch(this, 0)
        }
    }

    /**
     * 账号登录
     */
    private fun loginWithAccount(username: String, password: String) {
        // The encoded password is sent to the server and also stored on the saved user at 189.
        // This method does not call showLoading itself; it only hides the loading shown by the
        // WeChat flow before it.
        val pwd = PasswordEncoder.encode(password)
        val postRequest : t = r.p("api/dologin")
        postRequest.apply {
            s("appid", "YOUR_APP_ID")
            s("username",username)
            s("pwd", pwd)
        }

        // The first consumer receives a parsed ApiModel and the second any Throwable. Both call
        // hideLoading first, so the WeChat loading indicator is cleared on every outcome.
        postRequest.b(ApiModel::class.java).to(h_2.c(this))
            .a(object : io.reactivex.rxjava3.functions.Consumer<ApiModel> {
                override fun accept(apiModel: ApiModel) {
                    hideLoading()

                    // Only code 200 counts as success. Any other code shows the server message, or
                    // a generic network text when that message is empty.
                    if (apiModel.getCode() == 200) {
                        Toast.makeText(this@LoginRegisterActivity, "登录成功", Toast.LENGTH_LONG).show()
                        val user: User = apiModel.getObj()
                        user.setPassword(pwd)
                        UserManager.getInstance().saveUser(user)

                        //发送用户改变事件
                        org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent.refreshUserEvent())

                        // The purchase page is started before finish, so the user lands there
                        // rather than back on the previous screen.
                        if (isBuy && user.getIsVip() == 0) {
                            startActivity<VipActivity>()
                        }
                        finish()
                    } else {
                        if (TextUtils.isEmpty(apiModel.getMsg())) {
                            showErrorTip(findViewById<QMUITopBarLayout>(ViewIds.topBar),
                                "网络异常，请重试！"
                            )
                        } else {
                            showErrorTip(findViewById<QMUITopBarLayout>(ViewIds.topBar),
                                apiModel.getMsg()
                            )
                        }
                    }
                }
            }, object : io.reactivex.rxjava3.functions.Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    hideLoading()
                    showErrorTip(findViewById<QMUITopBarLayout>(ViewIds.topBar),
                        "登录失败"
                    )
                }
            })
    }
    /**
     * 执行注册
     */
    private fun doRegister(){
        // Checks run in a fixed order and stop at the first failure: agreement, empty account,
        // account shorter than 6, empty password, password shorter than 6, then mismatch. For
        // example, account "abcde" fails at the length check with 5 characters, while "abcdef"
        // passes.
        if (!findViewById< ImageView>(ViewIds.agree).isSelected())
        {
            showWarningTip(findViewById<QMUITopBarLayout>(ViewIds.topBar),
                "请阅读并勾选用户协议"
            )
            return
        }
        var username = findViewById<EditText>(ViewIds.et_account).getText().toString()
        if (username.isEmpty()) {
            showWarningTip(findViewById<QMUITopBarLayout>(ViewIds.topBar),
                "请输入账号"
            )
            return
        }
        if (username.length < 6) {
            showWarningTip(findViewById<QMUITopBarLayout>(ViewIds.topBar),
                "账号的长度不能少于6个字符"
            )
            return
        }
        var pwd = findViewById<EditText>(ViewIds.et_password).getText().toString()
        if (pwd.isEmpty()) {
            showWarningTip(findViewById<QMUITopBarLayout>(ViewIds.topBar),
                "请输入密码"
            )
            return
        }
        if (pwd.length < 6) {
            showWarningTip(findViewById<QMUITopBarLayout>(ViewIds.topBar),
                "密码的长度不能少于6个字符"
            )
            return
        }
        val pwd2 = findViewById<EditText>(ViewIds.et_password1).getText().toString()
        // The two raw inputs are compared here, before either is encoded.
        if (pwd != pwd2) {
            showWarningTip(findViewById<QMUITopBarLayout>(ViewIds.topBar),
                "密码不一致"
            )
            return
        }

        showLoading("请稍后...")
        // pwd is replaced by its encoded form, so the same encoded value is both sent and stored
        // via setPassword at 282.
        pwd = PasswordEncoder.encode(pwd)
        val postRequest: t = r.p("api/doRegister")
        postRequest.apply {
            s("appid", "YOUR_APP_ID")
            s("username",username)
            s("pwd", pwd)
            // loginType 1 marks a typed-account registration; the WeChat registration sends 2.
            s("loginType","1")
        }
        postRequest.b(ApiModel::class.java).to(h_2.c(this))
            .a(object : io.reactivex.rxjava3.functions.Consumer<ApiModel> {
                override fun accept(apiModel: ApiModel) {
                    hideLoading()

                    if (apiModel.getCode() == 200) {
                        Toast.makeText(this@LoginRegisterActivity, "注册成功", Toast.LENGTH_LONG).show()
                        val user: User = apiModel.getObj()
                        user.setPassword(pwd)
                        UserManager.getInstance().saveUser(user)
                        org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent.refreshUserEvent())
                        if (isBuy && user.getIsVip() == 0) {
                            startActivity<VipActivity>()
                        }
                        finish()
                    } else if (apiModel.getCode() == 1) {
                        showErrorTip(findViewById<QMUITopBarLayout>(ViewIds.topBar),
                            "账号已存在"
                        )
                    } else {
                        if (TextUtils.isEmpty(apiModel.getMsg())) {
                            showErrorTip(findViewById<QMUITopBarLayout>(ViewIds.topBar),
                                "网络异常，请重试！"
                            )
                        } else {
                            showErrorTip(findViewById<QMUITopBarLayout>(ViewIds.topBar),
                                apiModel.getMsg()
                            )
                        }
                    }
                }
            }, object : io.reactivex.rxjava3.functions.Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    hideLoading()
                    showErrorTip(findViewById<QMUITopBarLayout>(ViewIds.topBar),
                        "网络异常，请重试！"
                    )
                }
            })
    }
    /**
     * 控制注册按钮的状态
     */
    private fun updateRegisterButton(){
        findViewById<QMUIAlphaImageButton>(ViewIds.register).apply {
            // Clickable only when all three fields are non-empty; for example account "abc", empty
            // password and confirmation "x" gives false and shows the _f image. Length rules are
            // left to doRegister.
            isClickable =
                (this@LoginRegisterActivity.findViewById<EditText>(ViewIds.et_account).length() > 0
                        && this@LoginRegisterActivity.findViewById<EditText>(ViewIds.et_password).length() > 0
                        && this@LoginRegisterActivity.findViewById<EditText>(ViewIds.et_password1).length() > 0)
        }


        if (findViewById<QMUIAlphaImageButton>(ViewIds.register).isClickable()) {
            findViewById<QMUIAlphaImageButton>(ViewIds.register).setImageResource(R.mipmap.login_btn_register_t)
        } else {
            findViewById<QMUIAlphaImageButton>(ViewIds.register).setImageResource(R.mipmap.login_btn_register_f)
        }
    }
    /**
     * 微信登录
     */
    private fun loginWithWechat() {
        // WeChat login is refused until the agreement is ticked, the same gate as typed
        // registration.
        if (!findViewById<ImageView>(ViewIds.agree).isSelected()) {
            showWarningTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "请阅读并勾选用户协议")
            return
        }
        // The helper is initialised right before every login request, so no earlier setup is
        // needed.
        WechatAuthHelper.init(this, "YOUR_WECHAT_APP_ID")
        WechatAuthHelper.getInstance().login(object : WechatAuthHelper.WechatAuthCallback {
            override fun onSuccess(code: String) {
                // The authorization code from WeChat starts the token, profile and register chain.
                requestAccessToken(code)
            }

            override fun onCancel() {
                Toast.makeText(mContext,  "用户取消", Toast.LENGTH_LONG).show()
            }

            override fun onFailure() {
                Toast.makeText(mContext, "登录失败", Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * 微信注册
     */
    private fun registerWechatAccount(userInfo: WechatUserInfo) {
        // The openid serves as both username and, once encoded, the password, so a later login can
        // rebuild the same credentials from the openid alone.
        val password = PasswordEncoder.encode(userInfo.openid)

        val postRequest: t = r.p("api/doRegister")
        postRequest.apply {
            s("appid", "YOUR_APP_ID")
            s("username",userInfo.openid)
            s("pwd", password)
            s("loginType", "2")
            s("nickName", userInfo.nickname)
        }

        postRequest.b(ApiModel::class.java)
            .to(h_2.c(this))
            .a(object : io.reactivex.rxjava3.functions.Consumer<ApiModel> {
                override fun accept(apiModel: ApiModel) {
                    // Unlike doRegister, hideLoading is called per branch here, because the code 1
                    // branch keeps the loading visible while loginWithAccount runs and clears it
                    // in its own callbacks.
                    if (apiModel.getCode() == 200) {
                        hideLoading()
                        Toast.makeText(this@LoginRegisterActivity, "登录成功", Toast.LENGTH_LONG).show()
                        val user: User = apiModel.getObj()
                        user.setPassword(password)
                        UserManager.getInstance().saveUser(user)
                        org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent.refreshUserEvent())

                        if (isBuy && user.getIsVip() == 0) {
                            startActivity<VipActivity>()
                        }
                        finish()

                    } else if (apiModel.getCode() == 1) {
                        // 账号已存在，直接登录
                        loginWithAccount(  userInfo.openid, userInfo.openid)
                    } else {
                        hideLoading()
                        if (TextUtils.isEmpty(apiModel.getMsg())) {
                            showErrorTip(findViewById<QMUITopBarLayout>(ViewIds.topBar), "网络异常，请重试！")
                        } else {
                            showErrorTip(findViewById<QMUITopBarLayout>(ViewIds.topBar),   apiModel.getMsg() )
                        }
                    }
                }
            }, object : io.reactivex.rxjava3.functions.Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    hideLoading()
                    showErrorTip(findViewById<QMUITopBarLayout>(ViewIds.topBar),  "网络异常，请重试！")
                }
            })
    }



    /// 用授权码换取access_token与openid
    private fun requestAccessToken(code: String) {
        // This loading indicator stays visible across the token, profile and registration
        // requests. Each failure branch and the final success hide it.
        showLoading("正在登录...")

        val url = String.format(
            "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
            "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code
        )
            // The token response is handed straight to requestUserInfo; only a thrown error stops
            // the chain at this step.
            r.k(url)
            .b(WechatLoginModel::class.java)
            .to(h_2.c(this))
            .a(object : io.reactivex.rxjava3.functions.Consumer<WechatLoginModel> {
                override fun accept(model: WechatLoginModel) {
                    // 根据openid与access_token查询用户信息
                    requestUserInfo(model.openid, model.access_token)
                }
            }, object : io.reactivex.rxjava3.functions.Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    hideLoading()
                    Toast.makeText(this@LoginRegisterActivity, "登录失败，请重试", Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Builds the profile request from the openid and access token returned by the previous step.
     */
    private fun requestUserInfo( openid: String, accessToken: String) {
        val url = String.format(
            "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN",
            accessToken, openid
        )
        r.k(url)
            .b(WechatUserInfo::class.java)
            .to(h_2.c(this))
            .a(object : io.reactivex.rxjava3.functions.Consumer<WechatUserInfo> {
                override fun accept(userInfo: WechatUserInfo) {
                    // An empty or null errcode means the profile request succeeded; any other
                    // value ends the chain with a toast.
                    if (userInfo.errcode.isNullOrEmpty()) {
                        registerWechatAccount( userInfo)
                    } else {
                        Toast.makeText(this@LoginRegisterActivity, "登录失败，请重试", Toast.LENGTH_SHORT).show()
                        hideLoading()
                    }

                }
            }, object : io.reactivex.rxjava3.functions.Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    hideLoading()
                    Toast.makeText(this@LoginRegisterActivity, "登录失败，请重试", Toast.LENGTH_SHORT).show()
                }
            })
    }

}
