/*
 * Supplies the context for login handlers; implemented by ActivityContext and NoOpActivityContext.
 */
package org.brirotix.sdk.core.login;

import android.content.Context;

public interface ContextProvider {

    Context getContext();

}
