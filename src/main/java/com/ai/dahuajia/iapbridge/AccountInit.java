/*
 * Holds a single instance whose init passes the context and a new DownloadApiImpl to the account
 * manager.
 */
package com.ai.dahuajia.iapbridge;

import android.content.Context;

import com.ai.account.AccountManager;
import com.ai.dahuajia.downloadapi.DownloadApiImpl;

public final class AccountInit {

    public static final AccountInit instance = new AccountInit();

    private AccountInit() {
    }

    public final void init(Context context) {
        AccountManager.instance.init(context, new DownloadApiImpl());
    }
}
