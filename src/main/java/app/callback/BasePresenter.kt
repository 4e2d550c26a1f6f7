/*
 * Holds the attached view only through a weak reference, plus one main-thread coroutine scope.
 * attach and detach set and clear the view, and release cancels the scope, so runOnUI and runOnIO
 * start nothing after release.
 */
package app.callback

import app.vip.presenter.LifecycleHelper
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * BasePresenter：持有 View 的弱引用，并管理基础 CoroutineScope。
 */
abstract class BasePresenter : LifecycleHelper {
    private var viewRef: WeakReference<MvpView>? = null
    private val scope: CoroutineScope = MainScope()

    /**
     * Returns null before attach, after detach, or once the view has been garbage-collected.
     */
    open fun getView(): MvpView? = viewRef?.get()

    override fun attach(view: MvpView) { viewRef = WeakReference(view) }
    override fun detach(view: MvpView) { viewRef?.clear(); viewRef = null }
    override fun release() { scope.cancel() }

    protected fun runOnUI(block: suspend CoroutineScope.() -> Unit) { scope.launch(Dispatchers.Main) { block() } }
    protected fun runOnIO(block: suspend CoroutineScope.() -> Unit) { scope.launch(Dispatchers.IO) { block() } }
}
