/*
 * An empty interface that WxPayLauncher.startPay accepts as a parameter.
 */
package app.pay.wechat;

public interface PayListener {
}
