/*
 * Hosts a subscription web page inside a fragment and connects that page's script calls to native
 * purchase, configuration and close handling. Creating the binding binds the views, builds the
 * page URL from the presenter's page URL and fromSource, attaches a VipWebClient to drive the
 * loading bar and error overlay, and builds a WebSession with the IAP and Alex plugins. A GoodsApi
 * registered with IAPPlugin answers the page's buy, goods-list and custom commands through
 * VipCyclePayPresenter and SdkCore config. Every close path, whether a close view, back
 * navigation, a paid purchase or a "directClose" command, ends in the optional onCloseListener.
 */
package app.vip.ui;

import app.vip.sdk.analytics.AnalyticsEvent;
import app.barrage.BarrageRepository;
import app.pay.ui.BugFragmentBinding;
import app.vip.SdkCore;
import app.vip.VipInfo;
import app.vip.VipManager;
import app.vip.VipResources;
import app.vip.config.AppEnvironment;
import app.vip.presenter.VipCyclePayPresenter;
import webview.host.session.WebSession;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ai.vip.activity.WebActivity;
import com.ai.vip.bean.BarrageAndComment;
import com.chaos.plugin.iap.IAPPlugin;
import com.chaos.plugin.iap.api.GoodsApi;
import com.chaos.plugin.iap.api.IAPCommonApi;
import com.chaos.plugin.iap.model.IAPResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Ref;

import org.alex.alexplugin.AlexChaosPlugin;
import org.zalteno.core.SdkFacade;
import org.json.JSONObject;
import org.tercel.libexportedwebview.webview.SimpleBrowserCallback;
import org.tercel.libexportedwebview.webview.TercelWebView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Needs setFromSource before its binding is created and setOnCloseListener before any close path
 * can act; several paths ignore a close when no listener is set.
 */
public final class VipWebFragment extends LifecycleBindingFragment<BugFragmentBinding> {

    /**
     * Taken from the binding in bindViews; it stays null until then, which is why most lifecycle
     * methods check it first.
     */
    private TercelWebView webView;
    /**
     * Added to the page URL as the from_source query value; empty until setFromSource is called.
     */
    private String fromSource = "";
    /**
     * Set once in setupVipUrl and reused as the retry target and as the page reloaded after a
     * purchase flow finishes.
     */
    private String url = "";
    /**
     * Also registered through addHelper; the buy, goods-list and barrage handlers reach the
     * presenter through this field.
     */
    private VipCyclePayPresenter vipService;
    /**
     * Released and cleared in onDestroy.
     */
    private WebSession payPlugin;
    /**
     * The error overlay: either a layout inflated from VipInfo or the binding's own load-fail
     * layout, hidden until a load error occurs.
     */
    private View overlayView;
    private View retryView;
    private View closeButton;
    /**
     * Keyed by integer and cleared in onDestroyView; nothing in this class adds to it.
     */
    public Map<Integer, View> views = new LinkedHashMap<>();



