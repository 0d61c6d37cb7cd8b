/*
 * Routes startup through the privacy prompt. When PrivacyDialog.showPrivacy returns false, the
 * launcher opens at once; otherwise accepting opens it and declining only closes this screen.
 */
package com.rennotix.image.mosaic.activity

import com.rennotix.image.mosaic.R
import com.rennotix.image.mosaic.base.BaseActivity
import com.rennotix.image.mosaic.view.PrivacyDialog
import org.jetbrains.anko.startActivity

class StartActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_start
    }

    override fun initViews() {
        if (!PrivacyDialog.showPrivacy(this, object : PrivacyDialog.OnClickBottomListener {
                override fun onNegativeClick() {
                    // Declining closes this screen without starting LauncherActivity.
                    finish()
                }

                override fun onPositiveClick() {
                    startActivity<LauncherActivity>()
                    finish()
                }

            })) {
            startActivity<LauncherActivity>()
            finish()
        }
    }
}
