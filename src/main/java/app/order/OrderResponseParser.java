/*
 * A stateless singleton function that turns a raw order-list response into a PageData of VipOrder
 * through VipJsonParser.parseOrderPage. OrderRequester.queryOrders uses it as the response parser
 * for VipApi.requestSync.
 */
package app.order;

import app.vip.parse.VipJsonParser;

import com.ai.vip.bean.PageData;
import com.ai.vip.bean.VipOrder;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

final class OrderResponseParser extends Lambda<PageData<VipOrder>> implements Function1<Object, PageData<VipOrder>> {
   public static final OrderResponseParser INSTANCE;

   @Override
   public final PageData<VipOrder> invoke(Object response) {
      return VipJsonParser.INSTANCE.parseOrderPage(response);
   }

   OrderResponseParser() {
      super(1);
   }

   static {
      OrderResponseParser instance = new OrderResponseParser();
      INSTANCE = instance;
   }
}
