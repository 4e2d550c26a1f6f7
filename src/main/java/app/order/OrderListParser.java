package app.order;

import app.vip.parse.VipJsonParser;

import com.ai.vip.bean.Refund;

import iV1iL1WWi.iV.WViiWWV1w.v11wi_2;
import iV1iL1WWi.iV.iWi1Vv.iV1iL1WWi_2;

final class OrderListParser extends v11wi_2<Refund> implements iV1iL1WWi_2<Object, Refund> {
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
