/*
 * Shows a web page in a WebView under a title bar, taking the URL and title from the intent extras
 * that start puts in. onViewCreated sets up the toolbar and WebView settings, then attaches
 * LoadingWebViewClient and PopupWebChromeClient. LoadingWebViewClient shows a loading view when a
 * page starts and hides it 600 ms after the page finishes. PopupWebChromeClient sends new-window
 * requests back into the same WebView. The back key walks the WebView history before closing the
 * activity, and onDestroy tears the WebView down before the superclass runs.
 */
package com.ai.vip.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import app.vip.ResourceIds
import app.core.vip.VipColors
import app.vip.VipResources
import app.pay.ui.BaseWebBinding
import app.net.util.NetworkHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.webview.QMUIWebView
import com.qmuiteam.qmui.widget.webview.QMUIWebViewClient

/**
 * H5页面
 */
class WebActivity : BaseBindingActivity<BaseWebBinding>() {
    companion object {
        /**
         * 打开网页
         * @param url 链接地址
         * @param title 标题
         */
        fun start(context: Context, url: String, title: String) {
            // The keys "url" and "title" must match the keys read in onViewCreated, or the page
            // and title come up empty.
            val intent = Intent(context, WebActivity::class.java).apply {
                putExtras(bundleOf("url" to url, "title" to title))
            }
            // No new-task flag is added, so the context is expected to be an Activity.
            context.startActivity(intent)
        }
    }

    /**
     * The binding supplies the toolbar, webView and emptyView used throughout this class.
     */
    override fun inflateBinding(inflater: LayoutInflater): BaseWebBinding {
        return BaseWebBinding.inflate(inflater)
    }

    /**
     * 监听返回键
     */
    override fun onBackPressed() {
        // Each back press pops one history entry, and the activity closes only once no history is
        // left.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 释放资源
     */
    override fun onDestroy() {
        // The WebView is first removed from its parent, so it is no longer attached when destroy()
        // runs at the end of this block.
        binding.webView.apply {
            (parent as ViewGroup).removeView(this)
            stopLoading()
            settings.javaScriptEnabled = false
            clearHistory()
            clearView()
            removeAllViews()
            destroy()
        }
        // The superclass runs last, after the WebView has been torn down.
        super.onDestroy()
    }

    /**
     * 初始化标题栏和WebView
     */
    @SuppressLint("SetJavaScriptEnabled", "ObsoleteSdkInt")
    override fun onViewCreated(binding: BaseWebBinding, savedInstanceState: Bundle?) {
        // 设置亮色状态栏
        QMUIStatusBarHelper.translucent(this)
        // Together with translucent above, this draws dark status bar icons over the light page.
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        // 设置TopBar
        binding.toolbar.run {
            // A missing title falls back to an empty string.
            setTitle(intent.extras?.getString("title") ?: "").run {
                setTextColor(ContextCompat.getColor(this@WebActivity, VipColors.cm_vip_color_black))
                // The 19 dp size is converted to pixels by NetworkHelper.dpToPx before it is
                // passed on.
                setTextSize(NetworkHelper.dpToPx(19f))
                setTitleGravity(Gravity.CENTER_VERTICAL)
            }
            // The close button finishes the activity at once, unlike the back key, which goes
            // through the page history first.
            addLeftBackImageButton().run {
                setImageResource(ResourceIds.cm_base_ic_close_black)
                setOnClickListener {
                    finish()
                }
            }
        }

        // 设置WebView
        binding.webView.run {
            settings.run {
                javaScriptEnabled = true
                setRenderPriority(WebSettings.RenderPriority.HIGH)
                setGeolocationEnabled(false)
                setSupportZoom(false)
                loadWithOverviewMode = true
                builtInZoomControls = true
                layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
                useWideViewPort = true
                // Multiple-window support, together with javaScriptCanOpenWindowsAutomatically, is
                // what lets PopupWebChromeClient.onCreateWindow receive new-window requests.
                setSupportMultipleWindows(true)
                supportMultipleWindows()
                allowFileAccess = false
                pluginState = WebSettings.PluginState.ON
                javaScriptCanOpenWindowsAutomatically = true
                allowContentAccess = true
                textZoom = 100
                cacheMode = WebSettings.LOAD_DEFAULT
                databaseEnabled = true
                domStorageEnabled = true
                // Applied only on API levels above 17.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    mediaPlaybackRequiresUserGesture = true
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Compatibility mode lets an HTTPS page load some HTTP subresources; this
                    // setting exists from API 21.
                    mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                }
            }
            // The activity is passed so the client can resolve string resources.
            webViewClient = LoadingWebViewClient(binding, this@WebActivity)
            // Here this is the QMUIWebView itself, so links from popups load into this same view.
            webChromeClient = PopupWebChromeClient(this)
            // A missing or empty URL leaves the WebView blank under the toolbar.
            intent.extras?.getString("url")?.also {
                if (it.isNotEmpty()) {
                    binding.webView.loadUrl(it)
                }
            }
        }
    }

    /**
     * 显示和隐藏loading的代理
     */
    class LoadingWebViewClient(
        private val binding: BaseWebBinding,
        private val activity: WebActivity
    ) : QMUIWebViewClient(true, true) {

        /**
         * 页面开始加载时
         */
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Called on every page start, including redirects, with the loading string as its
            // text.
            binding.emptyView.show(
                true,
                activity.getString(VipResources.cm_vip_loading),
                null,
                null,
                null
            )
        }

        /**
         * 页面加载完成后
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // The hide is posted 600 ms after onPageFinished, so the loading view stays up briefly
            // after the page finishes.
            binding.emptyView.postDelayed({
                binding.emptyView.hide()
            }, 600)
        }
    }

    /**
     * 新窗口的链接在当前WebView中打开
     */
    class PopupWebChromeClient(private val webView: QMUIWebView) : WebChromeClient() {
        /**
         * Returning true tells WebView that a window was created, and the Message carries a
         * transport that needs the new view.
         */
        override fun onCreateWindow(
            view: WebView,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message
        ): Boolean {
            // The popup is never added to the view tree; only its client matters, because that
            // client catches the popup's first navigation.
            val popupView = WebView(view.context).apply {
                webViewClient = PopupWebViewClient(webView)
            }
            (resultMsg.obj as WebView.WebViewTransport).webView = popupView
            // Sending the message hands popupView to WebView, which then navigates it to the
            // requested URL.
            resultMsg.sendToTarget()
            return true
        }

        class PopupWebViewClient(private val webView: QMUIWebView) : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                // The popup's target URL is loaded in the main WebView instead of the popup.
                webView.loadUrl(request.url.toString())
                // The popup has done its part: release it. Returning true stops it from loading
                // the URL itself, so every new window opens in the main WebView.
                view.destroy()
                return true
            }

        }
    }

}
