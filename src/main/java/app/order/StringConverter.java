/*
 * Reduces a raw response Object to the prepay id string through VipJsonParser.parsePrepayId;
 * SignedRequest.buildSignature uses the shared INSTANCE as its result converter.
 */
package app.order;

import app.vip.parse.VipJsonParser;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class StringConverter extends Lambda<String> implements Function1<Object, String> {
    public static final StringConverter INSTANCE = new StringConverter();

    @Override
    public final String invoke(Object body) {
        return VipJsonParser.INSTANCE.parsePrepayId(body);
    }

    StringConverter() {
        super(1);
    }
}
