/*
 * Keeps released ads in one shared two-level pool so they can be reused. The outer map is keyed by
 * the cache's runtime class and the inner map by the configuration's cache key, and each inner
 * entry holds an androidx SimplePool. releaseAd creates any missing level and puts the ad back.
 * acquireAd takes an ad out and swaps an invalid one for a fresh ad from createAd. Both lock on
 * the map from Companion.getPools, which is built lazily on first use.
 */
package org.QualaLia.vivv.ad.cache;

import androidx.core.util.Pools;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.LinkedHashMap;
import java.util.Map;

import org.ad.mediation.loader.Ad;
import org.ad.mediation.loader.AdCacheBase;
import org.ad.mediation.loader.AdConfig;

public interface AdCache<C extends AdConfig, T extends Ad<?, C>> extends AdCacheBase<C, T> {
    Companion COMPANION = Companion.INSTANCE;

    /**
     * acquireAd calls this only to replace a pooled ad that is no longer valid, and calls it while
     * holding the pool lock.
     */
    T createAd(C configuration);

    public final class PoolHelper {
        /**
         * The runtime class is used, so two cache implementations never share a pool, even when
         * their configurations give equal keys.
         */
        public static<C extends AdConfig, T extends Ad<?, C>> Class<? extends AdCacheBase<C, T>> getAdClass(AdCache<C, T> cache) {
            return (Class<? extends AdCacheBase<C, T>>) cache.getClass();
        }
        public static<C extends AdConfig, T extends Ad<?, C>> Object getPoolKey(AdCache<C, T> cache, C configuration) {
            return configuration.getCacheKey();
        }
        public static<C extends AdConfig, T extends Ad<?, C>> void releaseAd(AdCache<C, T> cache, C configuration, T ad) {
            synchronized(AdCache.Companion.getPools(COMPANION)) {
                Class adClass = getAdClass(cache);
                Map pools = (Map) AdCache.Companion.getPools(COMPANION).get(adClass);
                if(pools == null) {
                    pools = new LinkedHashMap();
                    AdCache.Companion.getPools(COMPANION).put(adClass, pools);
                }

                Object poolKey = getPoolKey(cache, configuration);
                Pools.SimplePool pool = (Pools.SimplePool)pools.get(poolKey);
                if(pool == null) {
                    // Keeps up to 16 released ads per class and key; further ones are dropped.
                    pool = new Pools.SimplePool(16);
                    pools.put(poolKey, pool);
                }
                // Releasing the same instance twice, without acquiring it in between, makes
                // SimplePool throw IllegalStateException.
                pool.release(ad);
            }
        }
        /**
         * Returns null when no pool exists for this class and key or the pool is empty; it never
         * creates an ad in that case.
         */
        public static<C extends AdConfig, T extends Ad<?, C>> T acquireAd(AdCache<C, T> cache, C configuration) {
            Ad ad;
            synchronized(AdCache.Companion.getPools(COMPANION)) {
                Class adClass = getAdClass(cache);
                Object poolKey = getPoolKey(cache, configuration);
                Map pools = (Map) AdCache.Companion.getPools(COMPANION).get(adClass);
                Pools.SimplePool pool = null;
                if(pools != null) {
                    pool = (Pools.SimplePool)pools.get(poolKey);
                }

                if(pool != null) {
                    ad = (Ad)pool.acquire();
                } else {
                    ad = null;
                }

                // An invalid pooled ad is destroyed and replaced by a new one.
                if(ad != null) {
                    if(ad.isValid()) {
                        ad = ad;
                    } else {
                        ad.destroy();
                        ad = (Ad)cache.createAd(configuration);
                    }
                }
            }

            return (T)ad;
        }
    }

    public final class Companion {
        public static final Companion INSTANCE = new Companion();
        /**
         * LazyKt.lazy builds a single map on the first getValue, and every AdCache shares it.
         */
        public static final Lazy<Map<Class<? extends AdCacheBase<?, ?>>, Map<Object, Pools.SimplePool<Ad<?, ?>>>>> pools;

        public static final Map getPools(Companion companion) {
            return companion.getPoolMap();
        }

        private final Map<Class<? extends AdCacheBase<?, ?>>, Map<Object, Pools.SimplePool<Ad<?, ?>>>> getPoolMap() {
            return (Map) pools.getValue();
        }

        static {
            pools = LazyKt.lazy(PoolsMapFactory.INSTANCE);
        }
    }
}
