/*
 * Configuration supplied by the host. AccountSdk.getAppInfo returns it, and AccountPartApiImpl
 * reads its app ID from it.
 */
package org.brirotix.sdk.core.login;

import android.os.Bundle;

public interface AppInfo {
    String getAppName();

    String getSecret();

    boolean isDebug();

    int[] getSupportedTypes();

    String getChannelName();

    String getAppId();

    String getChannelId();

    String getHost();

    int getVersionCode();

    Bundle getExtras();
}
