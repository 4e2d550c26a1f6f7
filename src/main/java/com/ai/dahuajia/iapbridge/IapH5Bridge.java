/*
 * Singleton that answers three named requests from the purchase SDK's H5 page. register installs
 * AppConfigProvider as the SDK configuration and registers one handler per request name. Each
 * handler holds this instance as its receiver and reaches a private implementation through a
 * static call method. Every implementation builds a map, passes it to the callback as
 * IAPResult.success and returns, and none of them reads the activity, the JSON argument or the
 * responder callback.
 */
package com.ai.dahuajia.iapbridge;

import android.app.Activity;

import com.chaos.plugin.iap.api.IAPCommonApi;
import com.chaos.plugin.iap.model.IAPResult;

import app.vip.SdkCore;
import app.vip.SessionHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.HashMap;

import org.json.JSONObject;

public final class IapH5Bridge {

    public static final IapH5Bridge instance = new IapH5Bridge();

    private IapH5Bridge() {
    }

    private final void getCurrentGirlUrl(
            Activity activity,
            JSONObject jsonObject,
            IAPCommonApi.IAPCallback result,
            Function0<Unit> jsBridgeResponderCallback
    ) {
        HashMap<String, Object> map = new HashMap<>();
        // The page gets the current value of SessionHolder's session under the "url" key.
        map.put("url", SessionHolder.INSTANCE.getSession());
        result.onResult(IAPResult.success(map));
    }

    private final void isShowDetention(
            Activity activity,
            JSONObject jsonObject,
            IAPCommonApi.IAPCallback result,
            Function0<Unit> jsBridgeResponderCallback
    ) {
        HashMap<String, Object> detentionInfo = new HashMap<>();
        // The answer is fixed at true, so the detention prompt is requested every time.
        detentionInfo.put("show", true);
        result.onResult(IAPResult.success(detentionInfo));
    }

    private final void getValueAddedPurchaseServiceAgreementUrl(
            Activity activity,
            JSONObject jsonObject,
            IAPCommonApi.IAPCallback result,
            Function0<Unit> jsBridgeResponderCallback
    ) {
        HashMap<String, Object> map = new HashMap<>();
        // Matches AppConfigProvider.getVipProtocolUrl, so both must change together.
        map.put("url", "https://app-provider.example/policy/app/custom_options.html");
        result.onResult(IAPResult.success(map));
    }

    // Entry points used by the handler classes to reach the private methods above.
    public static final void callIsShowDetention(
            IapH5Bridge bridge,
            Activity activity,
            JSONObject jsonObject,
            IAPCommonApi.IAPCallback result,
            Function0 jsBridgeResponderCallback
    ) {
        bridge.isShowDetention(activity, jsonObject, result, jsBridgeResponderCallback);
    }

    public static final void callGetCurrentGirlUrl(
            IapH5Bridge bridge,
            Activity activity,
            JSONObject jsonObject,
            IAPCommonApi.IAPCallback result,
            Function0 jsBridgeResponderCallback
    ) {
        bridge.getCurrentGirlUrl(activity, jsonObject, result, jsBridgeResponderCallback);
    }

    public static final void callValueAddedAgreementUrl(
            IapH5Bridge bridge,
            Activity activity,
            JSONObject jsonObject,
            IAPCommonApi.IAPCallback result,
            Function0 jsBridgeResponderCallback
    ) {
        bridge.getValueAddedPurchaseServiceAgreementUrl(activity, jsonObject, result, jsBridgeResponderCallback);
    }

    public final void register() {
        // The configuration is set before any handler is added.
        SdkCore.INSTANCE.setConfig(new AppConfigProvider());
        // Each handler is registered under a name that matches the name passed to its constructor.
        SdkCore.INSTANCE.getRegistry().registerHandler(
                "getCurrentGirlUrl",
                new CurrentGirlUrlHandler(this)
        );
        SdkCore.INSTANCE.getRegistry().registerHandler(
                "getValueAddedPurchaseServiceAgreementUrl",
                new ValueAddedUrlHandler(this)
        );
        SdkCore.INSTANCE.getRegistry().registerHandler(
                "isShowDetention",
                new IsShowDetentionHandler(this)
        );
    }
}
