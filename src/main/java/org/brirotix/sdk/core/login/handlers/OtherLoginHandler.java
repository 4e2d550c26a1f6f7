package org.brirotix.sdk.core.login.handlers;

import org.brirotix.sdk.core.login.ContextProvider;

/**
 * The web-token login (type 15): a token login whose body the type selects.
 */
public class OtherLoginHandler extends TokenLoginHandler {

    /**
     * Behaves exactly as the token login with the given type.
     */
    public OtherLoginHandler(ContextProvider contextProvider, int loginType) {
        super(contextProvider, loginType);
    }
}
