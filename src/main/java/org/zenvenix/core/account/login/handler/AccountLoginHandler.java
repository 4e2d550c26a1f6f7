/*
 * Logs a user in from restored arguments, either by user name or by token, and can finish a
 * user-name login with a second credential step. restore stores the Bundle before delegating to
 * the base class, and doLogin later reads it, so restore must come first or preparing ends with no
 * login. A user-name login keeps its returned user in loginUser for loginWithCredential. The token
 * and credential paths save the returned user as the session unless bind is set. Every request
 * reports onPreLogin when it starts, then onPrepareFinish followed by success or failure.
 */
package org.zenvenix.core.account.login.handler;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import org.brirotix.sdk.core.login.AbstractLoginHandler;
import org.brirotix.sdk.core.login.ContextProvider;
import org.brirotix.sdk.core.login.LoginCallback;
import org.brirotix.sdk.core.model.LoginUser;
import org.brirotix.sdk.core.session.SessionStore;
import org.quaroro.request.Listener;

public class AccountLoginHandler extends AbstractLoginHandler {
	/**
	 * Bundle given to restore, read by doLogin for user_name, nation_code, token and bind; null
	 * until restore has run.
	 */
	private Bundle arguments;

	/**
	 * User returned by a successful user-name login and reused by loginWithCredential; while null,
	 * the credential step takes the stored session user instead.
	 */
	private LoginUser loginUser;

	public AccountLoginHandler(ContextProvider contextProvider, int loginType) {
		super(contextProvider, loginType);
	}

	@Override
	protected void doLogin(final LoginCallback callback) {
		if (callback != null) { callback.onPrePrepare(loginType);}
		// Without restored arguments there is nothing to log in with, so preparing ends at once
		// and no request is sent.
		if (arguments == null) {
			if (callback != null) {
				callback.onPrepareFinish();
			}
			return;
		}
		// login by user name?
		String userName = arguments.getString("user_name");
		String nationCode = arguments.getString("nation_code");
		// A non-empty user name wins over a token, so with both present only the user-name path
		// runs; nationCode is passed on even if null.
		if (!TextUtils.isEmpty(userName)) {
			loginWithUserName(userName, nationCode, callback);
			return;
		}

		// login by token?
		String token = arguments.getString("token");
		boolean bind = arguments.getBoolean("bind");
		// If neither a user name nor a token is given, preparing finishes with no login.
		if (!TextUtils.isEmpty(token)) {
			loginWithToken(token, bind, callback);
		} else if (callback != null) {
			callback.onPrepareFinish();
		}
	}

	private void loginWithToken(String token, boolean bind, final LoginCallback callback) {
		// start login
		final LoginApi loginApi = new LoginApi(contextProvider.getContext());
		loginApi.loginByToken(token, bind, loginType, "1", new Listener<LoginUser>() {
			@Override
			public void onStart() {
				if (callback != null) { callback.onPreLogin(loginType);}
			}

			@Override
			public void onSuccess(LoginUser response) {
				// With bind set, the returned user is not written to the session, so the existing
				// session stays as it was.
				if (!bind) {
					response.saveSession(contextProvider.getContext(), true);
				}
				if (callback != null) {
					callback.onPrepareFinish();
					callback.onLoginSuccess(response);
				}
			}

			@Override
			public void onError(int code, String message) {
				if (callback != null) {
					callback.onPrepareFinish();
					callback.onLoginFailed(code, message);
				}
			}

			@Override
			public void onFinish() {

			}
		});
	}

	private void loginWithUserName(String userName, String nationCode, final LoginCallback callback) {
		// login with the user name
		final LoginApi loginApi = new LoginApi(contextProvider.getContext());
		loginApi.loginByUserName(userName, loginType, "1", nationCode, new Listener<LoginUser>() {
			@Override
			public void onSuccess(LoginUser response) {
				// keep the user for the credential step
				AccountLoginHandler.this.loginUser = response;
				// Nothing is saved to the session here; only the later credential step saves one.
				if (callback != null) {
					callback.onPrepareFinish();
					callback.onLoginSuccess(response);
				}
			}

			@Override
			public void onStart() {
				if (callback != null) { callback.onPreLogin(loginType);}
			}

			@Override
			public void onError(int code, String message) {
				if (callback != null) {
					callback.onPrepareFinish();
					callback.onLoginFailed(code, message);
				}
			}

			@Override
			public void onFinish() {

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//do nothing, doesn't need to proceed activity result.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Second step after a user-name login: sends the code together with the kept user, and its
	 * callback order and session saving match the token path.
	 */
	public void loginWithCredential(String code, boolean bind, final LoginCallback callback) {
		if (callback != null) { callback.onPrePrepare(loginType);}
		// Falls back to the user held by SessionStore when no user-name login has succeeded on
		// this instance.
		if (loginUser == null) {
			loginUser = SessionStore.getLoginUser(contextProvider.getContext());
		}
		final LoginApi loginApi = new LoginApi(contextProvider.getContext());
		loginApi.loginByCredential(loginUser, code, bind, loginType, new Listener<LoginUser>() {
			@Override
			public void onStart() {
				if (callback != null) { callback.onPreLogin(loginType);}
			}

			@Override
			public void onSuccess(LoginUser response) {
				if (!bind) {
					response.saveSession(contextProvider.getContext(), true);
				}
				if (callback != null) {
					callback.onPrepareFinish();
					callback.onLoginSuccess(response);
				}
			}

			@Override
			public void onError(int code, String message) {
				if (callback != null) {
					callback.onPrepareFinish();
					callback.onLoginFailed(code, message);
				}
			}

			@Override
			public void onFinish() {

			}
		});
	}

	@Override
	public void loginWithCode(String code, LoginCallback callback){
		// A plain code is treated as a credential with bind off, so a successful result is always
		// saved as the session.
		loginWithCredential(code, false, callback);
	}

	@Override
	public void restore(Bundle arguments, LoginCallback callback) {
		// Stored before delegating, so a doLogin that runs afterwards sees these arguments.
		this.arguments = arguments;
		super.restore(arguments, callback);
	}

}
