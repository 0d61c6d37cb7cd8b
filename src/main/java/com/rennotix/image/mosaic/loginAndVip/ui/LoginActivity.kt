/*
 * Signs a user in with an account and password, and lets them tick the user agreement or open the
 * two privacy pages. updateLoginButton runs after every text change in either field and makes the
 * login image clickable only when both fields have text. doLogin checks the fields and the
 * agreement, then gives the chain starting at r the path "api/dologin", the account and the
 * encoded password. On a 200 code it saves the user, posts a refresh event, returns RESULT_OK and
 * closes. When the screen was opened with isBuy set, a user whose isVip is 0 is sent on to
 * VipActivity.
 */
package com.rennotix.image.mosaic.loginAndVip.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import com.rennotix.image.mosaic.R
import com.rennotix.image.mosaic.util.PasswordEncoder
import com.rennotix.image.mosaic.common.UserManager
import com.rennotix.image.mosaic.activity.PrivacyActivity
import com.rennotix.image.mosaic.base.BaseActivity
import com.rennotix.image.mosaic.entity.MessageEvent
import com.rennotix.image.mosaic.loginAndVip.model.ApiModel
import com.rennotix.image.mosaic.loginAndVip.model.User
import com.rxjava.rxlife.h_2
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.login_activity_login.*
import l.f.i.r
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * 类的介绍：App登录界面
 */
class LoginActivity : BaseActivity() {

    /**
     * Read from the "isBuy" extra in initViews. When true, a successful login by a user whose
     * isVip is 0 also starts VipActivity.
     */
    private var isBuy: Boolean = false

    companion object {
        /**
         * Starts this screen for a result with request code 100 and the isBuy extra. A null
         * activity does nothing. The caller receives RESULT_OK only after a successful login.
         */
        fun launch(activity: Activity?, isBuy: Boolean) {
            activity?.startActivityForResult<LoginActivity>(100, "isBuy" to isBuy)
        }
    }


    /**
     * Created in initViews from the WeChat SDK factory and registered under the same app id
     * string.
     */
    private lateinit var api:IWXAPI

    override fun getLayoutId(): Int {
        return R.layout.login_activity_login
    }

    private fun doLogin() {
        val account: String = et_account.getText().toString()
        val psw: String = et_password.getText().toString()
        // account.length == 0 and psw.isEmpty() are the same test, so input made only of spaces
        // passes both.
        if (account.length == 0) {
            showWarningTip(topbar,"请输入账号")
            return
        }
        if (psw.isEmpty()) {
            showWarningTip(topbar,"请输入密码")
            return
        }
        // The agreement check reads agree's selected state, which loginAction toggles, or forces
        // on when a privacy page is opened.
        if (!agree.isSelected) {
            showWarningTip(topbar,"请阅读并勾选用户协议")
            return
        }
        showLoading("正在登录...")
        // Encoded once, because the same value is passed as "pwd" and later stored on the saved
        // user.
        val pswEncode: String =PasswordEncoder.encode(psw)
        r
            .p("api/dologin")
            .s("appid", "YOUR_APP_ID")
            .s("username", account)
            .s("pwd", pswEncode)
            .b(ApiModel::class.java)
            .to(h_2.c<ApiModel>(this))
            .a(object : Consumer<ApiModel> {
                override fun accept(apiModel: ApiModel) {
                    hideLoading()
                    if (apiModel.code == 200) {
                        Toast.makeText(this@LoginActivity, "登录成功", Toast.LENGTH_LONG).show()
                        val user: User = apiModel.obj
                        user.password = pswEncode
                        UserManager.getInstance().saveUser(user)
                        // Posted on the default EventBus before the screen closes, for any
                        // subscriber that shows user data.
                        EventBus.getDefault().post(MessageEvent.refreshUserEvent())
                        // setResult must come before finish for the caller of launch to receive
                        // RESULT_OK. VipActivity can still be started afterwards from this
                        // context, because finish only schedules the close.
                        setResult(Activity.RESULT_OK)
                        finish()
                        if (isBuy &&user.isVip == 0) {
                            startActivity<VipActivity>()
                        }
                    } else {
                        if (TextUtils.isEmpty(apiModel.msg)) {
                            showErrorTip(topbar,"网络异常，请重试！")
                        } else {
                            showErrorTip(topbar,apiModel.msg)
                        }
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    // On failure the loading indicator is hidden and a generic login-failed tip is
                    // shown, with no detail from the throwable.
                    hideLoading()
                    showErrorTip(topbar,"登录失败")
                }
            })
    }

    private fun updateLoginButton() {
        // Clickability is set from both field lengths, and the image is then chosen from that same
        // state. For example, account "a" with an empty password gives not clickable and the _f
        // image.
        login.setClickable(et_account.length() > 0 && et_password.length() > 0)
        if (login.isClickable) {
            login.setImageResource(R.mipmap.login_btn_login_t)
        } else {
            login.setImageResource(R.mipmap.login_btn_login_f)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        topbar.addLeftBackImageButton().setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }

        })

        topbar.setBackgroundAlpha(0)
        api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID",false)
        api.registerApp("YOUR_WECHAT_APP_ID")
        isBuy = intent.getBooleanExtra("isBuy", false)
        tv_welcome.setText("欢迎登录" + getString(R.string.app_name))
        // Starts unclickable. The image is left as the layout sets it until the first text change
        // calls updateLoginButton.
        login.setClickable(false)
        et_account.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateLoginButton()
            }

        })
        et_password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateLoginButton()
            }

        })
    }

    fun loginAction(v: View) {
        if (v === login) {
            doLogin()
        } else if (v === check_layout) {
            // The selected state and the checkbox image are kept in step by hand, so any change to
            // one must also change the other.
            agree.setSelected(!agree.isSelected())
            if (agree.isSelected()) {
                agree.setImageResource(R.mipmap.login_checkbox_sel)
            } else {
                agree.setImageResource(R.mipmap.login_checkbox_nor)
            }
        } else if (v === to_zhong_cao) {
            // Opening either agreement page also ticks the box, and the page is opened with index
            // 0 or 1 through PrivacyActivity.launch.
            agree.setSelected(true)
            agree.setImageResource(R.mipmap.login_checkbox_sel)
            PrivacyActivity.launch(this,0)
        } else if (v === to_xiao_xing) {
            agree.setSelected(true)
            agree.setImageResource(R.mipmap.login_checkbox_sel)
            PrivacyActivity.launch(this,1)
        }
    }
}
