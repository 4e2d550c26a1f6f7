/*
 * Adds to the binding fragment a list of lifecycle helpers, each attached once with this fragment
 * as its context provider, then detached and released when the view is destroyed.
 */
package app.vip.ui;

import app.callback.ContextProvider;
import app.vip.presenter.LifecycleHelper;

import android.content.Context;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 绑定视图生命周期
 */
public abstract class LifecycleBindingFragment<T extends ViewBinding> extends BaseBindingFragment<T> implements ContextProvider {

    /** 辅助列表 */
    private final LinkedList<LifecycleHelper> helpers = new LinkedList<>();

    /** 视图存储 */
    public Map<Integer, View> viewStore = new LinkedHashMap<>();

    @Override
    public void onDestroyView() {
        // Runs before super, so helpers are detached while the binding is still set.
        for (LifecycleHelper helper : helpers) {
            helper.detach(this);
            helper.release();
        }
        helpers.clear();
        super.onDestroyView();

        // clearViews is also reached through the superclass chain; this override empties
        // viewStore, not the inherited viewCache.
        clearViews();
    }

    /** 获得上下文 */
    @Override
    public Context getViewContext() {
        return getContext();
    }

    /** 添加辅助类 */
    protected final void addHelper(LifecycleHelper helper) {
        if (!helpers.contains(helper)) {
            helper.attach(this);
            helpers.add(helper);
        }
    }

    /** 清理视图缓存 */
    @Override
    public void clearViews() {
        viewStore.clear();
    }
}
