/*
 * Receives the outcome of an async execution: onSuccess with the parsed Result, which may be null,
 * or onError.
 */
package org.quaroro.client;

public interface ResultCallback<T> {

    /**
     * 成功回调
     */
    void onSuccess(Result<T> t);

    /**
     * 失败回调
     */
    void onError(Exception e);
}
