package org.zenvenix.core.http.request;

import org.quaroro.request.Codec;
import org.quaroro.request.Invocation;
import org.quaroro.request.Listener;
import org.quaroro.request.Loader;

/**
 * The request builder with a URL; each setter returns this type so a chain keeps setUrl.
 */
public interface RequestBuilder<T> extends org.quaroro.request.RequestBuilder<T> {

    RequestBuilder setUrl(String url);

    @Override
    RequestBuilder setMethod(int method);

    @Override
    RequestBuilder setBody(T body);

    /**
     * This default keeps no tag and only returns this builder, so the tag is dropped unless an
     * implementation overrides it.
     */
    @Override
    default RequestBuilder setTag(String tag) {
        return this;
    }

    @Override
    RequestBuilder setLoader(Loader loader);

    @Override
    Invocation build();

    @Override
    RequestBuilder setListener(Listener listener);

    @Override
    RequestBuilder setCodec(Codec codec);
}
