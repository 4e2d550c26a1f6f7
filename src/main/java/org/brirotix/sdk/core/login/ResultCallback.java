/*
 * Takes a login type and a data bundle; stored by Builder.setResultCallback.
 */
package org.brirotix.sdk.core.login;

import android.os.Bundle;

public interface ResultCallback {
   void onResult(int loginType, Bundle data);
}
