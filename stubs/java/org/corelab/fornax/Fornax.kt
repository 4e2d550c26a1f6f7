/*
 * Stand-in for the Fornax store SDK: whether the app came from an app store (its installer is a
 * known store), and whether the SDK's own mode is active (it is not, here).
 */
package org.corelab.fornax

import android.content.Context

object Fornax {

    private val stores = setOf(
        "com.android.vending", "com.huawei.appmarket", "com.xiaomi.market", "com.oppo.market",
        "com.heytap.market", "com.bbk.appstore", "com.tencent.android.qqdownloader"
    )

    @Volatile
    private var installer: String? = null

    fun init(context: Context) {
        installer = try {
            context.packageManager.getInstallerPackageName(context.packageName)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    fun isAppStore(): Boolean = installer in stores

    fun isActive(): Boolean = false
}
