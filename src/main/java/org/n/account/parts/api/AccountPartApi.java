package org.n.account.parts.api;

import android.content.res.Resources;

/**
 * What other parts of the app ask the account part.
 */
public interface AccountPartApi {
    boolean checkLocaleAndUpdate(Resources resources);

    String composeCookieWithSession(String host) throws AuthFailure;

    String getAppId();

    Account getCurrentAccount();

    boolean isLogined();

    /**
     * The result arrives through the callback, not a return value.
     */
    void registerGuest(RegisterCallback callback);

    boolean windowIsTranslucent();
}
