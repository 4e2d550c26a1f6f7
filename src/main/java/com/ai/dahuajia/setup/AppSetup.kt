package com.ai.dahuajia.setup

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.ai.dahuajia.app.AppInitializer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 应用启动步骤：WebView 目录修复与 Fornax（attachBaseContext 中），随后启动隐私与统计 SDK
 * （归因查询由此发出）；归因确定后启动广告插件。
 */
object AppSetup {

    private val statsStarted = AtomicBoolean()
    private val adsStarted = AtomicBoolean()

    fun setup(app: Application) {
        AppInitializer.fixWebViewDataDirectory(app)
        AppInitializer.initFornaxIfNeeded(app)
        // After onCreate: the privacy SDKs query the attribution that App waits for.
        Handler(Looper.getMainLooper()).post { initStats(app) }
    }

    /** The privacy and stats SDKs, once: consent, attribution query, monitoring. */
    fun initStats(app: Application) {
        // The flag is set before init runs, so init that throws is not retried.
        if (statsStarted.compareAndSet(false, true)) {
            AppInitializer.initPrivacySdks(app)
        }
    }

    /** The ad plugins, once. */
    fun initAds(app: Application) {
        // Like initStats, a failed start is not attempted again.
        if (adsStarted.compareAndSet(false, true)) {
            AppInitializer.initPlugins(app)
        }
    }
}
