/*
 * Base class for bridge operations that stores an ActionHandler reference and a handled flag, and
 * offers empty lifecycle hooks for subclasses to override.
 */
package app.bridge.base;

import app.bridge.api.ActionHandler;

/**
 * Bridge 操作的基类
 */
public abstract class AbstractBridgeAction{

    private ActionHandler handler;

    /**
     * Starts false. markHandled is the only method here that sets it, and nothing here clears it,
     * not even onReset.
     */
    protected boolean handled; //当前的操作事件是否已经被处理

    public void setHandler(ActionHandler handler) {
        this.handler = handler;
    }

    public boolean isHandled() {
        return handled;
    }

    public ActionHandler getHandler() {
        return handler;
    }

    public void markHandled() {
        handled = true;
    }

    //生命周期回调，默认为空，子类可覆盖。
    public void onPrepare() {

    }

    //生命周期回调，默认为空，子类可覆盖。
    public void onFinish(){}

    //生命周期回调，默认为空，子类可覆盖。
    public void onReset(){}

}
