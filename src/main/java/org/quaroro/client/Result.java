/*
 * Outcome of one request. code stays 0 unless set; HttpExecutor uses -1 for failures and -2 for
 * HTTP error statuses. httpCode defaults to 200 until a constructor or the executor sets it.
 */
package org.quaroro.client;

/**
 * 网络请求执行结果
 *
 */
public class Result<T> {

    public int code = 0;
    public T data;
    public Throwable error;
    public int httpCode = 200;

    public @Override String toString() {
        return "";
    }

    public Result(int errorCode) {
        this.code = errorCode;
    }

    public Result(T data) {
        this.data = data;
    }

    public Result(int code, int httpCode) {
        this(code, httpCode, null);
    }

    public Result(int code, int httpCode, Throwable error) {
        this.code = code;
        this.httpCode = httpCode;
        this.error = error;
    }
}
