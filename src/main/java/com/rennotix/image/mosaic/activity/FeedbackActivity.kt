/*
 * Shows the feedback screen, where the back button and the send button both close it with finish.
 * The send button first shows a long thank-you toast.
 */
package com.rennotix.image.mosaic.activity

import android.widget.TextView
import android.widget.Toast
import com.rennotix.image.mosaic.R
import com.rennotix.image.mosaic.base.BaseActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class FeedbackActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_feedback

    override fun initViews() {
        findViewById<QMUITopBarLayout>(R.id.top_bar).setTitle("给点意见")
        findViewById<QMUITopBarLayout>(R.id.top_bar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvSendFeedback).setOnClickListener {
            // The toast stays on screen after finish() runs, because a toast is not tied to the
            // activity window.
            Toast.makeText(this, "谢谢您的宝贵意见~", Toast.LENGTH_LONG).show()
            finish()
        }
    }
}
