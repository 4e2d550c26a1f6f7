/*
 * A built request that can be executed and still edited through its builder.
 */
package org.quaroro.request;

public interface Invocation<REQUEST> {

    /**
     * 执行一个请求
     */
    void execute();

    /**
     * 可以修改的请求对象
     */
    RequestBuilder<REQUEST> builder();
}
