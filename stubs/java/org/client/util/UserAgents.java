/*
 * Stand-in for the client SDK's user-agent helper: the system's HTTP agent plus the app's
 * package and version.
 */
package org.client.util;

import android.content.Context;

import org.zalteno.core.SdkFacade;

public final class UserAgents {

    private UserAgents() {
    }

    public static String getUserAgent(Context context) {
        String system = System.getProperty("http.agent", "Android");
        return system + " " + context.getPackageName() + "/" + SdkFacade.getVersionName();
    }
}
