/*
 * Broadcasts attribution results through one shared java.util.Observable. setChanged must come
 * first, because notifyObservers does nothing while the changed flag is clear. AttributionObserver
 * narrows the untyped update into a typed one.
 */
package com.ai.dahuajia.iapbridge

import java.util.Observable
import java.util.Observer

/**
 * 归因结果的通知中心。
 */
object AttributionObservable : Observable() {

    fun notifyAttribution(attr: AttributionManager.UserAttr) {
        setChanged()
        notifyObservers(attr)
    }

    fun addAttributionObserver(observer: AttributionObserver) {
        addObserver(observer)
    }

    abstract class AttributionObserver : Observer {
        final override fun update(o: Observable?, arg: Any?) {
                // Both casts throw if the observer is notified by another Observable or with a
                // non-UserAttr argument.
                update(o as AttributionObservable, arg as AttributionManager.UserAttr)
        }

        abstract fun update(o: AttributionObservable, attr: AttributionManager.UserAttr)
    }
}
