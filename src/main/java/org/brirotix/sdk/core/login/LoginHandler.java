/*
 * Defines the operations of a login handler and a factory that chooses an implementation by login
 * type. create wraps the context in a ContextProvider and hands it to createFor. createFor rejects
 * types that LoginTypeChecker does not allow and maps each remaining type to one handler class.
 */
package org.brirotix.sdk.core.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.brirotix.sdk.core.error.LoginNotAllowedException;
import org.zenvenix.core.account.login.handler.AccountLoginHandler;
import org.zenvenix.core.account.login.handler.AltCodeLoginHandler;
import org.zenvenix.core.account.login.handler.CodeLoginHandler;
import org.zenvenix.core.account.login.handler.MobileLoginHandler;
import org.brirotix.sdk.core.login.handlers.OtherLoginHandler;
import org.zenvenix.core.account.login.handler.SimpleLoginHandler;
import org.zenvenix.core.account.login.handler.ThirdPartyLoginHandler;
import org.brirotix.sdk.core.login.handlers.TokenLoginHandler;
import org.brirotix.sdk.core.util.LoginTypeChecker;

public interface LoginHandler {

    void login(LoginCallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void loginWithCode(String code, LoginCallback callback);

    void restore(Bundle savedBundle, LoginCallback callback);

    public static class LoginHandlerFactory {

        public static LoginHandler create(Context context, int loginType) throws LoginNotAllowedException {
            ContextProvider contextProvider;
            // Type 11 gets NoOpActivityContext, so its context need not be an Activity, and
            // starting activities or requesting permissions through the provider does nothing.
            // Every other type casts the context to Activity.
            if (loginType == 11) {
                contextProvider = new NoOpActivityContext(context);
            } else {
                contextProvider = new ActivityContext(context);
            }
            return createFor(contextProvider, loginType);
        }

        public static LoginHandler createFor(ContextProvider contextProvider, int loginType) throws LoginNotAllowedException {
            // Types that are not allowed throw here, before any handler is built.
            if (!LoginTypeChecker.isAllowed(loginType)) {
                throw new LoginNotAllowedException (loginType, "not allow login");
            }

            // The mapping is fixed: for example, 3 gives TokenLoginHandler and 12 gives
            // CodeLoginHandler.
            switch (loginType) {
                case 3:
                    return new TokenLoginHandler(contextProvider,loginType);
                case 7:
                    return new ThirdPartyLoginHandler(contextProvider,loginType);
                case 8:
                    return new SimpleLoginHandler(contextProvider,loginType);
                case 9:
                    return new AccountLoginHandler(contextProvider,loginType);
                case 11:
                    return new AltCodeLoginHandler(contextProvider, loginType);
                case 12:
                    return new CodeLoginHandler(contextProvider, loginType);
                case 14:
                    return new MobileLoginHandler(contextProvider, loginType);
                case 15:
                    return new OtherLoginHandler(contextProvider, loginType);
            }
            // A type that passes the check but has no case above yields null instead of an
            // exception.
            return null;
        }
    }
}
