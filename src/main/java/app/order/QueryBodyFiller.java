/*
 * Writes the order-query request body into a JSONObject, using the values that
 * OrderRequester.queryOrders captured and signed. The filler is built once per request and invoked
 * with the JSON object that is to be filled.
 */
package app.order;

import app.vip.config.AppEnvironment.EquityConfig;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

final class QueryBodyFiller extends Lambda implements Function1 {
   final long timestamp;
   final String signature;
   final String appId;
   final String userId;
   final int page;
   final int pageSize;

   @Override
   public Object invoke(Object params) {
      // The argument must be a JSONObject; anything else throws ClassCastException.
      this.fillQueryParams((JSONObject)params);
      return Unit.INSTANCE;
   }

   public final void fillQueryParams(JSONObject jsonParams) {
      try {
         // Always empty, matching the empty equityId that queryOrders signs.
         jsonParams.put("equityId", "");
         jsonParams.put("timestamp", this.timestamp);
         jsonParams.put("signature", this.signature);
         jsonParams.put("appId", this.appId);
         jsonParams.put("userId", this.userId);
         jsonParams.put("page", this.page);
         jsonParams.put("pageSize", this.pageSize);
         // Read from EquityConfig when the filler runs, not when it is built, and not part of the
         // signature.
         jsonParams.put("equityName", EquityConfig.INSTANCE.getEquityName());
      } catch (Throwable e) {
         // A JSONException from put reaches the caller unwrapped.
         throw rethrow(e);
      }
   }

   QueryBodyFiller(long timestamp, String signature, String appId, String userId, int page, int pageSize) {
      super(1);
      this.timestamp = timestamp;
      this.signature = signature;
      this.appId = appId;
      this.userId = userId;
      this.page = page;
      this.pageSize = pageSize;
   }

   // Rethrows any throwable unchanged, without wrapping it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
