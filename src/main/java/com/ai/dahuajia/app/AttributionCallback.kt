/*
 * Serves as the attribution callback passed to the query in AppInitializer. A non-null result is
 * the only guard, so the first result is kept, saved and broadcast, and every later result is
 * dropped.
 */
package com.ai.dahuajia.app

import com.ai.dahuajia.iapbridge.AttributionManager
import com.ai.dahuajia.iapbridge.AttributionObservable
import org.zalteno.core.SdkFacade

/** 归因回调：首次回调持久化 attribution，后续忽略。 */
internal object AttributionCallback : (AttributionManager.UserAttr) -> Unit {
    override fun invoke(attr: AttributionManager.UserAttr) {
        if (AppInitializer.attributionResult != null) return
        // The result is stored before saving and notifying, so any repeat call during those steps
        // is already ignored.
        AppInitializer.attributionResult = attr
        AttributionManager.instance.saveUserAttr(SdkFacade.getContext(), attr)
        AttributionObservable.notifyAttribution(attr)
    }
}
