/*
 * Kotlin lambda object that initializes AttributionManager's lazy listener list. Each invoke
 * returns a new empty ArrayList. The Lazy calls it once, so every query shares that single list.
 */
package com.ai.dahuajia.iapbridge;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.List;

final class ListenersFactory extends Lambda<List<Function1<? super AttributionManager.UserAttr, ? extends Unit>>> implements Function0<List<Function1<? super AttributionManager.UserAttr, ? extends Unit>>> {

    public static final ListenersFactory instance = new ListenersFactory();

    ListenersFactory() {
        super(0);
    }

    @Override
    public final List<Function1<? super AttributionManager.UserAttr, ? extends Unit>> invoke() {
        return new ArrayList();
    }
}
