package app.vip.presenter;

import app.callback.ContextProvider;

/** 生命周期辅助类 */
public interface LifecycleHelper {

    /** 加载 */
    void attach(ContextProvider provider);

    /** 卸载 */
    void detach(ContextProvider provider);

    /** 释放 */
    void release();
}
