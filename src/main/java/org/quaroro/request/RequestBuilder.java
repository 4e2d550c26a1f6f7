/*
 * Fluent setters for a request's method, body, tag, loader, listener and codec, ending in build,
 * which yields an Invocation.
 */
package org.quaroro.request;

public interface RequestBuilder<REQUEST> {

    /**
     * 请求方法
     */
    RequestBuilder setMethod(int method);

    /**
     * 请求的数据参数
     */
    RequestBuilder setBody(REQUEST body);

    /**
     * 请求标签
     */
    RequestBuilder setTag(String tag);

    /**
     * 可以修改请求参数的加载器
     */
    RequestBuilder setLoader(Loader loader);

    /**
     * 构建请求
     */
    Invocation build();

    /**
     * 监听
     */
    RequestBuilder setListener(Listener listener);

    /**
     * 解码器
     */
    RequestBuilder setCodec(Codec codec);
}
