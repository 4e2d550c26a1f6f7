/*
 * Writes a refund request body into a JSONObject from the values captured by
 * OrderRequester.refundOrder. Only timestamp, appId and userId are covered by the signature it
 * carries; the user id itself travels in the URL, not in this body.
 */
package app.order;

import com.ai.vip.bean.VipOrder;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

final class RefundBodyFiller extends Lambda implements Function1 {
   final long timestamp;
   final String signature;
   final String appId;
   final VipOrder order;
   final String userName;
   final String phone;
   final String appName;
   final int refundReason;
   final String suggestion;

   @Override
   public Object invoke(Object params) {
      // The argument must be a JSONObject; otherwise a ClassCastException is thrown.
      this.fillRefundParams((JSONObject)params);
      return Unit.INSTANCE;
   }

   public final void fillRefundParams(JSONObject params) {
      try {
         params.put("timestamp", this.timestamp);
         params.put("signature", this.signature);
         params.put("appId", this.appId);
         // order must be non-null, or this throws NullPointerException before any order fields are
         // written.
         params.put("payChannelId", this.order.getChannelId());
         params.put("orderId", this.order.getOrderId());
         params.put("userName", this.userName);
         params.put("phone", this.phone);
         params.put("appName", this.appName);
         params.put("refundReason", this.refundReason);
         // refundType is always the constant 6, whatever the inputs.
         params.put("refundType", 6);
         params.put("suggestOrComplaints", this.suggestion);
      } catch (Throwable e) {
         // JSON errors from put pass to the caller unwrapped.
         throw rethrow(e);
      }
   }

   RefundBodyFiller(long timestamp, String signature, String appId, VipOrder order, String userName, String phone, String appName, int refundReason, String suggestion) {
      super(1);
      this.timestamp = timestamp;
      this.signature = signature;
      this.appId = appId;
      this.order = order;
      this.userName = userName;
      this.phone = phone;
      this.appName = appName;
      this.refundReason = refundReason;
      this.suggestion = suggestion;
   }

   // Rethrows any throwable unchanged, without wrapping it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
