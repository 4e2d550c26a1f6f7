/*
 * Callback that receives a VipState result through its single accept method.
 */
package app.callback;

import app.vip.VipState;

// 定义接口，用于回调结果
public interface ActionCallback {
    void accept(VipState vipState);
}
