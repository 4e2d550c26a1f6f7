/*
 * Supplies request parameters for a path, given whether the connection is HTTPS; may throw
 * ApiException.
 */
package org.quaroro.request;

import org.NorveLix.vivv.http.ApiException;

/**
 * 请求参数加载器
 */

public interface Loader<REQUEST> {

    REQUEST load(boolean isHttps, String path) throws ApiException;
}
