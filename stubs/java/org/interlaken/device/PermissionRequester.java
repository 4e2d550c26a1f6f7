/*
 * Stand-in for the device SDK's PermissionRequester: it does not show the system dialog, it only
 * records each request so the app's callers can be seen to make it.
 */
package org.interlaken.device;

import java.util.ArrayList;
import java.util.List;

public final class PermissionRequester {

    public static final List<Boolean> requests = new ArrayList<>();

    private PermissionRequester() {
    }

    public static synchronized void requestPermissions(boolean all) {
        requests.add(all);
    }
}
