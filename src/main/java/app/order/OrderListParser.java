/*
 * A stateless singleton function that turns a raw refund response into a Refund by delegating to
 * VipJsonParser. OrderRequester.refundOrder hands it to VipApi.requestSync as the response parser.
 */
package app.order;

import app.vip.parse.VipJsonParser;

import com.ai.vip.bean.Refund;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

final class OrderListParser extends Lambda<Refund> implements Function1<Object, Refund> {
   public static final OrderListParser INSTANCE;

   @Override
   public final Refund invoke(Object response) {
      return VipJsonParser.INSTANCE.parseRefundResult(response);
   }

   OrderListParser() {
      super(1);
   }

   static {
      OrderListParser instance = new OrderListParser();
      INSTANCE = instance;
   }
}
