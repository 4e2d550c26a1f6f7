/*
 * Runs an Alipay payment off the main thread and reports the outcome through optional callbacks on
 * the UI thread. pay starts payAlipay in the background; its result map then goes to handleResult,
 * which picks one callback from the result status.
 */
package app.pay.alipay;

import android.app.Activity;

import bolts.Task;

import com.alipay.sdk.app.PayTask;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class AlipayHelper {
   public static final AlipayHelper INSTANCE;

   private static final Map payAlipay(String orderInfo, Activity activity) {
      Map result;
      try {
         Map<String, String> orderParams = OrderInfoParser.parse(orderInfo);
         String signType = orderParams.get("sign_type");
         // True is passed as payV2's second argument only when sign_type is exactly RSA2; a
         // missing key also gives false.
         boolean showLoading = Intrinsics.areEqual(signType, "RSA2");
         PayTask payTask = new PayTask(activity);
         result = payTask.payV2(orderInfo, showLoading);
      } catch (Exception e) {
         // Any exception becomes an empty map, which handleResult reports as a failure with a
         // fixed message.
         result = (Map)MapsKt.emptyMap();
      }

      return result;
   }

   private static final Unit handleResult(Function1 onPayFailed, Function0 onPaySuccess, Function0 onPayCancel, Task task) {
      if (((Map)task.getResult()).isEmpty()) {
         if (onPayFailed != null) {
            onPayFailed.invoke("返回数据为空");
         }
         return Unit.INSTANCE;
      }

      // Status 9000 calls onPaySuccess, 6001 calls onPayCancel, and any other status calls
      // onPayFailed with that status text.
      PayResult payResult = new PayResult((Map)task.getResult());
      String status = payResult.getResultStatus();
      if (Intrinsics.areEqual(status, "9000")) {
         if (onPaySuccess != null) {
            onPaySuccess.invoke();
            return Unit.INSTANCE;
         }
      } else if (Intrinsics.areEqual(status, "6001")) {
         if (onPayCancel != null) {
            onPayCancel.invoke();
            return Unit.INSTANCE;
         }
      } else if (onPayFailed != null) {
         onPayFailed.invoke(payResult.getResultStatus());
         return Unit.INSTANCE;
      }

      // Reached when the matching callback is null, e.g. status 9000 with no onPaySuccess; the
      // continuation result is then null.
      return null;
   }

   public final void pay(Activity activity, String payOrderInfo, Function0<Unit> onPaySuccess, Function1<? super String, Unit> onPayFailed, Function0<Unit> onPayCancel) {
      // The continuation runs on the UI thread executor, so every callback runs there.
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