    @Override
    public void onDestroy() {
        super.onDestroy();
        // The session is released before the web view is destroyed.
        if (payPlugin != null) {
            payPlugin.release();
        }
        payPlugin = null;
        if (webView != null) {
            webView.destroy();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the web view together with the fragment stops page work while it is hidden.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        // Sent on each resume, so coming back from another screen counts as another showing of the
        // page.
        AnalyticsEvent event = new AnalyticsEvent();
        event.setName("客户端订阅页展示");
        event.build().toDispatchable().dispatch();
    }

    @Override
    protected void onBindingCreated(BugFragmentBinding binding, Bundle savedInstanceState) {
        // Must run first: setupVipUrl reads webView when it attaches the browser callback and the
        // pay session.
        bindViews(binding);
        setupVipUrl();
        if (webView != null) {
            webView.loadUrl(url);
        }

        // The loading bar shows from the start of the first load; VipWebClient hides it on finish
        // or error.
        requireBinding().loadingBar.show();
        requireBinding().loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearViews() {
        // Only the view map is cleared; the web view and overlay references remain until the
        // fragment is destroyed.
        views.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }

    /**
     * Picks the web view and the retry, close and overlay views that VipWebClient uses when a load
     * fails.
     */
    private void bindViews(BugFragmentBinding binding) {
        webView = binding.webView;


        VipInfo vipInfo = SdkCore.INSTANCE.getConfig().getVipInfo();
        if (vipInfo != null) {
          // Without a VipInfo, the binding's own load-fail views are used instead.
          overlayView = getLayoutInflater().inflate(vipInfo.getLayoutId(), null);
            // The overlay is inflated without a parent, so it is given MATCH_PARENT params here to
            // cover the whole root.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            if (overlayView != null) {
                overlayView.setLayoutParams(layoutParams);
                overlayView.setVisibility(View.GONE);
            }
            // Added after the web view, so once made visible it is drawn above the page.
            binding.getRoot().addView(overlayView);

            // The retry and close views are looked up inside the inflated overlay by the IDs that
            // VipInfo supplies.
            retryView = overlayView == null ? null : overlayView.findViewById(vipInfo.getRetryViewId());
            closeButton = overlayView == null ? null : overlayView.findViewById(vipInfo.getCloseViewId());
        } else {
            // Falls back to the binding's views, which play the overlay, retry and close roles.
            overlayView = binding.loadFailLayout;
            retryView = binding.tvByHand;
            closeButton = binding.tvToIndicate;
        }
    }
    /**
     * Debounces page commands; the time of the last click is kept in the outer class's static
     * lastClickTime, so one guard state is shared across all fragments.
     */
    public static final class ClickGuard {



        private ClickGuard() {

        }

        /**
         * Static entry point used by the openUrl and directClose commands with the shared
         * clickGuard instance.
         */
        public static final boolean isRapidClick(ClickGuard guard) {
            return guard.checkRapidClick();
        }

        // A call within one second of the previous one counts as a rapid click.
        private final boolean checkRapidClick() {
            long current = System.currentTimeMillis();
            boolean shouldBlock = current - lastClickTime <= 1000L;
            // Updated even when a click is blocked. With clicks at 5000, 5800 and 6600 ms, the
            // second and third are each within 1000 ms of the one before and are blocked; a fourth
            // at 7700 ms passes.
            lastClickTime = current;
            return shouldBlock;
        }
    }

    /**
     * Keeps the loading bar and error overlay in step with page events and times how long the
     * target page takes to load.
     */
    public final class VipWebClient extends SimpleBrowserCallback {

        /**
         * True on creation and after each retry; it decides which branch onFirstPageLoaded takes.
         */
        private boolean firstLoad;
        /**
         * Start time of the latest load of targetUrl, used for the load-duration event.
         */
        private long pageStartTime;
        /**
         * Blocks error handling once the current page has finished; onPageStarted clears it again.
         */
        private boolean pageFinished;
        private Context context;
        /**
         * The URL this client times and reloads on retry; setupWebView passes the fragment's url.
         */
        private final String targetUrl;

        public VipWebClient(Context context, String targetUrl) {
            super();
            this.context = context;
            this.targetUrl = targetUrl;
            this.firstLoad = true;
        }

        public final Context getContext() {
            return context;
        }

        @Override
        public void onFirstPageLoaded(WebView view, String url) {
            super.onFirstPageLoaded(view, url);
            // Only the first page after creation or a retry sets up the loading state and the
            // close listener. Later first-page callbacks hide the error overlay and restart the
            // timer for the target.
            if (!firstLoad) {
                // When a reload succeeds after an error, the overlay is hidden here.
                if (overlayView != null) {
                    overlayView.setVisibility(View.GONE);
                }
                if (Objects.equals(url, targetUrl)) {
                    pageStartTime = System.currentTimeMillis();
                }
                return;
            }
            // Reasserts the loading state, since a retry may follow an error that hid it.
            requireBinding().loadingLayout.setVisibility(View.VISIBLE);
            requireBinding().loadingBar.show();

            firstLoad = false;
            // The binding's cancel view is wired only once per first load, and it goes to the same
            // close handling as the overlay's close view.
            requireBinding().cancelAccident.setOnClickListener(it -> onCloseClicked(VipWebFragment.this,it));

            if (Objects.equals(url, targetUrl)) {
                pageStartTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Any later error for this page is ignored until the next onPageStarted.
            pageFinished = true;
            requireBinding().loadingLayout.setVisibility(View.GONE);
            requireBinding().loadingBar.hide();


            // Compared as exact strings, so the duration is sent only when the finished URL equals
            // targetUrl. For example, a start at 2000 ms and a finish at 2600 ms send 600.
            if (Objects.equals(url, targetUrl)) {
                long now = System.currentTimeMillis();
                AnalyticsEvent event = new AnalyticsEvent();
                event.setName("h5订阅页请求时长");
                event.setDuration(now - pageStartTime);
                event.build().toDispatchable().dispatch();
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Reopens error handling for the new page and shows the loading bar again.
            pageFinished = false;
            requireBinding().loadingBar.show();
            requireBinding().loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Errors that arrive after the page has finished leave the page and loading state as
            // they are.
            if (!pageFinished) {
                requireBinding().loadingLayout.setVisibility(View.GONE);
                requireBinding().loadingBar.hide();

                if (overlayView != null) {
                    overlayView.setVisibility(View.VISIBLE);
                }

                // Close and retry listeners are attached only when an error is shown, so these
                // views do nothing before the first error.
                if (closeButton != null) {
                    closeButton.setOnClickListener(it -> onCloseClicked(VipWebFragment.this, it));
                }
                if (retryView != null) {
                    retryView.setOnClickListener(it -> onRetryClicked(this, VipWebFragment.this, it));
                }
            }

        }

        /**
         * Both the page's close view and the error overlay's close view call the close listener;
         * nothing happens if none is set.
         */
        private final void onCloseClicked(VipWebFragment fragment, View it) {
            Function0<Unit> onClose = fragment.getOnCloseListener();
            if (onClose != null) {
                onClose.invoke();
            }
        }

        /**
         * Sets firstLoad so the reload goes through the first-page setup again, then reloads the
         * target, shows loading and hides the overlay.
         */
        private final void onRetryClicked(VipWebClient client, VipWebFragment fragment, View it) {
            client.firstLoad = true;
            TercelWebView view = fragment.webView;
            if (view != null) {
                view.loadUrl(client.targetUrl);
            }
            requireBinding().loadingBar.show();
            requireBinding().loadingLayout.setVisibility(View.VISIBLE);

            if (fragment.overlayView != null) {
                fragment.overlayView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Attaches VipWebClient as the browser callback; it must run after url is set, because the
     * client keeps the URL it is given.
     */
    @SuppressLint({"ObsoleteSdkInt", "SetJavaScriptEnabled"})
    private void setupWebView() {
        FragmentActivity activity = getActivity();
        // With no host activity, no client is attached and the loading and error handling above
        // never runs.
        webView.setBrowserCallback(activity != null ? new VipWebClient(activity, url) : null);

    }

    /**
     * Creates the presenter, builds url, then sets up the web view and pay session in that order;
     * the pay session reads the web view's clients after the browser callback is attached.
     */
    private void setupVipUrl() {
        VipCyclePayPresenter presenter = new VipCyclePayPresenter();
        addHelper(presenter);
        vipService = presenter;
        // A null page URL becomes an empty string, so the query part is still appended.
        String pageUrl = vipService == null ? null : vipService.getPageUrl();
        if (pageUrl == null) {
            pageUrl = "";
        }
        // The URL is the presenter's page URL plus the source. For example, page URL "p" and
        // fromSource "home" give "p?from_source=home". A missing page URL leaves just
        // "?from_source=home". setFromSource must run before the binding is created, or the
        // default empty source is used.
        url = pageUrl + "?from_source=" + fromSource;
        setupWebView();
        setupPayPlugin();
    }

    /**
     * Builds a WebSession on the same web view and its clients, registers the IAP and Alex
     * plugins, then registers the GoodsApi that answers the page's purchase commands.
     */
    private void setupPayPlugin() {
        TercelWebView view = this.webView;
        WebSession plugin = new WebSession();
        payPlugin = plugin;
        plugin.setWebView(view);
        plugin.setActivity(getActivity());
        plugin.setWebViewClient(view.getTercelWebViewCient());
        plugin.setWebChromeClient(view.getTercelWebChromeClient());

        // Plugins are added before build() is called.
        plugin.addPlugin("IAP", IAPPlugin.class);
        plugin.addPlugin("Alex", AlexChaosPlugin.class);
        plugin.build();
        // The anonymous GoodsApi captures this fragment, so the page's commands act on this
        // fragment's presenter, activity and close listener.
        IAPPlugin.registerApi(new GoodsApi() {
            @Override
            public void buyGoods(int payType, String commodityCode, IAPCommonApi.IAPCallback callback) {
                // A logged-out user is sent to the login page and the purchase does not start; the
                // page's callback is not called on this path.
                if (!SdkCore.INSTANCE.getConfig().isLoggedIn()) {
                    FragmentActivity activity = VipWebFragment.this.getActivity();
                    if (activity != null) {
                        SdkCore.INSTANCE.getConfig().openLoginPage(activity, "订阅页");
                    }
                    return;
                }
                // A Ref holder lets the first callback set the start time and the second read it.
                // For example, a start at 1000 ms and a result at 1350 ms give a 350 ms duration.
                Ref.LongRef startTime = new Ref.LongRef();
                FragmentActivity hostActivity = getActivity();
                if (hostActivity != null) {
                    VipWebFragment fragment = VipWebFragment.this;
                    VipCyclePayPresenter service = fragment.vipService;
                    if (service != null) {
                        // The presenter takes five callbacks: request start, request result,
                        // payment success, payment failure, and a final one that reloads the page.
                        service.buy(hostActivity, payType, commodityCode, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                startTime.element = System.currentTimeMillis();
                                AnalyticsEvent event = new AnalyticsEvent();
                                event.setName("预请求开始");
                                event.build().toDispatchable().dispatch();
                                return Unit.INSTANCE;
                            }
                        }, new Function1<Boolean, Unit>() {
                            // The result is reported as its string form, with the time since the
                            // start callback.
                            @Override
                            public Unit invoke(Boolean result) {
                                AnalyticsEvent event = new AnalyticsEvent();
                                event.setName("预请求结果");
                                event.setType(String.valueOf(result));
                                event.setDuration(System.currentTimeMillis() - startTime.element);
                                event.build().toDispatchable().dispatch();
                                return Unit.INSTANCE;
                            }
                        }, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                // On payment success, the equity check runs first; its own
                                // callback shows the toast, closes the page and sends the
                                // broadcast.
                                VipCyclePayPresenter presenter = fragment.vipService;
                                if (presenter != null) {
                                    presenter.checkVipEquityAfterPaySuccess(new Function0<Unit>() {
                                        @Override
                                        public Unit invoke() {
                                            AnalyticsEvent event = new AnalyticsEvent();
                                            event.setName("获得权益");
                                            event.build().toDispatchable().dispatch();
                                            Activity activity = fragment.getActivity();
                                            if (activity != null) {
                                                // The toast and close happen only when the config
                                                // holds no pending purchase; otherwise the page
                                                // stays open.
                                                if (SdkCore.INSTANCE.getConfig().getPendingPurchase() == null) {
                                                    Toast.makeText(hostActivity, activity.getString(VipResources.cm_vip_get_Equity_success), Toast.LENGTH_SHORT).show();
                                                    Function0<Unit> action = fragment.getOnCloseListener();
                                                    if (action != null) {
                                                        action.invoke();
                                                    }
                                                }
                                            }
                                            // Sent through the local broadcast manager whether or
                                            // not an activity is still attached.
                                            LocalBroadcastManager.getInstance(SdkFacade.getContext()).sendBroadcast(new Intent("com.ai.vip.ACTION_VIP_PURCHASE_SUCCESS"));
                                            return Unit.INSTANCE;
                                        }
                                    });
                                }
                                // The success event is sent whether or not a presenter is present
                                // to run the equity check.
                                AnalyticsEvent event = new AnalyticsEvent();
                                event.setName("三方支付结果");
                                event.setType("成功");
                                event.build().toDispatchable().dispatch();
                                return Unit.INSTANCE;
                            }
                        }, new Function1<String, Unit>() {
                            @Override
                            public Unit invoke(String result) {
                                // The failure text from the presenter is shown to the user as is
                                // and also sent as the event category.
                                FragmentActivity activity = VipWebFragment.this.getActivity();
                                if (activity != null) {
                                    Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
                                }
                                AnalyticsEvent event = new AnalyticsEvent();
                                event.setName("三方支付结果");
                                event.setType("失败");
                                event.setCategory(result);
                                event.build().toDispatchable().dispatch();
                                return Unit.INSTANCE;
                            }
                        }, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                // Reloads the subscription page with its original URL and resets
                                // the shared barrage repository, so both reflect the new state.
                                if (fragment.webView != null) {
                                    fragment.webView.loadUrl(fragment.getUrl());
                                }
                                BarrageRepository.instance.reset();
                                return Unit.INSTANCE;
                            }
                        });
                    }
                }
            }

            // Handles the page's named commands itself; a null or unknown command is passed to
            // handlers registered in SdkCore.
            @Override
            public void customActions(String commandType, JSONObject params, IAPCommonApi.IAPCallback callback) {
                if (commandType != null) {
                    switch (commandType) {
                        case "openUrl": {
                            // Rapid taps within one second are dropped, and the shared guard
                            // covers directClose as well.
                            if (ClickGuard.isRapidClick(clickGuard)) {
                                return;
                            }
                            // A null params object leaves type null, so the privacy page opens.
                            // Params without a "type" key make getString throw, which keeps
                            // "vip_url", so the membership protocol page opens.
                            Object type = null;
                            if (params != null) {
                                type = "vip_url";
                                try {
                                    type = params.getString("type");
                                } catch (Exception e) {
                                    // keeps the default type
                                }
                            }
                            String pageUrl;
                            String title;
                            // Any type other than "vip_url" opens the privacy page.
                            if (Objects.equals(type, "vip_url")) {
                                pageUrl = SdkCore.INSTANCE.getConfig().getVipProtocolUrl();
                                title = "会员协议";
                            } else {
                                pageUrl = SdkCore.INSTANCE.getConfig().getPrivacyUrl();
                                title = "隐私协议";
                            }
                            FragmentActivity activity = VipWebFragment.this.getActivity();
                            if (activity != null) {
                                WebActivity.Companion.start(activity, pageUrl, title);
                            }
                            return;
                        }
                        // Replies with the config's isOrigin value under the "isOrigin" key.
                        case "isOrigin": {
                            HashMap<String, Object> paramsMap = new HashMap<>();
                            paramsMap.put("isOrigin", SdkCore.INSTANCE.getConfig().isOrigin());
                            callback.onResult(IAPResult.success(paramsMap));
                            return;
                        }
                        // Membership is read from VipManager state; a non-member gets a failure
                        // with an empty message.
                        case "isVip":
                            if (VipManager.INSTANCE.getState().isVip()) {
                                callback.onResult(IAPResult.success());
                            } else {
                                callback.onResult(IAPResult.fail(""));
                            }
                            return;
                        // Returns the presenter's barrage and comment lists.
                        case "getBarrageAndCommentList": {
                            VipCyclePayPresenter presenter = VipWebFragment.this.vipService;
                            List<BarrageAndComment> barrageList = presenter != null ? presenter.getBarrages() : null;
                            List<BarrageAndComment> commentList = presenter != null ? presenter.getComments() : null;

                            HashMap<String, Object> paramsMap = new HashMap<>();
                            // Succeeds when at least one list exists and includes only the keys
                            // for lists that are present; it fails only when both are null,
                            // including when there is no presenter.
                            if (barrageList != null || commentList != null) {
                                if (barrageList != null) {
                                    paramsMap.put("barrage", barrageList);
                                }
                                if (commentList != null) {
                                    paramsMap.put("comment", commentList);
                                }
                                callback.onResult(IAPResult.success(paramsMap));
                            } else {
                                callback.onResult(IAPResult.fail("获取数据异常"));
                            }
                            return;
                        }
                        // Closes without any back-navigation check, but is debounced like openUrl.
                        case "directClose": {
                            if (ClickGuard.isRapidClick(clickGuard)) {
                                return;
                            }
                            Function0<Unit> closeListener = VipWebFragment.this.getOnCloseListener();
                            if (closeListener != null) {
                                closeListener.invoke();
                            }
                            return;
                        }
                        // Both pay-enable commands reply with a boolean under the "enable" key,
                        // read from the config.
                        case "isWxPayEnable": {
                            HashMap<String, Object> paramsMap = new HashMap<>();
                            paramsMap.put("enable", SdkCore.INSTANCE.getConfig().isWxPayEnable());
                            callback.onResult(IAPResult.success(paramsMap));
                            return;
                        }
                        case "isZFBPayEnable": {
                            HashMap<String, Object> paramsMap = new HashMap<>();
                            paramsMap.put("enable", SdkCore.INSTANCE.getConfig().isZFBPayEnable());
                            callback.onResult(IAPResult.success(paramsMap));
                            return;
                        }
                        default:
                            break;
                    }
                }
                // Commands not handled here go to the registered custom actions.
                Map<?, ?> customActions = SdkCore.INSTANCE.getRegistry().getHandlers();
                // Each key is cast to String and each value to a four-argument handler. The first
                // key equal to commandType gets the activity, params, callback and close listener;
                // with no match, the callback is not called.
                if (customActions != null) {
                    for (Map.Entry<?, ?> entry : customActions.entrySet()) {
                        String action = (String) entry.getKey();
                        Function4<Context, JSONObject, IAPCommonApi.IAPCallback, Function0<Unit>, Unit> handler =
                                (Function4<Context, JSONObject, IAPCommonApi.IAPCallback, Function0<Unit>, Unit>) entry.getValue();
                        if (Objects.equals(action, commandType)) {
                            handler.invoke(VipWebFragment.this.getActivity(), params, callback, VipWebFragment.this.getOnCloseListener());
                            return;
                        }
                    }
                }
            }

            // Asks the presenter for the goods JSON and times the request from this call until
            // either reply.
            @Override
            public void godsList(JSONObject params, IAPCommonApi.IAPCallback callback) {
                long startTime = System.currentTimeMillis();
                VipCyclePayPresenter service = VipWebFragment.this.vipService;
                if (service != null) {
                    service.loadGoodJsonString(new Function1<String, Unit>() {
                        @Override
                        public Unit invoke(String list) {
                           // The goods string is passed as is under "list", together with the
                           // equity name from AppEnvironment.
                           HashMap<String, Object> paramsMap = new HashMap<>();
                           paramsMap.put("list", list);
                           paramsMap.put("equityName", AppEnvironment.EquityConfig.getEquityName());
                           callback.onResult(IAPResult.success(paramsMap));
                           AnalyticsEvent event = new AnalyticsEvent();
                           event.setType("成功");
                           event.setDuration(System.currentTimeMillis() - startTime);
                           event.build().toDispatchable().dispatch();
                           return Unit.INSTANCE;
                        }
                    }, new Function1<String, Unit>() {
                        @Override
                        public Unit invoke(String errorMsg) {
                            // A null error becomes an empty message for the page, while the event
                            // category keeps the raw value.
                            String errorMessage = errorMsg != null ? errorMsg : "";
                            callback.onResult(IAPResult.fail(errorMessage));
                            AnalyticsEvent event = new AnalyticsEvent();
                            event.setType("失败");
                            event.setDuration(System.currentTimeMillis() - startTime);
                            event.setCategory(errorMsg);
                            event.build().toDispatchable().dispatch();
                            return Unit.INSTANCE;
                        }
                    });
                }
            }

            // Both availability checks always report true.
            @Override
            public boolean isSupport() {
                return true;
            }

            @Override
            public boolean isInstalled() {
                return true;
            }
        });
    }


