/*
 * Launches a WeChat payment from a WechatPayRes. startPay stores the secret as PayStore's token,
 * creates and registers an IWXAPI for the WeChat app id, and sends a signed PayReq if WeChat is
 * installed. If WeChat is not installed it calls payCallback.onSuccess; if an exception is thrown
 * it calls onFailure.
 */
package app.pay.wechat;

import android.content.Context;

import app.sdk.vip.util.PaySignUtil;

import com.ai.vip.bean.WechatPayRes;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.TreeMap;

public final class WxPayLauncher {
   public static final WxPayLauncher INSTANCE;

   private PayReq buildPayReq(WechatPayRes res) {
      // Seconds, not milliseconds: 12345678 ms gives "12345".
      String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
      String nonce = PaySignUtil.createNonceStr();
      String prepayId = res.getPrepayId();
      // TreeMap sorts the keys, so they are signed in the order appid, noncestr, package,
      // partnerid, prepayid, timestamp.
      TreeMap<String, String> sortMap = new TreeMap<>();
      sortMap.put("appid", res.getWechatId());
      sortMap.put("prepayid", prepayId);
      sortMap.put("partnerid", res.getPartnerId());
      sortMap.put("package", "Sign=WXPay");
      sortMap.put("timestamp", timestamp);
      sortMap.put("noncestr", nonce);
      PayStore.INSTANCE.onPayEnd(prepayId);
      PayReq req = new PayReq();
      req.appId = res.getWechatId();
      req.nonceStr = nonce;
      req.packageValue = "Sign=WXPay";
      req.partnerId = res.getPartnerId();
      req.prepayId = prepayId;
      // The timestamp, nonce and package put on the request are the same values that were signed,
      // so the sign matches the fields sent.
      req.sign = PaySignUtil.createSign(sortMap);
      req.timeStamp = timestamp;
      return req;
   }

   public final void startPay(Context context, WechatPayRes wechatPayRes, PayCallback payCallback, PayListener payListener) {
      PayStore.INSTANCE.onPayStart(wechatPayRes.getWechatId());
      PayStore.INSTANCE.setPayToken(wechatPayRes.getWechatSecret());
      // Register with the same app id before checking installation or sending the request.
      IWXAPI api = WXAPIFactory.createWXAPI(context, wechatPayRes.getWechatId(), false);
      api.registerApp(wechatPayRes.getWechatId());

      try {
         if (api.isWXAppInstalled()) {
            PayReq req = this.buildPayReq(wechatPayRes);
            api.sendReq(req);
         } else if (payCallback != null) {
            payCallback.onSuccess();
         }
      } catch (Exception e) {
         // A failure from the installation check, request building or sending reaches only
         // onFailure, and only when a callback was given.
         if (payCallback != null) {
            payCallback.onFailure();
         }
      }

   }

   private WxPayLauncher() {
   }

   static {
      WxPayLauncher instance = new WxPayLauncher();
      INSTANCE = instance;
   }
}
