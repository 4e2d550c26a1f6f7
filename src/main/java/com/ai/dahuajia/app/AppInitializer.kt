/*
 * Initialises the app's SDKs through separate entry points; the caller decides the order in which
 * they run. initPrivacySdks records privacy consent before device registration and the attribution
 * query, then runs initMonitoring unless the process is restricted. initMonitoring starts the
 * crash and monitoring SDKs. It then launches delayed service startup only when the process name
 * is not the package name plus cleanother and ProcessState.update returns true. attributionResult
 * is shared with AttributionCallback, which fills it once. fixWebViewDataDirectory gives non-main
 * processes a separate WebView data directory and handles a leftover lock file.
 */
package com.ai.dahuajia.app

import android.annotation.TargetApi
import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.webkit.WebView
import app.plugin.PluginHost
import app.vip.SdkCore
import com.ai.account.AccountService
import com.ai.dahuajia.crash.CrashReporterInit
import com.ai.dahuajia.crash.CrashSetup
import com.ai.dahuajia.iapbridge.AppConfig
import com.ai.dahuajia.iapbridge.AttributionManager
import com.ai.dahuajia.iapbridge.IapH5Bridge
import com.ai.dahuajia.iapbridge.PrivacyConsent
import com.ai.dahuajia.process.ProcessState
import org.zalteno.core.SdkFacade
import org.zalteno.core.env.EnvConfig
import org.zalteno.core.util.ProcessUtils
import org.corelab.fornax.Fornax
import org.obnotix.handler.CrashSdk
import org.hera.crash.ndk.ANRCapture
import org.keepalive.guard.ProcessBridge
import org.support.vendor.VendorSdk
import org.obnoren.device.DeviceManager
import org.valmedex.core.init.SdkInitializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File
import java.io.RandomAccessFile

/**
 * 应用级 SDK 初始化
 */
object AppInitializer {

    /** 归因回调：首次回调时持久化结果，后续忽略。 */
    private val attributionCallback: (AttributionManager.UserAttr) -> Unit = AttributionCallback

    /** 归因结果：首次上报后缓存，防重复回调。 */
    @JvmStatic
    var attributionResult: AttributionManager.UserAttr? = null

    /**
     * 仅读取 Fornax 状态，暂无其他处理。
     */
    fun initFornaxIfNeeded(app: Application) {
        if (Fornax.isActive()) {
        }
    }

    /**
     * 初始化隐私 SDK — 上报隐私同意、启动归因查询。
     */
    fun initPrivacySdks(app: Application) {
        // The return value is ignored here; initMonitoring calls update again and uses its result.
        ProcessState.update(app)
        // 隐私同意（在设备注册之前：注册需要已同意隐私）
        PrivacyConsent.instance.setAgreed(app)
        DeviceManager.init()
        // 归因查询
        AttributionManager.instance.query(SdkFacade.getApplication(), attributionCallback)
        if (!ProcessState.isRestricted()) {
            // 监控
            initMonitoring(app)
        }
    }

    /**
     * 初始化监控等 SDK，满足条件时启动服务。
     */
    fun initMonitoring(app: Application) {
        // ProcessBridge
        ProcessBridge.start(10000L)
        // 监控
        CrashSetup.setup(app)
        if (!Fornax.isActive()) {
            CrashReporterInit.init(app)
        }
        // Hera NDK crash 捕获
        ANRCapture.nativeInit()
        CrashSdk.flush()
        SdkInitializer.initialize()
        EnvConfig.setCode("36841")
        VendorSdk.init()

        // Clean another check
        val processName = ProcessUtils.getProcessName()
        // This is an exact match with no separator, so that process gets the monitoring SDKs but
        // skips the service startup below.
        if (processName == app.packageName + "cleanother") {
            return
        }
        // 启动服务
        if (ProcessState.update(app)) {
            // Steps run in order on the main dispatcher: register the bridge, refresh the account,
            // wait 2 s, then start the VIP facade.
            CoroutineScope(Dispatchers.Main).launch {
                IapH5Bridge.instance.register()
                AccountService.refresh()
                delay(2000)
                SdkCore.INSTANCE.getVipFacade().start()
            }
        }
    }

    /**
     * 初始化插件。
     */
    fun initPlugins(app: Application) {
        if (Fornax.isActive()) return
        PluginHost.install(app, AppConfig())
    }

    /**
     * WebView 数据目录修复
     */
    fun fixWebViewDataDirectory(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName: String = Application.getProcessName()
            val packageName: String = context.packageName
            var suffix = ""
            if (packageName != processName) {
                // For example, process a.b:remote in package a.b gives suffix "_a.b:remote", and
                // the lock is looked up in app_webview_a.b:remote.
                suffix = "_" + (if (TextUtils.isEmpty(processName)) packageName else processName)
                WebView.setDataDirectorySuffix(processName)
            }
            clearWebViewLock(context, suffix)
        }
    }

    /** 删除成功时重新创建 lock 文件。 */
    private fun ensureFile(file: File, deleted: Boolean) {
        try {
            // Recreates the file only when the delete succeeded and the file has not reappeared;
            // any error is swallowed.
            if (deleted && !file.exists()) {
                file.createNewFile()
            }
        } catch (ignore: Exception) {
        }
    }

    /** 清除卡住的 WebView lock 文件。 */
    @TargetApi(Build.VERSION_CODES.P)
    private fun clearWebViewLock(context: Context, suffix: String) {
        val dir = File(context.dataDir.absolutePath + File.separator + "app_webview" + suffix)
        val lock = File(dir, "webview_data.lock")
        if (!lock.exists()) return

        try {
            val raf = RandomAccessFile(lock, "rw")
            val channel = raf.channel
            val fileLock = channel.tryLock()
            // A non-null lock means no other process holds the file, so the lock is released and
            // the file is kept. A null lock means another process holds it, so the file is deleted
            // and recreated empty.
            if (fileLock != null) {
               fileLock.close()
            } else {
                ensureFile(lock, lock.delete())
            }
            raf.close()
        } catch (e: Exception) {
            // If opening or locking fails, the file is deleted and recreated if it still exists.
            ensureFile(lock, if (lock.exists()) lock.delete() else false)
        }
    }

}
