/*
 * Keeps one process-wide VIP state, made of a flag and an end time, and forwards its changes to
 * registered callbacks. refreshVip either resets the state to 0/0 when there is no usable login,
 * or starts a background fetch whose result goes through updateVip. updateVip is the single
 * writer: it records an event, updates the shared state and persists it, and restoreState reads
 * the same stored keys back. State and listeners are static and so shared by every caller, and
 * listeners hear state notifications only after observeState has been called.
 */
package app.vip;

import app.base.EventTracker;
import app.callback.ActionCallback;
import app.vip.config.AppEnvironment.EquityConfig;
import app.order.OrderRequester;
import app.order.SignedRequest;
import app.net.util.PrefsHelper;

import bolts.Task;

import com.ai.vip.bean.PageData;
import com.ai.vip.bean.RightsAndInterests;
import com.ai.vip.bean.VipOrder;

import kotlin.Unit;

import org.zalteno.core.SdkFacade;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Observable;

/**
 * VIP 管理器
 */
public final class VipManager {

    /** 单例引用 */
    public final static VipManager INSTANCE = new VipManager();

    /** 当前状态 */
    private static VipState state = new VipState();

    /** 监听器列表 */
    private static final List<ActionCallback> listeners = new CopyOnWriteArrayList<>();

    private VipManager() {}

    /** 重置 VIP 信息 */
    private void resetVip() {
        updateVip(0, 0L);
    }

    /** 刷新 */
    public void refreshVip() {
        String token = SdkCore.INSTANCE.getConfig().getToken();
        // Not being logged in, a null token or an empty token each lead to the reset; updateVip
        // then does nothing if the state is already 0/0.
        if (!SdkCore.INSTANCE.getConfig().isLoggedIn() || token == null || token.length() <= 0) {
            resetVip();
        } else {
            fetchVipInBackground();
        }
    }

    /** 观察状态 */
    public void observeState() {
        // Bridges the Observable to the callback list; each callback receives the shared state
        // object, not the notification argument.
        state.addObserver(VipManager::notifyListeners);
    }

    private static void notifyListeners(Observable observable, Object arg) {
        // The list is copy-on-write, so this loop runs over a snapshot even if callbacks are added
        // or removed from another thread meanwhile.
        for (ActionCallback hook : listeners) {
            hook.accept(state);
        }
    }

    /** 获取当前状态 */
    public VipState getState() {
        return state;
    }

    /** 恢复状态 */
    public void restoreState() {
        // Both reads default to 0 when nothing was saved, so a fresh install starts as non-VIP
        // with end time 0.
        int newState = PrefsHelper.getInt(PrefsHelper.valueSaveKeyName, SdkFacade.getContext(), PrefsHelper.stringSaveKeyName, 0);
        state.setState(newState);
        long newEndTime = PrefsHelper.getLong(PrefsHelper.valueSaveKeyName, SdkFacade.getContext(), PrefsHelper.editKeyName, 0L);
        state.setEndTime(newEndTime);
    }

    /** 在后台获取 VIP 信息 */
    public void fetchVipInBackground() {
        SignedRequest requestData = new SignedRequest(null, null, null, EquityConfig.INSTANCE.getRightsUrl());
        // Returns at once; the result is applied later through updateVip on a background thread.
        Task.callInBackground(() -> syncVipInfo(requestData));
    }

    private static Unit syncVipInfo(SignedRequest requestData) {
        try {
            // When not logged in, a null or non-empty token resets the state to 0/0 without a
            // request; only a logged-in user or an empty token reaches the request.
            if (!SdkCore.INSTANCE.getConfig().isLoggedIn()) {
                if (SdkCore.INSTANCE.getConfig().getToken() == null) {
                    INSTANCE.updateVip(0, 0L);
                    return Unit.INSTANCE;
                }
                String token = SdkCore.INSTANCE.getConfig().getToken();
                // 未登录且令牌非空时重置
                if (token.length() > 0) {
                    INSTANCE.updateVip(0, 0L);
                    return Unit.INSTANCE;
                }
            }
            RightsAndInterests rightsAndInterests = requestData.getUserInfo();
            if (rightsAndInterests != null) {
                INSTANCE.updateVip(rightsAndInterests.getHas(), rightsAndInterests.getEndTime());
            }
        } catch (Exception ignored) {}
        return Unit.INSTANCE;
    }

    /** 更新状态 */
    public void updateVip(int newState, long newEndTime) {
        // Only a real change is applied: calling with (1, 5000) while the state already holds (1,
        // 5000) records no event and writes nothing.
        if (newState != state.getState() || newEndTime != state.getEndTime()) {
            if (newState == 1) {
                EventTracker.trackEvent(
                        "VIPUser",
                        null, null, null, null, null, null, null, "true",
                        null, null, null, null, null, null, null, null,
                        130814, null
                );
            } else {
                EventTracker.trackEvent(
                        "VIPUser",
                        null, null, null, null, null, null, null, "false",
                        null, null, null, null, null, null, null, null,
                        130814, null
                );
            }
            state.setState(newState);
            state.setEndTime(newEndTime);
            // Stored under the keys restoreState reads, so the last applied values survive a
            // restart.
            PrefsHelper.putInt(PrefsHelper.valueSaveKeyName, SdkFacade.getContext(), PrefsHelper.stringSaveKeyName, newState);
            PrefsHelper.putLong(PrefsHelper.valueSaveKeyName, SdkFacade.getContext(), PrefsHelper.editKeyName, newEndTime);
        }
    }

    /** 查询订单列表 */
    public PageData<VipOrder> queryOrders(int page, int count) {
        PageData<VipOrder> requestData = null;
        try {
            OrderRequester requester = new OrderRequester(null, EquityConfig.INSTANCE.ordersUrl());
            requestData = requester.queryOrders(page, count);
        } catch (Exception ignored) {}
        // Null when the request throws, so callers must handle a missing page.
        return requestData;
    }

    /** 添加监听器 */
    public void addListener(ActionCallback listener) {
        // Duplicates are not rejected; a callback added twice is invoked twice, and each
        // removeListener call drops one copy.
        listeners.add(listener);
    }

    /** 移除监听器 */
    public void removeListener(ActionCallback listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
}
