/*
 * A process-wide singleton holding one pay token in a static field, which starts empty.
 * WxPayLauncher sets it to the WeChat secret before each payment.
 */
package app.pay.wechat;

public final class PayStore {
   private static String payToken;
   public static final PayStore INSTANCE;

   public final void setPayToken(String token) {
      payToken = token;
   }

   public final String getPayToken() {
      return payToken;
   }

   public final void onPayStart(String wechatId) {
   }

   public final void onPayEnd(String prepayId) {
   }

   private PayStore() {
   }

   static {
      PayStore instance = new PayStore();
      INSTANCE = instance;
      payToken = "";
   }
}
