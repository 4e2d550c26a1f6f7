/*
 * Turns a raw response Object into a JSONArray by handing it to VipJsonParser.toJsonArray;
 * SignedRequest.getPayOrders uses the single INSTANCE as its response converter.
 */
package app.order;

import app.vip.parse.VipJsonParser;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.json.JSONArray;

final class ArrayConverter extends Lambda<JSONArray> implements Function1<Object, JSONArray> {
    public static final ArrayConverter INSTANCE = new ArrayConverter();

    @Override
    public final JSONArray invoke(Object body) {
        return VipJsonParser.INSTANCE.toJsonArray(body);
    }

    ArrayConverter() {
        super(1);
    }
}
