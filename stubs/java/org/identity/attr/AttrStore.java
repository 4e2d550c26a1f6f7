/*
 * Stand-in for the identity SDK's attribution store: the attribution the activation server gave
 * (kept in PrefStore by the channel activation), -1 while there is none yet.
 */
package org.identity.attr;

import org.app.sdk.store.PrefStore;

public final class AttrStore {

    private AttrStore() {
    }

    public static int getDefaultAttr() {
        return PrefStore.getRegAttrInfo();
    }
}
