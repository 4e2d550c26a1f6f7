/*
 * Stand-in for the IAP plugin's goods API that the purchase page implements.
 */
package com.chaos.plugin.iap.api;

import org.json.JSONObject;

public interface GoodsApi extends IAPCommonApi {
    void buyGoods(int payType, String commodityCode, IAPCallback callback);

    void customActions(String commandType, JSONObject params, IAPCallback callback);

    void godsList(JSONObject params, IAPCallback callback);

    boolean isSupport();

    boolean isInstalled();
}
