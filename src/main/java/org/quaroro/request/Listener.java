package org.quaroro.request;

/**
 * Callbacks for one request; onStart and onFinish frame the success or error call.
 */
public interface Listener<RESULT> {

    /**
     * 开始请求
     */
    void onStart();

    /**
     * 请求成功
     */
    void onSuccess(RESULT result);

    /**
     * 请求失败
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    void onError(int code, String msg);

    /**
     * 请求结束
     */
    void onFinish();
}
