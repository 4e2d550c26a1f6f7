/*
 * Hosts a refund web page in a WebView and connects it to native order and refund logic. On
 * creation it loads either the default refund page or a url passed in the intent extras, and only
 * the default page gets a JS bridge and a RefundPresenter. The page drives the flow through named
 * bridge actions: fetch the first page of orders, fetch more, copy an order id, submit a refund or
 * go back. Fetched orders are cached in one list that each fetch extends and refund submission
 * searches, and the whole list goes back to the page as JSON after every fetch. LoadingWebClient
 * drives a spinner and loading label while pages load.
 */
package com.ai.vip.activity

import plugin.bridge.PluginResult
import app.vip.presenter.RefundPresenter
import app.pay.ui.RefundH5Binding
import app.vip.VipManager
import app.vip.VipResources
import app.vip.ViewIds
import app.vip.config.AppEnvironment.EquityConfig
import webview.host.session.WebSession
import plugin.bridge.BridgeCallback

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.ai.vip.bean.VipOrder
import com.ai.vip.view.WhiteProgressBar
import com.google.gson.Gson

import org.zalteno.core.SdkFacade
import org.alex.alexplugin.AlexChaosPlugin
import org.json.JSONObject
import org.tercel.libexportedwebview.webview.TercelWebView
import org.tercel.libexportedwebview.webview.BrowserCallback

class RefundH5Activity : BaseBindingActivity<RefundH5Binding>() {
    private var webView: TercelWebView? = null
    private var jsBridge: WebSession? = null

    /**
     * Cache of every order fetched since the last refresh; submitRefund looks orders up here by
     * id, so an order must have been fetched before it can be refunded.
     */
    private val orders: MutableList<VipOrder> by lazy { mutableListOf<VipOrder>() }
    private var orderService: RefundPresenter? = null
    /**
     * Default page, replaced in onViewCreated when the intent carries a non-empty url extra.
     */
    private var url: String = EquityConfig.refundPageUrl()
    private var progressBar: WhiteProgressBar? = null
    private var titleText: TextView? = null
    private var titleBarLayout: RelativeLayout?= null


    override fun inflateBinding(inflater: LayoutInflater): RefundH5Binding {
        return RefundH5Binding.inflate (inflater)
    }
    /**
     *  初始化View
     */
    private fun initViews() {
        webView = findViewById(ViewIds.lite_browser_view)

        titleText = findViewById(ViewIds.titlebar_text)

        titleBarLayout = findViewById(ViewIds.title_bar_layout)

        progressBar = findViewById(ViewIds.circle_progress_bar)
        // Reassigns titleText to the loading label, so from here on titleText is the view
        // LoadingWebClient shows and hides, not the title bar text.
        titleText = findViewById(ViewIds.tv_loading)
        findViewById<View>(ViewIds.titlebar_left)?.setOnClickListener { view ->
            onTitleBackClick(view)
        }
        titleBarLayout?.visibility = View.GONE
    }

    /**
     *  初始化 WebView
     */
    private fun initWebView() {
        webView?.setBrowserCallback(LoadingWebClient(this))
        webView?.settings?.mediaPlaybackRequiresUserGesture = false
    }

    override fun onViewCreated(binding: RefundH5Binding, savedInstanceState: Bundle?) {
        initViews()
        initWebView()

        // A missing extra and an empty one both give an empty string: no "url" extra gives "", so
        // the bridge and presenter are created and the default refund page loads; a non-empty
        // extra loads that page with no bridge, so handleJsAction is never reached.
        val extra = intent.extras
        val url = extra?.getString("url") ?: ""
        if (url.isEmpty()) {
            initJsBridge()
            orderService = RefundPresenter()
        } else this.url = url

        webView?.loadUrl(this.url)
    }

