/*
 * Singleton entry point that holds the AppConfig supplied by the host app and hands out the
 * VipFacade and IapRegistry singletons. setConfig must run before getConfig, which throws
 * IllegalArgumentException while no config has been set.
 */
package app.vip;

import kotlin.Unit;

/**
 * VIP SDK核心
 * <p>
 * 提供VIP SDK的核心功能：
 * 1. 统一门面 (VipFacade)
 * 2. 处理器注册（IapRegistry）
 * 3. 配置管理
 */
public final class SdkCore {

    public static final SdkCore INSTANCE = new SdkCore();

    private static AppConfig config;

    private SdkCore() {}

    // ==================== 对外统一门面 ====================

    /**
     * 获取VIP功能门面
     */
    public final VipFacade getVipFacade() {
        return VipFacade.INSTANCE;
    }

    // ==================== 处理器注册 ====================

    /**
     * 获取处理器注册表
     */
    public final IapRegistry getRegistry() {
        return IapRegistry.INSTANCE;
    }

    public final void setConfig(AppConfig appConfig) {
        config = appConfig;
        // The config is stored before the VipManager calls run, so any getConfig reached from them
        // sees the new config instead of throwing.
        VipManager.INSTANCE.restoreState();
        VipManager.INSTANCE.observeState();
    }

    public final AppConfig getConfig() {
        AppConfig appConfig = config;
        if (appConfig == null) {
            // 未设置配置时抛出
            throw new IllegalArgumentException(Unit.INSTANCE.toString());
        } else {
            return appConfig;
        }
    }

}
