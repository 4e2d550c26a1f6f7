package app.pay.wechat;

/**
 * Both hooks are optional; WxPayLauncher skips them when the callback is null.
 */
public interface PayCallback {
   // Called when WeChat is not installed.
   void onSuccess();

   // Called when sending the pay request fails.
   void onFailure();
}