    override fun onBackPressed() {
        // Clearing on every back press means a later submission finds no order until the page
        // triggers a refresh or load-more again.
        orders.clear()
        // Walks the WebView history first and finishes the activity only when there is none.
        if (webView != null && webView!!.canGoBack()) webView?.goBack() else {
            finish()

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Nulling the bridge here turns later jsBridge?. dispatches from pending callbacks into
        // no-ops.
        jsBridge?.release()
        jsBridge = null
        webView?.destroyView()
    }

    /**
     *  initJsBridge
     */
    private fun initJsBridge() {
        // Must run after initViews, since the session captures webView and that view's own clients
        // before build().
        val view = webView
        jsBridge = WebSession()
        jsBridge?.apply {
            setWebView(view)
            setActivity(this@RefundH5Activity)
            setWebViewClient(view?.tercelWebViewCient)
            setWebChromeClient(view?.tercelWebChromeClient)
            addPlugin("Alex", AlexChaosPlugin::class.java)
            // Every call the page makes through the bridge is routed to handleJsAction.
            setBridge { action, params, cb -> handleJsAction(this@RefundH5Activity, action, params, cb) }
            build()
        }
    }

    /**
     *  处理 JS 发来的动作
     */
    private fun handleJsAction(activity: RefundH5Activity, action: String?, params: JSONObject, callback: BridgeCallback?): String? {
        // Each known action is only posted to the UI thread, so the OK callback and the sync
        // string below go back before the work runs; a null or unknown action does nothing but
        // still gets the OK result.
        when (action) {
            "on_loadmore" -> activity.runOnUiThread { loadMoreOrders(activity) }
            "init_success_task" -> activity.runOnUiThread { refreshOrders(activity) }
            "copywrite" -> activity.runOnUiThread { copyOrderId(params, activity) }
            "js_submit" -> activity.runOnUiThread { submitRefund(params, activity) }
            "on_back" -> activity.runOnUiThread { backOnUi(activity) }
        }
        val result = PluginResult(PluginResult.PluginResultStatus.OK, "callback result")
        callback?.sendResult(result)
        return "sync result js use promise read"
    }

    /**
     *  回退
     */
    private fun backOnUi(activity: RefundH5Activity) {
        activity.goBack()
    }

    /**
     *  提交订单
     */
    private fun submitRefund(params: JSONObject, activity: RefundH5Activity) {
        // Expects the payload nested under a "params" object; opt* calls turn missing string
        // fields into empty strings and a missing reason into 0.
        params.getJSONObject("params").let {
            val orderId = it.optString("orderId")
            val userName = it.optString("userName")
            val phone = it.optString("phone")
            val reason =
                it.optInt("reason")
            val productName = it.optString("productName")
            val suggest = it.optString("suggest")

            // Only an order already in the cache can be refunded; with no match a network error
            // toast is shown and the page receives no refund-state event.
            val order = activity.orders.firstOrNull { order -> order.orderId == orderId }
            if (order != null) {
                activity.orderService?.requestRefund(order, userName, phone, productName, reason, suggest)  { success, message ->
                    if (success) {
                        activity.runOnUiThread{
                            // On success the VIP state is fetched again and the cache emptied, so
                            // the page must fetch orders again before another submission.
                            VipManager.INSTANCE.fetchVipInBackground()
                            Toast.makeText(activity, "提交成功！", Toast.LENGTH_LONG).show()
                        // 退款成功后清空订单列表
                        activity.orders.clear()
                            }
                    } else {
                        activity.runOnUiThread { showNetError(activity) }
                    }
                    // 告知JS退款结果
                    activity.jsBridge?.dispatchCustomAction("action_to_js_refund_state", JSONObject().put("refund", success)){

                    }
                }
            } else {
                activity.runOnUiThread { showNetError(activity) }
            }
        }
    }

    /**
     *  发送appName
     */
    private fun sendAppName() {
        // Sends the app's name to the page as a custom action; called at the end of refreshOrders.
        jsBridge?.dispatchCustomAction("action_to_js_app_name", JSONObject().put("app_name", resources.getString(VipResources.app_name))){
        }
    }

    /**
     *  加载更多
     */
    private fun loadMoreOrders(activity: RefundH5Activity) {
        activity.orderService?.loadMoreOrders({ pageData ->
            activity.orders.addAll(pageData.dataList)
            val ordersJson = Gson().toJson(activity.orders)
            activity.jsBridge?.dispatchCustomAction("action_to_js_order_list", JSONObject().put("orderList", ordersJson)){
            }
            // An empty page means there is nothing more to load; the list is still sent before the
            // toast.
            if(pageData.dataList.isEmpty()){
                activity.runOnUiThread {
                    Toast.makeText(
                        activity,
                        SdkFacade.getContext().getString(VipResources.cm_vip_order_no_more),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }, { code -> Toast.makeText(activity, code, Toast.LENGTH_LONG).show() })
    }

    /**
     *  刷新订单
     */
    private fun refreshOrders(activity: RefundH5Activity) {
        // Clearing before the request makes a refresh replace the cache rather than extend it.
        activity.orders.clear()
        activity.orderService?.refreshOrders( { pageData ->
            activity.orders.addAll(pageData.dataList)
            val ordersJson = Gson().toJson(activity.orders)
            activity.jsBridge?.dispatchCustomAction("action_to_js_order_list", JSONObject().put("orderList", ordersJson)){

            }
            if(pageData.dataList.isEmpty()){
                activity.runOnUiThread { Toast.makeText(activity,"没有更多记录了",Toast.LENGTH_LONG).show() }
            }
        }, { code -> Toast.makeText(activity, code, Toast.LENGTH_LONG).show() })
        // Runs right after the request is issued, not after its result arrives.
        activity.sendAppName()
    }

    /**
     *  显示网络错误
     */
    private fun showNetError(activity: RefundH5Activity) {
        Toast.makeText(activity, SdkFacade.getContext().getString(VipResources.cm_vip_net_not_ok), Toast.LENGTH_LONG).show()
    }

    /**
     *  拷贝订单ID
     */
    private fun copyOrderId(params: JSONObject, activity: RefundH5Activity) {
        val orderId = params.getJSONObject("params").optString("orderId")
        activity.copyToClipboard(activity, orderId)
    }

    /**
     *  复制到剪切板
     */
    private fun copyToClipboard(context: Context, text: String) {
        val manager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Places the order id on the system clipboard as plain text labelled "id", then confirms
        // with a toast.
        val data = ClipData.newPlainText("id", text)
        manager.setPrimaryClip(data)
        Toast.makeText(
            this,
            SdkFacade.getContext().getString(VipResources.cm_vip_order_copy_success),
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     *  点击事件返回
     */
    private fun onTitleBackClick(view: View) {
        // Shares the back path with the system back key, so the cache is cleared here too.
        goBack()
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    private fun goBack() {
        onBackPressed()
    }

    /**
     * 状态监听处理
     */
    private inner class LoadingWebClient(val context: Context) : BrowserCallback() {

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // The hide is delayed by 1000 ms and reads progressBar and titleText again when it
            // runs.
            progressBar?.let { bar ->
                bar.postDelayed({
                    progressBar?.hide()
                    titleText?.visibility = View.GONE
                }, 1000)
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Each page start shows the spinner and the loading label again, which onPageFinished
            // hides.
            progressBar?.show()
            titleText?.visibility = View.VISIBLE
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Keeps the base class's url handling unchanged.
            return super.shouldOverrideUrlLoading(view, url)
        }
    }
}
