/*
 * Stand-in for the IAP plugin's common API: how a result goes back to the page.
 */
package com.chaos.plugin.iap.api;

import com.chaos.plugin.iap.model.IAPResult;

public interface IAPCommonApi {
    interface IAPCallback {
        void onResult(IAPResult result);
    }
}
