/*
 * Wraps IapH5Bridge's private getCurrentGirlUrl as a four-argument Kotlin function object, so the
 * SDK handler registry can call it. invoke casts the untyped arguments and passes them to handle,
 * which goes through IapH5Bridge.callGetCurrentGirlUrl with the receiver stored at construction.
 */
package com.ai.dahuajia.iapbridge;

import android.app.Activity;

import com.chaos.plugin.iap.api.IAPCommonApi;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.FunctionReferenceImpl;

import org.json.JSONObject;

final class CurrentGirlUrlHandler extends FunctionReferenceImpl implements Function4 {
    @Override
    public Object invoke(Object arg1, Object arg2, Object arg3, Object arg4) {
        // The casts throw ClassCastException if the registry passes arguments in any other order
        // or of any other type.
        handle(
                (Activity) arg1,
                (JSONObject) arg2,
                (IAPCommonApi.IAPCallback) arg3,
                (Function0) arg4
        );
        // Function4 must return a value, so Unit stands for the absence of a result.
        return Unit.INSTANCE;
    }

    public final void handle(
            Activity activity,
            JSONObject jsonObject,
            IAPCommonApi.IAPCallback result,
            Function0<Unit> jsBridgeResponderCallback
    ) {
        // receiver is the field inherited from the Kotlin callable reference, set by the
        // constructor.
        IapH5Bridge.callGetCurrentGirlUrl(
                (IapH5Bridge) receiver,
                activity,
                jsonObject,
                result,
                jsBridgeResponderCallback
        );
    }

    CurrentGirlUrlHandler(Object receiver) {
        // Arity 4, the receiver, the owning class, the method name and its JVM signature describe
        // the target. The signature must list Activity, JSONObject, IAPCallback and Function0 with
        // a void return, in the same order as the method.
        super(
                4,
                receiver,
                IapH5Bridge.class,
                "getCurrentGirlUrl",
                "getCurrentGirlUrl(Landroid/app/Activity;Lorg/json/JSONObject;Lcom/chaos/plugin/iap/api/IAPCommonApi$IAPCallback;Lkotlin/jvm/functions/Function0;)V",
                0
        );
    }
}
