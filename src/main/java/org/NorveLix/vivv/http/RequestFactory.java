/*
 * Returns a new OkHttpRequest on each call, bound to the application context.
 */
package org.NorveLix.vivv.http;

import android.content.Context;

import org.quaroro.request.Invocation;

public class RequestFactory {
    public static <T> Invocation create(Context context) {
        return new OkHttpRequest(context);
    }
}
