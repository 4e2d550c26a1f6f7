/*
 * Declares how to build a request signature, fetch pay orders as a JSON array and load user
 * rights, each able to throw DataException.
 */
package app.order;

import app.network.util.DataException;

import com.ai.vip.bean.RightsAndInterests;

import org.json.JSONArray;

public interface OrderGateway {
   String buildSignature(String equityId, String appId, String page, boolean pageSize) throws DataException;

   JSONArray getPayOrders() throws DataException;

   RightsAndInterests getUserInfo() throws DataException;
}
