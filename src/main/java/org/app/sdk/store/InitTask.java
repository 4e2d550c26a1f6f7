package org.app.sdk.store;

import org.zalteno.core.SdkFacade;

/** Runs once the store is open: records the tag list and the first-use time. */
final class InitTask {

    void execute() {
        PrefStore.saveTagList(SdkFacade.getTagList());
        // Only the first run stores the time; later runs keep the first value.
        if (!PrefStore.hasKey("key_first_use_a_l_time")) {
            PrefStore.putLong("key_first_use_a_l_time", System.currentTimeMillis());
        }
    }
}
