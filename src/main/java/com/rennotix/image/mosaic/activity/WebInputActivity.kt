/*
 * Lets the user type a web address, with buttons that append common address fragments to the
 * field, and passes the finished text to WebScreenshotActivity under the "url" extra. initViews
 * sets the title and the back button before calling afterInit.
 */
package com.rennotix.image.mosaic.activity

import android.view.View
import android.widget.Toast
import com.rennotix.image.mosaic.R
import com.rennotix.image.mosaic.base.BaseActivity
import kotlinx.android.synthetic.main.activity_web_input.*
import org.jetbrains.anko.startActivity

/**
 * 类的介绍：输入网址获取网页截图界面
 */
class WebInputActivity : BaseActivity() {

    override fun initViews() {
        topbar.setTitle("网页截图")
        topbar.addLeftBackImageButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        afterInit()
    }

    fun onWebInputBtnClick(v: View) {
        // Each fragment button appends its text to the end of whatever is already typed, not at
        // the cursor, and then moves the cursor to the end. For example, "example" plus the .com
        // button gives "example.com" with the cursor at 11.
        if (v === input_https) {
            val text: String = et_web.getText().toString() + "https://"
            et_web.setText(text)
            et_web.setSelection(text.length)
        } else if (v === input_http) {
            val text: String = et_web.getText().toString() + "http://"
            et_web.setText(text)
            et_web.setSelection(text.length)
        } else if (v === input_www) {
            val text: String = et_web.getText().toString() + "www."
            et_web.setText(text)
            et_web.setSelection(text.length)
        } else if (v === input_com) {
            val text: String = et_web.getText().toString() + ".com"
            et_web.setText(text)
            et_web.setSelection(text.length)
        } else if (v === input_return) {
            val url: String = et_web.getText().toString()
            // Only an empty field is refused, with a toast of the field's hint. Any other text is
            // passed on unchanged, and the next screen loads it as is.
            if (url.length == 0) {
                Toast.makeText(this, et_web.getHint(), Toast.LENGTH_SHORT).show()
            } else {
                startActivity<WebScreenshotActivity>("url" to url)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web_input
    }

}
