package run;

import org.junit.Rule;
import testing.FreshProcess;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quavavo.notification.window.HeadsUpFloatWindow;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The run harness: starts the program in Robolectric, drives the job named by -Djob as a user
 * would, prints what happened and saves a picture under target/. Left out of the test run;
 * started by {@code mvn -B -q test -Prun -Djob=NAME}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Runner {

    @Rule
    public final FreshProcess process = new FreshProcess();

    @Test
    public void run() throws Exception {
        // With no -Djob the name is empty, which falls to the default branch. That branch throws
        // and lists the valid names.
        String job = System.getProperty("job", "");
        switch (job) {
            case "startup":
                startup();
                break;
            case "headsup":
                headsUp();
                break;
            case "web":
                web();
                break;
            case "vip":
                vip();
                break;
            case "refund":
                refund();
                break;
            case "ad":
                ad();
                break;
            case "login":
                login();
                break;
            case "flutter":
                flutter();
                break;
            case "crash":
                crash();
                break;
            default:
                throw new IllegalArgumentException("unknown job: '" + job + "' (startup, headsup, web, vip, refund, ad, login, flutter, crash)");
        }
    }

    private void headsUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RemoteViews views = new RemoteViews(app.getPackageName(), android.R.layout.simple_list_item_1);
        views.setTextViewText(android.R.id.text1, "Your avatar is ready - tap to see it");
        Notification notification = new Notification.Builder(app, "default")
                .setContentIntent(PendingIntent.getActivity(app, 0, new Intent(Intent.ACTION_VIEW), PendingIntent.FLAG_IMMUTABLE))
                .build();
        HeadsUpFloatWindow window = new HeadsUpFloatWindow(app, views, notification);
        window.setOnDismissListener(() -> System.out.println("headsup: dismissed"));
        window.show();
        // 500 ms of main-looper time lets work posted by show() run before the card is counted and
        // drawn.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // One child means the card view was added to the window.
        System.out.println("headsup: shown, card added: " + (window.getChildCount() == 1));
        // The width is fixed at 1080 and the height is left free, so the picture is as tall as the
        // card plus a 40 px margin.
        save(window, 1080, "headsup");
        window.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        // getNextStartedActivity gives null when no intent was sent, so a printed null means the
        // tap did not fire the content intent.
        System.out.println("headsup: tapped, content intent sent: " + org.robolectric.Shadows.shadowOf(app).getNextStartedActivity());
    }

    private void web() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.ai.vip.activity.WebActivity.Companion.start(app, "https://pages.example/privacy.html", "隐私政策");
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        android.app.Activity page = org.robolectric.Robolectric.buildActivity(com.ai.vip.activity.WebActivity.class, intent).setup().get();
        android.webkit.WebView web = page.findViewById(com.chatandroid.dhjaigptcts.R.id.web_view);
        // Robolectric loads nothing, so the page start is played by hand to put the page into its
        // loading state before the picture is taken.
        org.robolectric.Shadows.shadowOf(web).getWebViewClient().onPageStarted(web, "https://pages.example/privacy.html", null);
        System.out.println("web: opened " + org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl() + ", loading");
        saveScreen(page, "web");
    }

    /** The subscription and account stand-ins in base_host.prop, and a user logged in as a guest. */
    private server.SubscriptionServer vipHost() throws Exception {
        server.SubscriptionServer server = testing.SubscriptionHost.start();
        testing.AccountHost.start();
        testing.AccountHost.loginAsGuest();
        System.out.println("logged in as guest " + com.ai.account.AccountManager.getUserId());
        return server;
    }

    /** Calls the page bridge as the page would and returns what the page is given. */
    private static String pageCall(android.webkit.WebView web, String service, String action, String args, String id) throws Exception {
        // The bridge is the object the page registers as "_nativeWindow". The string that init()
        // returns is parsed as an int and passed as exec's last argument, as a page call would.
        webview.host.JsBridge bridge = (webview.host.JsBridge) org.robolectric.Shadows.shadowOf(web).getJavascriptInterface("_nativeWindow");
        bridge.exec(service, action, args, id, Integer.parseInt(bridge.init()));
        String answer = "";
        // An answer arrives either as a loaded URL or as evaluated JavaScript containing the call
        // id. Each of up to 200 rounds advances the looper 50 ms and sleeps 10 ms for background
        // threads. A URL counts only if it holds the id; otherwise the last evaluated script is
        // taken. After a timeout the last script without the id, or "", is returned.
        for (int i = 0; i < 200 && !answer.contains(id); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            String url = org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl();
            String js = org.robolectric.Shadows.shadowOf(web).getLastEvaluatedJavascript();
            answer = (url != null && url.contains(id)) ? url : js != null ? js : "";
        }
        return answer;
    }

    private void vip() throws Exception {
        server.SubscriptionServer server = vipHost();
        Application application = RuntimeEnvironment.getApplication();
        app.vip.VipFacade.INSTANCE.openVipPage(application, "home");
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(application).getNextStartedActivity();
        android.app.Activity page = org.robolectric.Robolectric.buildActivity(com.ai.vip.activity.VipBuyActivity.class, intent).setup().get();
        // Idling once more runs work that the activity posted during setup, before the loaded URL
        // is read.
        ShadowLooper.idleMainLooper();
        android.webkit.WebView web = page.findViewById(com.chatandroid.dhjaigptcts.R.id.webView);
        System.out.println("vip: page " + org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
        saveScreen(page, "vip");
        System.out.println("vip: godsList -> " + pageCall(web, "IAP", "godsList", "{}", "IAP1"));
        pageCall(web, "IAP", "buyGoods", "{\"payType\":2,\"code\":\"g_month\"}", "IAP2");
        // Waits up to 100 rounds of 50 ms looper time for a toast to appear.
        for (int i = 0; i < 100 && org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        System.out.println("vip: buyGoods by Alipay -> toast '" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                + "', orders on the server " + server.orders());
        server.web.shutdown();
    }

    private void refund() throws Exception {
        server.SubscriptionServer server = vipHost();
        app.order.SignedRequest vip = new app.order.SignedRequest(null,
                app.vip.config.AppEnvironment.EquityConfig.INSTANCE.getPayUrl(), null, null);
        vip.buildSignature("g_month", null, "ch1", false);
        vip.buildSignature("g_year", null, "ch1", false);
        server.markPaid("o1001");
        Application application = RuntimeEnvironment.getApplication();
        app.vip.VipFacade.INSTANCE.openRefundPage(application);
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(application).getNextStartedActivity();
        android.app.Activity page = org.robolectric.Robolectric.buildActivity(com.ai.vip.activity.RefundH5Activity.class, intent).setup().get();
        android.webkit.WebView web = page.findViewById(com.chatandroid.dhjaigptcts.R.id.lite_browser_view);
        System.out.println("refund: page " + org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
        // The ids passed are the names the answers are expected under. After each call the last
        // evaluated JavaScript shows what the page was given.
        pageCall(web, "BasePlugin", "customAction", "{\"action\":\"init_success_task\",\"data\":{}}", "action_to_js_order_list");
        System.out.println("refund: init_success_task -> " + org.robolectric.Shadows.shadowOf(web).getLastEvaluatedJavascript());
        pageCall(web, "BasePlugin", "customAction", "{\"action\":\"js_submit\",\"data\":{\"params\":{\"orderId\":\"o1001\",\"reason\":1}}}", "action_to_js_refund_state");
        System.out.println("refund: js_submit -> " + org.robolectric.Shadows.shadowOf(web).getLastEvaluatedJavascript());
        saveScreen(page, "refund");
        server.web.shutdown();
    }

    private void ad() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The file of reward ad ids is written before the ad set-up below runs, so it can be read
        // during that set-up.
        try (java.io.FileWriter out = new java.io.FileWriter(new File(application.getFilesDir(), "free_use_ap.prop"))) {
            out.write("rew_result_gm_id=gm_result\nrew_result_am_id=am_result\n");
        }
        com.blankj.utilcode.util.vivv.V1i();
        // A plain activity is created and resumed, so a foreground screen exists while the ad is
        // requested; its class is printed at the end.
        android.app.Activity screen = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Each callback is a Kotlin function type, so each lambda returns kotlin.Unit.INSTANCE
        // explicitly.
        com.ai.dahuajia.ads.AdLoader.INSTANCE.requestAd(2, "run", 5000L,
                () -> { System.out.println("ad: ready, showing"); return kotlin.Unit.INSTANCE; },
                () -> { System.out.println("ad: reward delivered"); return kotlin.Unit.INSTANCE; },
                () -> { System.out.println("ad: closed"); return kotlin.Unit.INSTANCE; },
                () -> { System.out.println("ad: failed"); return kotlin.Unit.INSTANCE; });
        System.out.println("ad: requested");
        ShadowLooper.idleMainLooper();
        System.out.println("ad: on " + screen.getClass().getSimpleName());
    }

    private void login() throws Exception {
        server.AccountServer server = testing.AccountHost.start();
        Application application = RuntimeEnvironment.getApplication();
        com.ai.account.ui.ThirdLoginActivity.Companion.startActivity(application, "run", null);
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(application).getNextStartedActivity();
        android.app.Activity page = org.robolectric.Robolectric.buildActivity(com.ai.account.ui.ThirdLoginActivity.class, intent).setup().get();
        ((android.widget.EditText) page.findViewById(com.ai.account.R.id.input_phone)).setText("13800000000");
        ((android.widget.CheckBox) page.findViewById(com.ai.account.R.id.agree)).setChecked(true);
        // The phone number is entered and the agreement ticked before the code is requested.
        page.findViewById(com.ai.account.R.id.get_code).performClick();
        testing.AccountHost.await(() -> server.sentCodes.containsKey("13800000000"));
        String code = server.sentCodes.get("13800000000");
        System.out.println("login: code texted to 13800000000: " + code);
        ((android.widget.EditText) page.findViewById(com.ai.account.R.id.code_editor)).setText(code.substring(0, 3));
        saveScreen(page, "login");
        ((android.widget.EditText) page.findViewById(com.ai.account.R.id.code_editor)).append(code.substring(3));
        testing.AccountHost.await(page::isFinishing);
        System.out.println("login: page closed, user " + com.ai.account.AccountManager.getUserInfo().toJson()
                + ", cookie " + com.ai.account.AccountManager.getCookies(application, ""));
        server.web.shutdown();
    }

    /** Plays the Flutter engine: attaches the user-state plugin and sends it the front end's calls. */
    private void flutter() throws Exception {
        server.SubscriptionServer vip = vipHost();
        // This messenger lets send() deliver calls to the plugin's handler, and it keeps what the
        // plugin sends back in sentToFlutter.
        io.flutter.plugin.common.BinaryMessenger engine = new io.flutter.plugin.common.BinaryMessenger();
        com.ai.dahuajia.userstate.UserStatePlugin.getInstance().onAttachedToEngine(
                new io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), engine));
        for (String method : new String[]{"getUserId", "userInfo", "getCookies", "isVip", "vipInfo", "daysTimes",
                "userCreateFreeTimes", "getOrderList", "showVIPDialog", "logout", "nope"}) {
            final String[] answer = new String[1];
            // answer[0] holds whichever of the three callbacks fires, and await below waits until
            // one of them has.
            engine.send("com.ai.aigc_avatars/user_state", new io.flutter.plugin.common.MethodCall(method, null),
                    new io.flutter.plugin.common.MethodChannel.Result() {
                        @Override public void success(Object result) { answer[0] = String.valueOf(result); }
                        @Override public void error(String code, String message, Object details) { answer[0] = "error " + message; }
                        @Override public void notImplemented() { answer[0] = "not implemented"; }
                    });
            testing.AccountHost.await(() -> answer[0] != null);
            System.out.println("flutter: " + method + " -> " + answer[0]);
        }
        ShadowLooper.idleMainLooper(); // the user-state broadcast after the logout
        for (io.flutter.plugin.common.MethodCall call : engine.sentToFlutter) {
            System.out.println("flutter: sent to Flutter " + call.method + " " + call.arguments);
        }
        vip.web.shutdown();
    }

    /**
     * A fresh install starting: App is attached and created as the system does it, with the
     * activation stand-in; each start-up step is printed when its effect shows.
     */
    private void startup() throws Exception {
        Application base = RuntimeEnvironment.getApplication();
        server.ActivationServer activation = new server.ActivationServer().start();
        // The file is opened for appending, so existing lines stay. The leading newline makes sure
        // upload_host starts a line of its own.
        try (java.io.FileWriter out = new java.io.FileWriter(new File(base.getFilesDir(), "base_host.prop"), true)) {
            out.write("\nupload_host=" + activation.host() + "\n");
        }
        // Clearing the consent and attribution preferences makes this a first start with nothing
        // saved.
        base.getSharedPreferences("UserPrivacy", 0).edit().clear().commit();
        base.getSharedPreferences("UserAttribution", 0).edit().clear().commit();
        FreshProcess.clearState();
        // The provider is set to null, so the "ads started" step can see it being set again during
        // start-up.
        sdk.launch.dispatch.Dispatcher.getInstance().setProvider(null);
        // The handler in place before App starts is kept, so the crash-handler step can see it
        // being replaced.
        Thread.UncaughtExceptionHandler systemHandler = Thread.getDefaultUncaughtExceptionHandler();

        com.ai.dahuajia.App started = new com.ai.dahuajia.App();
        // attachBaseContext is protected on ContextWrapper, so it is called through reflection.
        // That keeps the system's order of attach first, then onCreate.
        java.lang.reflect.Method attach = android.content.ContextWrapper.class.getDeclaredMethod("attachBaseContext", android.content.Context.class);
        attach.setAccessible(true);
        attach.invoke(started, base.getBaseContext());
        System.out.println("startup: attachBaseContext: SDK facade ready (" + org.zalteno.core.SdkFacade.getVersionName()
                + ", app " + org.zalteno.core.SdkFacade.getAppName() + "), WebView directory checked");
        started.onCreate();
        System.out.println("startup: onCreate: main process " + com.ai.dahuajia.process.ProcessChecker.INSTANCE.checkMainProcess(started)
                + ", store " + com.ai.dahuajia.StoreChecker.INSTANCE.getStoreType(started)
                + ", stats endpoints " + org.eventstat.core.EventStat.getConfig().getEventsUrl()
                + ", upload endpoints " + org.obnoren.device.DeviceManager.getProvider().getUploadHost());
        System.out.println("startup: privacy consent " + com.ai.dahuajia.iapbridge.PrivacyConsent.instance.isAgreed(base)
                + ", no saved attribution: waiting for the first one");
        // A LinkedHashMap keeps the steps in insertion order. Each step is printed once, the first
        // time its check holds, and is then removed.
        java.util.Map<String, java.util.function.BooleanSupplier> steps = new java.util.LinkedHashMap<>();
        steps.put("privacy SDKs: consent recorded", () -> com.ai.dahuajia.iapbridge.PrivacyConsent.instance.isAgreed(base));
        steps.put("device registered with the activation stand-in", () -> !activation.registrations.isEmpty());
        steps.put("monitoring: crash handler installed", () -> Thread.getDefaultUncaughtExceptionHandler() != systemHandler);
        steps.put("modules: stats agent, account part and login callback started", () ->
                org.brirotix.sdk.parts.AccountPartRegistry.get() != null && com.ai.account.UiCallbackHolder.getCallback() != null);
        steps.put("VIP config and page handlers registered", () -> app.vip.SdkCore.INSTANCE.getRegistry().getHandlers().containsKey("isShowDetention"));
        steps.put("attribution saved", () -> com.ai.dahuajia.iapbridge.AttributionManager.instance.getSavedAttr(base) != null);
        steps.put("attribution applied: ads started", () -> sdk.launch.dispatch.Dispatcher.getInstance().getProvider() != null);
        // Up to 100 rounds, each sleeping 20 ms and advancing the main looper 200 ms. Steps still
        // unseen at the end are listed.
        for (int i = 0; i < 100 && !steps.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            for (java.util.Iterator<java.util.Map.Entry<String, java.util.function.BooleanSupplier>> it = steps.entrySet().iterator(); it.hasNext(); ) {
                java.util.Map.Entry<String, java.util.function.BooleanSupplier> step = it.next();
                if (step.getValue().getAsBoolean()) {
                    System.out.println("startup: " + step.getKey());
                    it.remove();
                }
            }
        }
        System.out.println("startup: attribution applied " + com.ai.dahuajia.iapbridge.AttributionManager.instance.getSavedAttr(base)
                + (steps.isEmpty() ? "" : "; not seen: " + steps.keySet()));
        activation.web.shutdown();
    }

    /** A worker thread crashes under the app's crash set-up; the upload page opens and uploads. */
    private void crash() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The uncaught exception goes to whatever default handler the app has installed. join()
        // waits until the thread has ended.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("run: a worker thread failed");
        }, "worker");
        worker.start();
        worker.join();
        File log = new File(application.getFilesDir(), "crash/worker/crash.log");
        System.out.println("crash: " + log + " written: " + log.exists() + ", first lines:");
        // subList(0, 3) throws if the log has fewer than three lines.
        System.out.println(String.join("\n", java.nio.file.Files.readAllLines(log.toPath()).subList(0, 3)));
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(application).getNextStartedActivity();
        System.out.println("crash: started " + intent.getComponent().getClassName() + ", process killed: "
                + org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
        android.app.Activity page = org.robolectric.Robolectric.buildActivity(org.crashrecovery.service.CrashUploadActivity.class, intent).setup().get();
        saveScreen(page, "crash");
        // The upload button's click must start a service, and that service's class name is
        // printed.
        page.findViewById(org.obnotix.handler.R.id.cr_button_upload).performClick();
        System.out.println("crash: upload tapped, service started: "
                + org.robolectric.Shadows.shadowOf(application).getNextStartedService().getComponent().getClassName());
    }

    /** The activity's window at 1080x1920, written to target/NAME.png. */
    static void saveScreen(android.app.Activity activity, String name) throws Exception {
        // The decor view is measured and laid out exactly at 1080 × 1920, so the picture always
        // has that size whatever Robolectric's screen is.
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative, so the file lands under target/ of the working directory.
        File out = new File("target/" + name + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println(name + ": picture " + out.getAbsolutePath());
    }

    /** Lays the view out at the given width on a grey screen and writes target/NAME.png. */
    static void save(View view, int width, String name) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Math.max(1, …) keeps the bitmap from having a zero height, which createBitmap rejects.
        // The extra 40 px gives a 20 px margin above and below the view.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), Math.max(1, view.getHeight()) + 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0x60, 0x64, 0x6b));
        // Moving the canvas down 20 px leaves the top margin grey and centres the view vertically
        // in the picture.
        canvas.translate(0, 20);
        view.draw(canvas);
        File out = new File("target/" + name + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println(name + ": picture " + out.getAbsolutePath());
    }
}
