/*
 * Sends two blocking VIP-service calls: a refund and a paged order query. Each reads appId and
 * userId from SdkCore's config, signs a sorted parameter map with NetworkHelper, and passes
 * VipApi.requestSync a body-filler function plus a response parser. The timestamp is read once, so
 * the signed value and the one written into the body are the same.
 */
package app.order;

import app.vip.SdkCore;
import app.network.util.VipApi;
import app.net.util.NetworkHelper;

import com.ai.vip.bean.PageData;
import com.ai.vip.bean.Refund;
import com.ai.vip.bean.VipOrder;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.SortedMap;

public final class OrderRequester {
   private String refundUrl;
   private String ordersUrl;

   public OrderRequester(String refundUrl, String ordersUrl) {
      // Null URLs become empty strings, so the later concatenation never produces the text null.
      this.refundUrl = refundUrl != null ? refundUrl : "";
      this.ordersUrl = ordersUrl != null ? ordersUrl : "";
   }

   public Refund refundOrder(VipOrder order, String userName, String phone, String appName, int refundReason, String suggestion) {
      try {
         long timestamp = System.currentTimeMillis();
         String appId = SdkCore.INSTANCE.getConfig().getAppId();
         String configUserId = SdkCore.INSTANCE.getConfig().getUserId();
         // A missing user id is signed, put in the URL and sent as an empty string, never as null.
         String userId = configUserId != null ? configUserId : "";
         // toSortedMap orders the keys alphabetically, so they are signed as appId, timestamp,
         // userId, whatever order mapOf received them in.
         SortedMap params = MapsKt.toSortedMap(MapsKt.mapOf(TuplesKt.to("timestamp", String.valueOf(timestamp)), TuplesKt.to("appId", appId), TuplesKt.to("userId", userId)));
         String signature = NetworkHelper.INSTANCE.signParams(params);
         // No separator is added; for user id u1 the request goes to refundUrl immediately
         // followed by u1.
         String url = this.refundUrl + userId;
         RefundBodyFiller bodyFiller = new RefundBodyFiller(timestamp, signature, appId, order, userName, phone, appName, refundReason, suggestion);
         OrderListParser parser = OrderListParser.INSTANCE;
         return VipApi.requestSync(url, bodyFiller, parser);
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   public PageData<VipOrder> queryOrders(int page, int pageSize) {
      try {
         long timestamp = System.currentTimeMillis();
         String appId = SdkCore.INSTANCE.getConfig().getAppId();
         String configUserId = SdkCore.INSTANCE.getConfig().getUserId();
         String userId = configUserId != null ? configUserId : "";
         // Sorted, these are signed as appId, equityId, page, pageSize, timestamp, userId. The
         // empty equityId matches the body, but the equityName that the filler adds is not signed.
         SortedMap params = MapsKt.toSortedMap(MapsKt.mapOf(TuplesKt.to("equityId", ""), TuplesKt.to("timestamp", String.valueOf(timestamp)), TuplesKt.to("appId", appId), TuplesKt.to("userId", userId), TuplesKt.to("page", String.valueOf(page)), TuplesKt.to("pageSize", String.valueOf(pageSize))));
         String signature = NetworkHelper.INSTANCE.signParams(params);
         QueryBodyFiller bodyFiller = new QueryBodyFiller(timestamp, signature, appId, userId, page, pageSize);
         OrderResponseParser parser = OrderResponseParser.INSTANCE;
         return VipApi.requestSync(this.ordersUrl, bodyFiller, parser);
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   // Rethrows any throwable unchanged, without wrapping it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
