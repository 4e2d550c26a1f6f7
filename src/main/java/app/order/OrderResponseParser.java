package app.order;

import app.vip.parse.VipJsonParser;

import com.ai.vip.bean.PageData;
import com.ai.vip.bean.VipOrder;

import iV1iL1WWi.iV.WViiWWV1w.v11wi_2;
import iV1iL1WWi.iV.iWi1Vv.iV1iL1WWi_2;

final class OrderResponseParser extends v11wi_2<PageData<VipOrder>> implements iV1iL1WWi_2<Object, PageData<VipOrder>> {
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
