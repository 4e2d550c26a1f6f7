/*
 * Turns the resume/pause, hidden-change and user-visible-hint callbacks into one visible/invisible
 * signal, so subclasses can defer work until the fragment is actually shown. dispatchVisible fires
 * only when every condition holds and any LazyFragment parent is visible, calling onVisible and
 * then onFirstVisible the first time or onAfterVisible after that. Both directions cascade to
 * child LazyFragments.
 */
package app.vip.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 懒加载 Fragment */
public class LazyFragment extends Fragment implements LazyLifecycle {

    /** 视图缓存 */
    public Map<Integer, View> viewCache;

    /** 是否首次加载 */
    private boolean firstLoad = true;

    /** 是否可见 */
    private boolean visibleToUser;

    /** 构造函数 */
    public LazyFragment() {
        super();
        viewCache = new LinkedHashMap<>();
    }

    /** 获取可见状态 */
    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    /** 可见状态回调 */
    public void onVisible() {
        LazyLifecycle.LazyHooks.onVisible(this);
    }

    /** 首次可见回调 */
    public void onFirstVisible() {
        LazyLifecycle.LazyHooks.onFirstVisible(this);
    }

    /** 后续可见回调 */
    public void onAfterVisible() {
        LazyLifecycle.LazyHooks.onAfterVisible(this);
    }

    /** 不可见回调 */
    public void onInvisible() {
        LazyLifecycle.LazyHooks.onInvisible(this);
    }

    /** 派发可见 */
    private  void dispatchVisible() {
        Fragment parent = getParentFragment();
        // A child does not become visible on its own while its LazyFragment parent is invisible;
        // the parent dispatches to it once the parent itself becomes visible.
        if (parent != null && parent instanceof LazyFragment
                && !((LazyFragment) parent).isVisibleToUser()) {
            return;
        }
        // The !visibleToUser test stops a second firing when onResume and setUserVisibleHint(true)
        // both arrive.
        if (isResumed() && !isHidden() && getUserVisibleHint() && !visibleToUser) {
            visibleToUser = true;
            onVisible();
            // Example: in a pager, a resumed page with hint false stays silent; hint true then
            // gives onVisible and onFirstVisible; a later pause and resume give onInvisible, then
            // onVisible and onAfterVisible.
            if (firstLoad) {
                firstLoad = false;
                onFirstVisible();
            } else {
                onAfterVisible();
            }
            notifyChildrenVisible();
        }
    }

    /** 派发不可见 */
    private void dispatchInvisible() {
        // Unlike showing, hiding has no parent check.
        if (visibleToUser) {
            visibleToUser = false;
            onInvisible();
            notifyChildrenInvisible();
        }
    }

    /** 通知子存活 */
    private void notifyChildrenVisible() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof LazyFragment) {
                ((LazyFragment) fragment).dispatchVisible();
            }
        }
    }

    /** 通知子失活 */
    private void notifyChildrenInvisible() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof LazyFragment) {
                ((LazyFragment) fragment).dispatchInvisible();
            }
        }
    }

    /** 在隐藏变化 */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            dispatchInvisible();
        } else {
            dispatchVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchInvisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchVisible();
    }

    /** 在可见性变化 */
    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        if (isVisible) {
            dispatchVisible();
        } else {
            dispatchInvisible();
        }
    }

    /** 清理视图 */
    public void clearViews() {
        viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Calls the overridable clearViews, so a subclass override decides which cache is emptied.
        clearViews();
    }
}
