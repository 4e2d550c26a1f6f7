/*
 * Builds the logged-in LoginUser from the parsed login response and the session cookies, then
 * attaches the client and server cers held in AccountSession. It broadcasts a register or login
 * action before returning the user. It depends on ServerResponseParser having already stored the
 * server cer, cookies and new-user flag for this response.
 */
package org.NorveLix.vivv.vivv.request;

import android.content.Context;
import android.text.TextUtils;

import org.n.account.core.data.AccountActionDispatcher;
import org.brirotix.sdk.core.session.SessionStore;
import org.brirotix.sdk.core.model.LoginUser;
import org.quaroro.core.account.util.AccountUtils;
import org.NorveLix.vivv.http.ApiException;
import org.NorveLix.vivv.http.JsonResponseParser;

/**
 * 登录返回数据解析
 */
public class LoginInfoLoader extends JsonResponseParser<LoginUser> {
    int accountType;

    public LoginInfoLoader(Context context,int accountType) {
        super(context);
        this.accountType = accountType;
    }

    @Override
    public LoginUser parseData(String s) throws ApiException {
        // The stored session cookies and the account type passed to the constructor go into the
        // parse together with the json.
        LoginUser user = SessionStore.parseUser(context,json
        ,AccountSession.getInstance().getCookies(),accountType);
        String cr = AccountSession.getInstance().getClientCer();
        String svr = AccountSession.getInstance().getServerCer();

        // 解析帐号出错
        if (!AccountUtils.isValidAccount(user)) {
            // -4115 marks a response that produced no valid account.
            throw new ApiException(-4115,"error parse account");
        }

        // An empty client cer leaves whatever parseUser set on the user.
        if (!TextUtils.isEmpty(cr)) {
            user.clientCer = cr;
        }

        // Only null triggers the fallback to the previously stored user's server cer; if there is
        // none, serverCer stays null.
        if (svr == null) {
            LoginUser local = SessionStore.getLoginUser(context);
            if (local != null && local.serverCer != null) {
                svr = local.serverCer;
            }
        }

        user.serverCer = svr;

        // The new_user flag stored by ServerResponseParser picks REGISTER or LOGIN; the flag reads
        // false when never set.
        if (AccountSession.getInstance().isNewUser()) {
            AccountActionDispatcher.dispatch(context, "org.njord.account.action.REGISTER");
        } else {
            AccountActionDispatcher.dispatch(context, "org.njord.account.action.LOGIN");
        }
        return user;
    }

}
