/*
 * Only provides LazyHooks, whose static methods are empty defaults that LazyFragment's visibility
 * callbacks call unless a subclass overrides them.
 */
package app.vip.ui;

/** 懒加载生命周期 */
public interface LazyLifecycle {

    /** 可见状态回调 */
    final class LazyHooks
    {
        public static void onVisible(LazyLifecycle thiz) { }

        public static void onFirstVisible(LazyLifecycle thiz) { }

        public static void onAfterVisible(LazyLifecycle thiz) { }

        public static void onInvisible(LazyLifecycle thiz) { }

    }
}
