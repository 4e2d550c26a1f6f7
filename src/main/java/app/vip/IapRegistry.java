/*
 * Keeps one process-wide map from action name to a four-argument handler that takes an activity, a
 * JSON payload, an IAP callback and a completion function. The map is created on the first
 * registerHandler call and read through getHandlers.
 */
package app.vip;

import android.app.Activity;

import com.chaos.plugin.iap.api.IAPCommonApi;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * VIP模块动作处理器注册表（对外统一入口）
 * <p>
 * 用于注册自定义动作的处理器，并按动作名进行索引。
 */
public final class IapRegistry {

    public static final IapRegistry INSTANCE = new IapRegistry();

    /**
     * Stays null until the first registerHandler call, so getHandlers returns null before any
     * handler is registered.
     */
    private static ConcurrentHashMap<String, Function4<Activity, JSONObject, IAPCommonApi.IAPCallback, Function0<Unit>, Unit>> handlers;

    private IapRegistry() {}

    // ==================== 处理器管理 ====================

    public final void registerHandler(
        String actionName,
        Function4<? super Activity, ? super JSONObject, ? super IAPCommonApi.IAPCallback, ? super Function0<Unit>, Unit> handler
    ) {
        if (handlers == null) {
            handlers = new ConcurrentHashMap<>();
        }
        ConcurrentHashMap concurrentHashMap = handlers;
        if (concurrentHashMap != null) {
            // put replaces any handler already stored under the same name, so the last
            // registration wins; ConcurrentHashMap throws NullPointerException on a null name or
            // handler.
            Function4 previous = (Function4) concurrentHashMap.put(actionName, handler);
        }
    }

    public final ConcurrentHashMap<String, Function4<Activity, JSONObject, IAPCommonApi.IAPCallback, Function0<Unit>, Unit>> getHandlers() {
        return handlers;
    }
}
