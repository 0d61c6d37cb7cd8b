/*
 * Home screen that turns four buttons into actions. Each click stores a code in pendingAction and
 * goes through checkUsageCount or straight to showAdThenRun, and performAction reads that code to
 * open the image picker, the template screen or the web input screen. initViews binds the shared
 * AdManager to this activity for a full-screen video and a banner, and starts the storage request
 * unless review mode is on.
 */
package com.rennotix.image.mosaic.activity

import android.Manifest
import android.view.Gravity
import android.widget.FrameLayout
import com.rennotix.image.mosaic.R
import com.rennotix.image.mosaic.ads.AdConfig
import com.rennotix.image.mosaic.ads.AdManager
import com.rennotix.image.mosaic.ads.AdSdkHelper
import com.rennotix.image.mosaic.base.BaseActivity
import com.rennotix.image.mosaic.util.MediaPathUtils
import com.rennotix.image.mosaic.util.PictureEngine
import com.rennotix.image.mosaic.util.SpUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import g.c.a.b
import g.c.a.g_2
import org.jetbrains.anko.startActivity

class MainActivity : BaseActivity() {
    /**
     * Created in setupTopBar with AdConfig.useRecordAction; as a lateinit it throws if
     * checkUsageCount runs before setupTopBar has run.
     */
    private lateinit var spUtils: SpUtils
    /**
     * Action code read by performAction: 1 vertical picker, 2 template screen, 3 horizontal
     * picker, 4 web input. The starting 0 matches no branch.
     */
    private var pendingAction = 0

    override fun getLayoutId(): Int = R.layout.activity_main

    private fun setupTopBar() {
        findViewById<QMUITopBarLayout>(R.id.top_bar).setTitle(getString(R.string.app_name))
        findViewById<QMUITopBarLayout>(R.id.top_bar).setTitleGravity(Gravity.START)
        findViewById<QMUITopBarLayout>(R.id.top_bar).setBackgroundAlpha(0)
        findViewById<QMUITopBarLayout>(R.id.top_bar).addRightImageButton(R.mipmap.ic_main_setting, R.id.top_bar_right_image).setOnClickListener {
            startActivity<SettingActivity>()
        }

        spUtils = SpUtils(this@MainActivity, AdConfig.useRecordAction)
        findViewById<QMUIAlphaImageButton>(R.id.ivVerticalSplicing).setOnClickListener {
            pendingAction = 1
            checkUsageCount()
        }
        findViewById<QMUIAlphaImageButton>(R.id.ivHorizontalSplicing).setOnClickListener {
            pendingAction = 3
            checkUsageCount()
        }
        findViewById<QMUIAlphaImageButton>(R.id.ivTemplateSplicing).setOnClickListener {
            pendingAction = 2
            checkUsageCount()
        }
        // This button bypasses the usage counter and always calls showAdThenRun(false, false).
        findViewById<QMUIAlphaImageButton>(R.id.ivScreenshotCollage).setOnClickListener {
            pendingAction = 4
            showAdThenRun(false, false)
        }
    }

    /**
     * Only the first branch writes the counter, so it moves from 0 to 1 once and stays there. On a
     * fresh install the first tap calls showAdThenRun(false, false) and stores 1, and every later
     * tap reads 1 and calls showAdThenRun(true, true).
     */
    private fun checkUsageCount() {
        val allUseCount = spUtils.getInt("AllUseCount", 0)
        if (allUseCount < 1) {
            showAdThenRun(false, false)
            spUtils.putInt("AllUseCount", allUseCount + 1)
        } else {
            showAdThenRun(true, true)
        }
    }

    /**
     * pickType uses its own numbers, not pendingAction's: 1 opens SplicingVerticalActivity and 2
     * opens SplicingHorizontalActivity, each with the chosen files as a "paths" extra from
     * MediaPathUtils.toPaths. Any other value drops the result.
     */
    private fun pickImages(pickType: Int) {
        val selectModel = PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
        selectModel.isCamera(false)
        selectModel.theme(R.style.pictureSelectStyle)
        selectModel.imageEngine(PictureEngine.createEngine())
        selectModel.selectionMode(PictureConfig.MULTIPLE)
        // The picker enforces between two and nine images, so the splicing screens get at least
        // two paths.
        selectModel.minSelectNum(2)
        selectModel.maxSelectNum(9)
        selectModel.forResult(object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: MutableList<LocalMedia>) {
                when (pickType) {
                    1 -> {
                        this@MainActivity.startActivity<SplicingVerticalActivity>("paths" to MediaPathUtils.toPaths(result))
                    }
                    2 -> {
                        this@MainActivity.startActivity<SplicingHorizontalActivity>("paths" to MediaPathUtils.toPaths(result))
                    }
                }
            }

            override fun onCancel() {
            }
        })
    }

    private fun requestStoragePermission() {
        val permissionRequest = g_2.e(mActivity)
        permissionRequest.c(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // Both callbacks run the same two calls, so the result is the same whichever one the
        // listener invokes.
        permissionRequest.d(object : b {
            override fun a(denied: List<String>, doNotAskAgain: Boolean) {
                onPermissionResult()
                AdSdkHelper.getAdManager().requestPermissionIfNecessary(mContext)
            }

            override fun b(granted: List<String>, all: Boolean) {
                onPermissionResult()
                AdSdkHelper.getAdManager().requestPermissionIfNecessary(mContext)
            }
        })
    }

    /**
     * Maps the stored code to a screen; code 3 calls pickImages(2) because the picker numbers the
     * horizontal case differently.
     */
    override fun performAction() {
        when (pendingAction) {
            1 -> {
                pickImages(1)
            }
            2 -> {
                startActivity<SplicingTemplateActivity>()
            }
            3 -> {
                pickImages(2)
            }
            4 -> {
                startActivity<WebInputActivity>()
            }
        }
    }

    override fun initViews() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

        setupTopBar()

        with(AdManager.getInstance()) {
            setActivity(this@MainActivity)
            loadFullScreenVideo(false)
        }

        // Banner广告
        with(AdManager.getInstance()) {
            // setActivity runs again before showBannerAd, so both ad calls run with this activity
            // bound to the shared instance.
            setActivity(this@MainActivity)
            showBannerAd(findViewById<FrameLayout>(R.id.bannerContainer))
        }

        // In review mode the storage request is skipped, and with it the AdManager permission step
        // inside its callbacks.
        if (!AdConfig.reviewMode) {
            requestStoragePermission()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released here because initViews bound the shared instance to this activity.
        AdManager.getInstance().release()
    }
}
