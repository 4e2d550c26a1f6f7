/*
 * Holds one process-wide Boolean LiveData; the private constructor makes INSTANCE the only object
 * of this type.
 */
package app.network.util;

import androidx.lifecycle.MutableLiveData;

public final class BooleanLiveData extends MutableLiveData<Boolean> {
    public static final BooleanLiveData INSTANCE = new BooleanLiveData();

    private BooleanLiveData() {
    }
}
