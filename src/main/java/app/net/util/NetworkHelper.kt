/*
 * Static helpers for signing request parameters, converting dp to pixels and checking
 * connectivity.
 */
package app.net.util

import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import app.vip.SdkCore

/**
 * 通用工具：参数签名、尺寸换算、网络状态
 */
object NetworkHelper {

    fun signParams(params: Map<String, String>): String? {
        // Any exception, including one thrown while reading the config, becomes a null result.
        return try {
            val secret = SdkCore.INSTANCE.getConfig().getSignKey()
            ParamSigner.sign(params, secret)
        } catch (e: Exception) { null }
    }

    fun dpToPx(dp: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5.
        val px = dp * Resources.getSystem().displayMetrics.density + 0.5f
        return px.toInt()
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val ni = cm.activeNetworkInfo
        return ni != null && ni.isAvailable
    }
}
