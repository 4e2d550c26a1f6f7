package app.order;

import com.ai.vip.bean.RightsAndInterests;

import org.json.JSONArray;

public interface OrderGateway {
   String buildSignature(String equityId, String appId, String page, boolean pageSize);

   JSONArray getPayOrders();

   RightsAndInterests getUserInfo();
}
