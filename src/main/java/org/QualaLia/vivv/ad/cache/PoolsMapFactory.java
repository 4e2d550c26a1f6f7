/*
 * Supplies the initial value for AdCache's shared pool map as a Kotlin Function0. LazyKt.lazy
 * calls invoke once, on first access, and each call returns a new empty LinkedHashMap keyed by
 * cache class.
 */
package org.QualaLia.vivv.ad.cache;

import androidx.core.util.Pools;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.LinkedHashMap;
import java.util.Map;

import org.ad.mediation.loader.Ad;
import org.ad.mediation.loader.AdCacheBase;

public final class PoolsMapFactory extends Lambda<Map<Class<? extends AdCacheBase<?, ?>>, Map<Object, Pools.SimplePool<Ad<?, ?>>>>> implements Function0<Map<Class<? extends AdCacheBase<?, ?>>, Map<Object, Pools.SimplePool<Ad<?, ?>>>>> {
    public static final PoolsMapFactory INSTANCE = new PoolsMapFactory();

    public PoolsMapFactory() {
        super(0);
    }

    @Override
    public final Map<Class<? extends AdCacheBase<?, ?>>, Map<Object, Pools.SimplePool<Ad<?, ?>>>> invoke() {
        return new LinkedHashMap<>();
    }
}