    /**
     * Static, so every ClickGuard check in the process compares against one shared timestamp; it
     * starts at zero, so the first check passes.
     */
    private static long lastClickTime;


    /**
     * The single guard instance; its private constructor prevents any other.
     */
    public static final ClickGuard clickGuard = new ClickGuard();

    /**
     * Has an effect only when called before the binding is created, since url is built once in
     * setupVipUrl.
     */
    public final void setFromSource(String source) {
        this.fromSource = source;
    }

    /**
     * Goes back in the web view's history when it can. Otherwise it asks the page whether back is
     * allowed and closes unless the page answers exactly "false".
     */
    public final void onBackPressed() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                // evaluateJavascript returns the value as a JSON string, so an undefined flag
                // comes back as "null" and leads to a close.
                webView.evaluateJavascript("javascript:window.chaosWebViewGoBackEnable", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (!"false".equals(value)) {
                            Function0<Unit> onClose = VipWebFragment.this.getOnCloseListener();
                            if (onClose != null) {
                                onClose.invoke();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Used by the purchase flow's final callback to reload the same page.
     */
    public final String getUrl() {
        return this.url;
    }

    /**
     * The binding is inflated without the container.
     */
    @Override
    protected BugFragmentBinding inflateBinding(LayoutInflater inflater, ViewGroup container) {
        return BugFragmentBinding.inflate(inflater);
    }

    /**
     * The listener is shared by every close path, including close views, back navigation, the
     * directClose command, custom handlers and a completed purchase.
     */
    public final void setOnCloseListener(Function0<Unit> listener) {
        this.onCloseListener = listener;
    }

    public final Function0<Unit> getOnCloseListener() {
        return this.onCloseListener;
    }

    /**
     * Null until set; each path checks for null and does nothing if it is missing.
     */
    private Function0<Unit> onCloseListener;
}
