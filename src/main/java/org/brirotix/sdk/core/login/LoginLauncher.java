/*
 * Stored by Builder.setLauncher and returned by AccountSdk.getLoginLauncher.
 */
package org.brirotix.sdk.core.login;

import android.content.Context;

public interface LoginLauncher {

    void launch(Context context, int content, String data);

}
