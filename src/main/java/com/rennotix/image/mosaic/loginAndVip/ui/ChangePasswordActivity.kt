/*
 * Changes the signed-in user's password. editAction checks the three fields and gives the chain
 * starting at r the path "api/updatePsw", the username and both passwords run through
 * PasswordEncoder. On a 200 code it stores the returned user with the new encoded password through
 * UserManager and closes. A loading indicator is shown before the chain and hidden in both the
 * result handler and the error handler.
 */
package com.rennotix.image.mosaic.loginAndVip.ui

import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.rennotix.image.mosaic.R
import com.rennotix.image.mosaic.util.PasswordEncoder
import com.rennotix.image.mosaic.common.UserManager
import com.rennotix.image.mosaic.base.BaseActivity
import com.rennotix.image.mosaic.loginAndVip.model.ApiModel
import com.rennotix.image.mosaic.loginAndVip.model.User
import com.rxjava.rxlife.h_2
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.login_activity_change_password.*
import l.f.i.r

/**
 * 类的介绍：修改密码界面
 */
class ChangePasswordActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.login_activity_change_password
    }

    override fun initViews() {
        topbar.addLeftBackImageButton().setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })

        topbar.setBackgroundAlpha(0)
    }

    fun editAction(v: View) {
        val oldPsw: String = et_password.getText().toString()
        val newPsw: String = et_password1.getText().toString()
        val againNewPsw: String = et_password2.getText().toString()
        // Checks run in order and stop at the first failure: old password present, new password
        // present, new password at least 6 characters, repeat equal to new. Only the new password
        // has a length rule.
        if (oldPsw.isEmpty()) {
            showWarningTip(v,"请输入旧密码")
            return
        } else if (newPsw.isEmpty()) {
            showWarningTip(v,"请输入新密码")
            return
        } else if (newPsw.length < 6) {
            showWarningTip(v,"新密码的长度不能少于6个字符")
            return
        } else if (againNewPsw != newPsw) {
            showWarningTip(v,"密码不一致")
            return
        }
        showLoading("请稍后...")
        // The new password is encoded once and kept, because the same encoded value is both passed
        // to the chain and stored on the user after success.
        val newPswEncode: String = PasswordEncoder.encode(newPsw)
        r
            .p("api/updatePsw")
            .s("appid", "YOUR_APP_ID")
            .s("username", UserManager.getInstance().curUser.username)
            .s("oldPsw", PasswordEncoder.encode(oldPsw))
            .s("newPsw", newPswEncode)
            .b(ApiModel::class.java)
            .to(h_2.c<ApiModel>(this))
            .a(object : Consumer<ApiModel> {
                override fun accept(apiModel: ApiModel) {
                    hideLoading()
                    if (apiModel.code == 200) {
                        Toast.makeText(this@ChangePasswordActivity, "密码修改成功", Toast.LENGTH_LONG).show()
                        val user: User = apiModel.obj
                        // The user from the reply gets the locally encoded new password before
                        // saving, so the stored record holds it whatever the reply contained.
                        user.password = newPswEncode
                        UserManager.getInstance().saveUser(user)
                        finish()
                    } else {
                        // Non-200 replies show the reply's msg, or a generic network message when
                        // msg is null or empty.
                        if (TextUtils.isEmpty(apiModel.msg)) {
                            showErrorTip(topbar,"网络异常，请重试！")
                        } else {
                            showErrorTip(topbar,apiModel.msg)
                        }
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    // The error handler also hides the loading indicator, so it does not stay up
                    // when the chain fails.
                    hideLoading()
                    showErrorTip(v,"密码修改失败")
                }
            })
    }

}
