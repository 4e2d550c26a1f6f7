package app.vip;

import app.callback.ActionCallback;

import com.ai.vip.activity.RefundNavigator;
import com.ai.vip.activity.VipBuyNavigator;
import com.ai.vip.bean.PageData;
import com.ai.vip.bean.VipOrder;

import android.content.Context;

/**
 * VIP模块对外统一门面
 * <p>
 * 聚合 VipManager 的核心能力，提供对外友好的接口
 * <p>
 * 使用示例：
 * <pre>
 * // 获取当前VIP状态
 * VipState state = VipFacade.INSTANCE.getVipState();
 * 
 * // 查询订单列表
 * PageData<VipOrder> orders = VipFacade.INSTANCE.getOrders(1, 10);
 * 
 * // 监听VIP状态变化
 * VipFacade.INSTANCE.addListener(callback);
 * </pre>
 */
public final class VipFacade {

    /**
     * Single shared instance; every method forwards to VipManager.INSTANCE.
     */
    public static final VipFacade INSTANCE = new VipFacade();

    private VipFacade() {
        // 私有构造，防止实例化
    }

    /**
     * 获取当前VIP状态
     */
    public final VipState getVipState() {
        // Returns the state object held by VipManager, which callers can observe for changes.
        return VipManager.INSTANCE.getState();
    }

    /**
     * 分页查询VIP订单列表
     *
     * @param page     页码
     * @param pageSize 每页大小
     * @return 订单分页数据
     */
    public final PageData<VipOrder> getOrders(int page, int pageSize) {
        // Page number and page size go to VipManager unchanged; this method does no range checks.
        return VipManager.INSTANCE.queryOrders(page, pageSize);
    }

    /**
     * 添加VIP状态变化监听器
     */
    public final void addListener(ActionCallback callback) {
        // The callback is registered with VipManager; removing it needs the same callback
        // instance.
        VipManager.INSTANCE.addListener(callback);
    }

    /**
     * 移除VIP状态变化监听器
     */
    public final void removeListener(ActionCallback callback) {
        VipManager.INSTANCE.removeListener(callback);
    }

    /**
     * 刷新VIP状态
     */
    public final void refresh() {
        VipManager.INSTANCE.refreshVip();
    }

    /**
     * 启动：刷新VIP状态
     */
    public final void start() {
        VipManager.INSTANCE.refreshVip();
    }

    /**
     * 打开退款页面
     */
    public final void openRefundPage(Context context) {
        RefundNavigator.launch(context);
    }

    /**
     * 打开VIP购买页面
     */
    public final void openVipPage(Context context, String fromSource) {
        VipBuyNavigator.launch(context, fromSource);
    }
}
