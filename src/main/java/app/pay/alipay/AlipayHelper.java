package app.pay.alipay;

import android.app.Activity;

import bolts.Task;

import com.alipay.sdk.app.PayTask;

import iV1iL1WWi.VLi_2;
import iV1iL1WWi.iV.WViiWWV1w.iV1iL1WWi_2;
import iV1iL1WWi.iV.iWi1Vv.vivv;
import iV1iL1WWi.iv.vwLwLw1W;

import java.util.Map;

public final class AlipayHelper {
   public static final AlipayHelper INSTANCE;

   private static final Map payAlipay(String orderInfo, Activity activity) {
      Map result;
      try {
         Map<String, String> orderParams = OrderInfoParser.parse(orderInfo);
         String signType = orderParams.get("sign_type");
         boolean showLoading = iV1iL1WWi_2.vivv(signType, "RSA2");
         PayTask payTask = new PayTask(activity);
         result = payTask.payV2(orderInfo, showLoading);
      } catch (Exception e) {
         result = (Map)vwLwLw1W.V1i();
      }

      return result;
   }

   private static final VLi_2 handleResult(iV1iL1WWi.iV.iWi1Vv.iV1iL1WWi_2 onPayFailed, vivv onPaySuccess, vivv onPayCancel, Task task) {
      if (((Map)task.getResult()).isEmpty() && onPayFailed != null) {
         onPayFailed.invoke("返回数据为空");
      }

      PayResult payResult = new PayResult((Map)task.getResult());
      String status = payResult.getResultStatus();
      if (iV1iL1WWi_2.vivv(status, "9000")) {
         if (onPaySuccess != null) {
            onPaySuccess.invoke();
            return VLi_2.vivv;
         }
      } else if (iV1iL1WWi_2.vivv(status, "6001")) {
         if (onPayCancel != null) {
            onPayCancel.invoke();
            return VLi_2.vivv;
         }
      } else if (onPayFailed != null) {
         onPayFailed.invoke(payResult.getResultStatus());
         return VLi_2.vivv;
      }

      return null;
   }

   public final void pay(Activity activity, String payOrderInfo, vivv<VLi_2> onPaySuccess, iV1iL1WWi.iV.iWi1Vv.iV1iL1WWi_2<? super String, VLi_2> onPayFailed, vivv<VLi_2> onPayCancel) {
      Task.callInBackground(() -> payAlipay(payOrderInfo, activity))
              .continueWith(task -> handleResult(onPayFailed, onPaySuccess, onPayCancel, task), Task.UI_THREAD_EXECUTOR);
   }

   private AlipayHelper() {
   }

   static {
      AlipayHelper instance = new AlipayHelper();
      INSTANCE = instance;
   }
}
