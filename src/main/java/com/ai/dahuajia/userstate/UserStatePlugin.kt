/*
 * Bridges native account and VIP state to Flutter over one method channel. Once attached to an
 * engine, the plugin answers Flutter queries such as logout, orders, VIP status and user info
 * through MethodCallHandlerImpl. It also pushes events back: VIP changes from the VipFacade
 * listener are posted to the main thread and sent as "vipStateChanged" to Flutter and to local
 * listeners, while local user-info broadcasts trigger "userStateChanged". The nullable channel
 * field is shared by the handler setup and every notify method, so pushes made before attachment
 * do nothing.
 */
package com.ai.dahuajia.userstate

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.callback.ActionCallback
import app.vip.VipFacade
import app.vip.VipState
import com.ai.account.AccountCallback
import com.ai.account.AccountManager
import com.ai.account.LogoutResult
import com.ai.dahuajia.download.AppConfig
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.zalteno.core.SdkFacade

class UserStatePlugin private constructor() : FlutterPlugin {

    /**
     * The holder object creates INSTANCE when SingletonHolder is first touched, so the plugin is
     * built lazily on the first getInstance call and only once per process.
     */
    private object SingletonHolder {
        private val INSTANCE = UserStatePlugin()
        @JvmStatic
        fun getInstance(): UserStatePlugin {
            return INSTANCE
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(): UserStatePlugin {
            return SingletonHolder.getInstance()
        }
    }
    /**
     * Stays null until onAttachedToEngine, and every outgoing invokeMethod goes through a safe
     * call on it.
     */
    private var channel: MethodChannel? = null

    /**
     * VIP 状态监听器列表。
     */
    private val listeners = mutableListOf<(VipState) -> Unit>()

    /**
     * 前端调用行为 Channel 的处理器实例。
     */
    private var handler: MethodCallHandlerImpl? = null

    /**
     * Detach undoes the same registrations: the handler, the VIP listener and the broadcast
     * receiver.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.ai.aigc_avatars/user_state")
        handler = MethodCallHandlerImpl(flutterPluginBinding.applicationContext)
        channel?.setMethodCallHandler(handler)
        VipFacade.INSTANCE.addListener(vipListener)
        LocalBroadcastManager.getInstance(flutterPluginBinding.applicationContext)
            .registerReceiver(userReceiver, IntentFilter("com.ai.account.ACTION_UPDATE_USER_INFO"))
    }

    /**
     * vipListener and userReceiver are single stored instances, so onDetachedFromEngine can remove
     * exactly the objects registered here.
     */
    private val vipListener = ActionCallback { publishState(it) }

    private val userReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            notifyUserStateChanged()
        }
    }

    /**
     * 处理 Flutter 端发来的方法调用。
     */
    private class MethodCallHandlerImpl(private val context: Context) : MethodChannel.MethodCallHandler {
        override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
            when (call.method) {
                "logout" -> {
                    // Only onSuccess replies to Flutter, with a LogoutResult built from the
                    // message and serialized to JSON; onStart and onFinish are empty.
                    AccountManager.logout(
                        SdkFacade.getContext(),
                        object : AccountCallback {
                            override fun onStart() {
                            }

                            override fun onSuccess(message: String) {
                                result.success(LogoutResult(true, message).toJson())
                            }

                            override fun onFinish() {
                            }
                        }
                    )
                }
                "showVIPDialog" -> {
                    VipFacade.INSTANCE.openVipPage(context, null)
                    // Replies false right after opening the VIP page, without waiting for anything
                    // that happens on that page.
                    result.success(false)
                }
                "getOrderList" -> {
                    // 查询订单列表（第 1 页，每页 99 条）
                    MainScope().launch {
                        // MainScope runs the reply on the main thread, withContext moves only the
                        // fetch to IO, and a null response becomes error code "1".
                        val data = withContext(Dispatchers.IO) {
                            VipFacade.INSTANCE.getOrders(1, 99)
                        }
                        data?.let {
                            result.success(it.toJsonString())
                        } ?: result.error("1", "获取订单列表失败", null)
                    }
                }
                "userInfo" -> {
                    val info = AccountManager.getUserInfo()
                    result.success(info?.toJson())
                }
                "isVip" -> {
                    // isVipUser runs on an IO coroutine, and the reply switches back to Main
                    // because Flutter channel results must be delivered on the platform thread.
                    CoroutineScope(Dispatchers.IO).launch {
                        val data = AppConfig.instance.isVipUser()
                        withContext(Dispatchers.Main) {
                            result.success(data)
                        }
                    }
                }
                "daysTimes" -> {
                    result.success(AppConfig.instance.getRefreshInterval())
                }
                "vipInfo" -> {
                    // Same pattern as isVip: the VIP state is read and converted to JSON on IO,
                    // then returned on Main.
                    CoroutineScope(Dispatchers.IO).launch {
                        val data = VipFacade.INSTANCE.getVipState().toJson()
                        withContext(Dispatchers.Main) {
                            result.success(data)
                        }

                    }
                }
                "getUserId" -> {
                    // A null user id is replaced by an empty string, so Flutter always receives a
                    // String.
                    val data = AccountManager.getUserId() ?: ""
                    result.success(data)
                }
                "getCookies" -> {
                    val data = AccountManager.getCookies(context,"")
                    result.success(data)
                }
                "userCreateFreeTimes" -> {
                    result.success(AppConfig.instance.getUserType())
                }
                else -> {
                    // Any method name not matched above is reported to Flutter as not implemented.
                    result.notImplemented()
                }
            }
        }
    }

    /**
     * 通知 Flutter：广告奖励事件。
     */
    fun notifyAdReward() {
        // The event carries no arguments.
        channel?.invokeMethod("onAdReward", null)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        handler = null
        VipFacade.INSTANCE.removeListener(vipListener)
        LocalBroadcastManager.getInstance(binding.applicationContext).unregisterReceiver(userReceiver)
    }

    /**
     * 在主线程发布 VIP 状态变更。
     */
    fun publishState(state: VipState) {
        // Posting to the main looper lets publishState be called from any thread while
        // invokeMethod still runs on the main thread.
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post {
            dispatchStateChanged(this, state)
        }
    }

    /**
     * 向 Flutter 及本地监听器派发 VIP 状态变更。
     */
    private fun dispatchStateChanged(plugin: UserStatePlugin, state: VipState) {
        // Flutter is notified first, then each local listener in list order with the same state
        // object.
        plugin.channel?.invokeMethod("vipStateChanged", state.toJson())
        for (listener in plugin.listeners) {
            listener(state)
        }
    }
    /**
     * Reads the current user info at call time, so a missing user is sent as a null argument.
     */
    fun notifyUserStateChanged() {
        val userInfo = AccountManager.getUserInfo()
        val jsonString :String? = userInfo?.toJson()
        channel?.invokeMethod("userStateChanged",jsonString)
    }
    /**
     * 广告关闭回调。
     * @param success 是否获得奖励
     */
    fun notifyAdDismiss(success: Boolean) {
        // Flutter receives a map with the single key "reward", for example {"reward": true} when
        // the reward was earned.
        channel?.invokeMethod("adDismiss", mapOf("reward" to success))
    }
}
