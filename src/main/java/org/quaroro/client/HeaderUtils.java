/*
 * Copies each key-value pair from the parameter map built for the given context onto a request
 * builder as HTTP headers, appending rather than replacing existing ones.
 */
package org.quaroro.client;

import android.content.Context;

import java.util.Map;

import okhttp3.Request;

import org.zalteno.core.PsInfoBuilder;

public class HeaderUtils {

    public static void addHeaders(Context context, Request.Builder builder) {
        Map<String, String> oaid = PsInfoBuilder.buildPsParams(context);
        for (Map.Entry<String, String> entry : oaid.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
    }
}
