/*
 * Maps a raw response Object to a RightsAndInterests value through VipJsonParser.parseVipStatus;
 * SignedRequest.getUserInfo passes the shared INSTANCE to VipApi.requestSync to convert its
 * result.
 */
package app.order;

import app.vip.parse.VipJsonParser;

import com.ai.vip.bean.RightsAndInterests;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class BeanConverter extends Lambda<RightsAndInterests> implements Function1<Object, RightsAndInterests> {
    public static final BeanConverter INSTANCE = new BeanConverter();

    @Override
    public final RightsAndInterests invoke(Object body) {
        return VipJsonParser.INSTANCE.parseVipStatus(body);
    }

    BeanConverter() {
        super(1);
    }
}
