/*
 * Application class that publishes itself through a static INSTANCE and starts the ad SDK,
 * preferences, the two database layers and analytics once per process in onCreate. It also hands
 * out storage folders, creating them on each request. The order in onCreate matters: INSTANCE is
 * assigned before anything else because AdConfig's static field reads App.getInstance() when that
 * class first loads.
 */
package com.rennotix.image.mosaic;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.rennotix.image.mosaic.ads.AdSdkHelper;
import com.rennotix.image.mosaic.util.db.DbHelper;
import com.rennotix.image.mosaic.util.FileUtils;
import com.rennotix.image.mosaic.util.SpUtils;
import androidx.multidex.MultiDex;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.litepal.LitePal;

public class App extends Application {
    /**
     * Null until onCreate runs, so static callers such as AdConfig must not load before then.
     */
    private static App INSTANCE;
    private void initUmeng(){
        UMConfigure.init(this,"YOUR_UMENG_APP_KEY" , getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so the extra dex files are available before onCreate
        // touches any classes stored in them.
        MultiDex.install(this);
    }

    public static App getInstance(){
        return INSTANCE;
    }

    public String getSavePath(){
        // The public Pictures directory plus a subfolder named after the app's name resource, for
        // example ".../Pictures/<app name>".
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getText(R.string.app_name);
        FileUtils.createDirs(path);
        return path;
    }

    /** The folder for the app's temporary files, in its cache; created on every call. */
    public String getTempPath(){
        String path = getCacheDir().getAbsolutePath() + "/temp";
        FileUtils.createDirs(path);
        return path;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Must precede AdSdkHelper.initialize, which reads AdConfig.getAppId() and so loads
        // AdConfig, whose static field calls getInstance().
        INSTANCE = this;

        // 初始化广告SDK
        AdSdkHelper.initialize(this);

        QMUISwipeBackActivityManager.init(this);

        // 初始化SpUtil
        SpUtils.init(this);

        // 初始化数据库
        LitePal.initialize(this);
        initUmeng();
        DbHelper.getInstance().init(this);
    }

}
