/*
 * Keeps loaded ads in process-wide maps split first by the runtime class of each cache
 * implementation and then by caller key, so that each loaded ad is handed out once. The
 * interface's default methods forward to AdCacheOps, which holds the logic. Its preload flags a
 * key as loading and calls AdCacheBase.load; when that load ends, the ad goes either to a waiting
 * listener or into the cache. queryAd consumes a cached ad, waits on a running load, or starts a
 * new one. Expired ads are dropped lazily whenever a key is checked, taken or stored.
 */
package org.QualaLia.vivv.ad.cache

import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import org.ad.mediation.loader.Ad
import org.ad.mediation.loader.AdCacheBase
import org.ad.mediation.loader.AdConfig
import org.ad.mediation.loader.AdLoadCallback
import org.QualaLia.vivv.ad.common.AdLogger
import org.QualaLia.vivv.ad.common.Cancelable

/**
 * 广告缓存接口
 */
@Suppress("UNCHECKED_CAST")
interface LoadedAdCache<C : AdConfig, T : Ad<*, C>> : AdCacheBase<C, T> {

    /**
     * 判断是否存在缓存广告.
     *
     * @param key 对应的缓存 key
     * @return 是否存在缓存广告
     */
    fun hasAd(key: Any): Boolean = AdCacheOps.containsAd(this, key)

    /**
     * 按 [key] 取出**缓存**广告对象，否则返回 `null`.
     *
     * @param key 对应的缓存 key
     * @return 缓存广告对象
     */
    fun getAd(key: Any): T? = AdCacheOps.takeAd(this, key)

    /**
     * 加载广告.
     *
     * @param key           对应的缓存 key
     * @param configuration 广告配置
     */
    fun loadAd(key: Any, configuration: () -> C) {
        // Returns early, without loading, when a cached ad exists for the key or a load for it is
        // flagged; a successful result is seen only through the cache or through a listener
        // registered by queryAd.
        AdCacheOps.preload(this, key, configuration)
    }

    /**
     * 查询缓存广告，缓存中没有时监听正在进行的加载，或按需重新加载.
     *
     * @param key                   对应的缓存 key
     * @param configuration         广告配置
     * @param reloadIfCacheAdAbsent 缓存广告不存在时是否重新加载
     * @param listener              结果回调
     * @return 用于取消监听的对象
     */
    fun queryAd(
        key: Any,
        configuration: () -> C,
        reloadIfCacheAdAbsent: Boolean,
        listener: AdLoadCallback<T>
    ): Cancelable = AdCacheOps.queryAd(this, key, configuration, reloadIfCacheAdAbsent, listener)

    /**
     * Three shared maps, each keyed first by cache class and then by caller key: stored ads,
     * loading flags, and one pending listener per key. They sit in the companion, so every
     * LoadedAdCache instance in the process uses the same maps.
     */
    companion object CacheState {

        // Both map levels are plain mutable maps, so the ad operations below reach them through
        // lock.
        internal val sAdCache: MutableMap<Class<out AdCacheBase<*, *>>, MutableMap<Any, Ad<*, *>>> by lazy { mutableMapOf() }

        // Read and written only while holding this map's own monitor; a finished load stores false
        // here rather than removing the entry.
        internal val sAdLoadingState: MutableMap<Class<out AdCacheBase<*, *>>, MutableMap<Any, Boolean>> by lazy { mutableMapOf() }

        // Holds one callback per key, so registering another for the same key replaces the earlier
        // one; an entry is removed when its load finishes or its query is cancelled.
        internal val sLoadingAdQueryListener: MutableMap<Class<out AdCacheBase<*, *>>, MutableMap<Any, AdLoadCallback<Ad<*, *>>>> by lazy { mutableMapOf() }

        // Guards sAdCache only; loading states and listeners are each locked on their own map.
        internal val lock = ReentrantReadWriteLock()

    }

    object AdCacheOps {

        /**
         * Uses the instance's runtime class, so two instances of the same implementation share
         * entries: an ad that instance A stores under key "home" can be taken by instance B's
         * getAd("home").
         */
        fun <C : AdConfig, T : Ad<*, C>> cacheClassOf(cache: LoadedAdCache<C, T>): Class<out AdCacheBase<C, T>> {
            return cache::class.java
        }

        /**
         * Creates the inner map on first use. It is also called while sAdLoadingState is already
         * held, which works because JVM monitors are reentrant.
         */
        fun <C : AdConfig, T : Ad<*, C>> setLoadingState(cache: LoadedAdCache<C, T>, key: Any, isLoading: Boolean) {
            synchronized(CacheState.sAdLoadingState) {
                val loadingStates = CacheState.sAdLoadingState
                val cacheKey = cacheClassOf(cache) as Class<AdCacheBase<*, *>>
                val stateMap = loadingStates.getOrPut(cacheKey) { mutableMapOf() }
                stateMap[key] = isLoading
            }
        }

        /**
         * True only when a true flag is stored; an unknown cache class or an unknown key yields
         * false.
         */
        fun <C : AdConfig, T : Ad<*, C>> isLoading(cache: LoadedAdCache<C, T>, key: Any): Boolean {
            synchronized(CacheState.sAdLoadingState) {
                val loadingStates = CacheState.sAdLoadingState
                val cacheKey = cacheClassOf(cache) as Class<AdCacheBase<*, *>>
                return loadingStates[cacheKey]?.get(key) == true
            }
        }

        fun <C : AdConfig, T : Ad<*, C>> addListener(cache: LoadedAdCache<C, T>, key: Any, callback: AdLoadCallback<T>) {
            synchronized(CacheState.sLoadingAdQueryListener) {
                val cacheKey = cacheClassOf(cache) as Class<AdCacheBase<*, *>>
                val listeners = CacheState.sLoadingAdQueryListener.getOrPut(cacheKey) { mutableMapOf() }
                listeners[key] = callback as AdLoadCallback<Ad<*, *>>
            }
        }

        /**
         * Returns the removed callback so the caller can invoke it outside the lock; the result is
         * null when none was registered, for example after a cancel.
         */
        fun <C : AdConfig, T : Ad<*, C>> removeListener(cache: LoadedAdCache<C, T>, key: Any): AdLoadCallback<T>? {
            synchronized(CacheState.sLoadingAdQueryListener) {
                val cacheKey = cacheClassOf(cache) as Class<AdCacheBase<*, *>>
                val listeners = CacheState.sLoadingAdQueryListener[cacheKey]
                return listeners?.remove(key) as? AdLoadCallback<T>
            }
        }

        /**
         * Consumes the ad: an expired entry is dropped first, then the remaining entry is removed
         * and returned, so a second call for the same key returns null.
         */
        @JvmStatic
        fun <C : AdConfig, T : Ad<*, C>> takeAd(cache: LoadedAdCache<C, T>, key: Any): T? {
            evictAd(cache, key)
            CacheState.lock.write {
                val cacheKey = cacheClassOf(cache) as Class<AdCacheBase<*, *>>
                val adMap = CacheState.sAdCache[cacheKey] as? MutableMap<Any, T>
                return adMap?.remove(key)
            }
        }

        /**
         * Eviction runs before the check, so a key whose ad has expired reports false.
         */
        @JvmStatic
        fun <C : AdConfig, T : Ad<*, C>> containsAd(cache: LoadedAdCache<C, T>, key: Any): Boolean {
            evictAd(cache, key)
            CacheState.lock.read {
                val cacheKey = cacheClassOf(cache) as Class<AdCacheBase<*, *>>
                val adMap = CacheState.sAdCache[cacheKey] as? MutableMap<Any, T>
                return adMap?.containsKey(key) == true
            }
        }

        /**
         * Creates the inner map on first use and overwrites any ad already stored under the key.
         */
        fun <C : AdConfig, T : Ad<*, C>> putAd(cache: LoadedAdCache<C, T>, key: Any, ad: T) {
            evictAd(cache, key)
            CacheState.lock.write {
                val cacheKey = cacheClassOf(cache) as Class<AdCacheBase<*, *>>
                val adMap = CacheState.sAdCache.getOrPut(cacheKey) { mutableMapOf() } as MutableMap<Any, T>
                adMap[key] = ad
            }
        }

        /**
         * Looks the ad up under the read lock and, only when isExpired() reports true, removes it
         * under a separate write lock; the lock is released between those two steps.
         */
        fun <C : AdConfig, T : Ad<*, C>> evictAd(cache: LoadedAdCache<C, T>, key: Any) {
            val cacheKey = cacheClassOf(cache) as Class<AdCacheBase<*, *>>
            val oldAd = CacheState.lock.read {
                val adMap = CacheState.sAdCache[cacheKey] as? MutableMap<Any, T>
                adMap?.get(key)
            }
            if (oldAd != null) {
                if (oldAd.isExpired()) {
                    CacheState.lock.write {
                        val adMap = CacheState.sAdCache[cacheKey] as? MutableMap<Any, T>
                        adMap?.remove(key)
                    }
                }
            }
        }

        /**
         * Runs two checks in order, first for a cached ad and then for a load in progress; only
         * when both find nothing does it flag the key and call AdCacheBase.load with a freshly
         * built configuration.
         */
        @JvmStatic
        fun <C : AdConfig, T : Ad<*, C>> preload(cache: LoadedAdCache<C, T>, key: Any, configuration: () -> C) {
            AdLogger.debug("Cacheable", "preload: key=$key.")
            if (cache.hasAd(key)) {
                AdLogger.error(
                    "Cacheable",
                    "preload: Key=$key 对应的缓存广告存在，不执行 preload."
                )
                return
            }
            if (isLoading(cache, key)) {
                AdLogger.error(
                    "Cacheable",
                    "preload: 上一个 Key=$key 对应的 preload 正在进行中, 请等待其结束后在 preload."
                )
                return
            }
            // Setting the flag before load means a callback that arrives synchronously, or a
            // concurrent queryAd, already sees the load as running.
            setLoadingState(cache, key, true)
            AdLogger.debug("Cacheable", "preload: start load ad(key=${key}).")
            cache.load(configuration.invoke(), object : AdLoadCallback<T> {
                override fun onFailure() {
                    AdLogger.debug("Cacheable", "preload: onFailure: key=$key.")
                    // Clearing the flag and taking the listener under the same monitor that
                    // queryAd holds while it checks and registers keeps the two in step; the
                    // failure is forwarded after the lock is released, and with no listener it is
                    // only logged.
                    synchronized(CacheState.sAdLoadingState) {
                        setLoadingState(cache, key, false)
                        removeListener(cache, key)
                    }?.onFailure()
                }

                override fun onSuccess(ad: T) {
                    AdLogger.debug("Cacheable", "preload: onSuccess: key=$key.")
                    val listener = synchronized(CacheState.sAdLoadingState) {
                        setLoadingState(cache, key, false)
                        removeListener(cache, key)
                    }
                    // With no listener, the ad is stored for a later getAd or queryAd; with a
                    // listener, the ad goes straight to it and is never cached.
                    if (listener == null) {
                        // 没有监听者时，将广告放入缓存
                        CacheState.lock.write {
                            putAd(cache, key, ad)
                        }
                    } else {
                        listener.onSuccess(ad)
                    }
                }
            })
        }

        /**
         * Returns an empty Cancelable when the result is delivered synchronously, on a cache hit
         * or when reload is not allowed, and a Cancelable that removes the listener when the
         * caller waits on a load.
         */
        @JvmStatic
        fun <C : AdConfig, T : Ad<*, C>> queryAd(
            cache: LoadedAdCache<C, T>,
            key: Any,
            configuration: () -> C,
            reloadIfCacheAdAbsent: Boolean,
            listener: AdLoadCallback<T>
        ): Cancelable {
            AdLogger.debug(
                "Cacheable",
                "queryCacheAd: key=$key, reloadIfCacheAdAbsent=$reloadIfCacheAdAbsent, " +
                        "尝试先从缓存中获取..."
            )
            // 从缓存中获取广告（并删除）
            val cacheAd = cache.getAd(key)
            // getAd has already removed this ad from the cache, so only this listener receives it.
            if (cacheAd != null) {
                AdLogger.debug(
                    "Cacheable",
                    "queryCacheAd: key=$key, reloadIfCacheAdAbsent=$reloadIfCacheAdAbsent, " +
                            "缓存中存在可用的广告，将它返回(消耗)."
                )
                listener.onSuccess(cacheAd)
                // 这里不做任何处理，因为缓存广告已经取出
                return Cancelable.empty()
            } else {
                AdLogger.debug(
                    "Cacheable",
                    "queryCacheAd: key=$key, reloadIfCacheAdAbsent=$reloadIfCacheAdAbsent, " +
                            "缓存中不存在可用的广告，检查是否有广告正在请求中..."
                )
                // 检查是否有广告正在请求中
                // The check and the registration hold the lock that a finishing load takes to
                // clear its flag and take the listener, so that load cannot miss this listener.
                val waiting = synchronized(CacheState.sAdLoadingState) {
                    isLoading(cache, key).also { if (it) addListener(cache, key, listener) }
                }
                // A true result means the listener is already registered, so the load's own
                // callback will deliver the result to it.
                if (waiting) {
                    AdLogger.debug(
                        "Cacheable",
                        "queryCacheAd: key=$key, reloadIfCacheAdAbsent=$reloadIfCacheAdAbsent, " +
                                "有广告正在请求中, 监听它，请求完成后，如果不被取消，则 将它返回(消耗)。"
                    )
                    // 如果有广告正在请求中，则监听它，请求完成后，如果不被取消，则 将它返回(消耗)。
                    // 加载还未返回，外部取消加载行为，移除监听, 不消耗广告, 它将被缓存
                    return Cancelable {
                        AdLogger.error(
                            "Cacheable",
                            "queryCacheAd: key=$key, reloadIfCacheAdAbsent=$reloadIfCacheAdAbsent, " +
                                    "移除了监听器(监听loading)!!!"
                        )
                        // Removes the listener registered under the key; if the load then
                        // succeeds, onSuccess finds no listener and stores the ad in the cache
                        // instead.
                        removeListener(cache, key)
                    }
                } else {
                    AdLogger.debug(
                        "Cacheable",
                        "queryCacheAd: key=$key, reloadIfCacheAdAbsent=$reloadIfCacheAdAbsent, " +
                                "没有广告正在请求中, 检查是否可重新加载广告..."
                    )
                    // 如果没有广告正在请求中，则检查是否可重新加载广告
                    if (reloadIfCacheAdAbsent) {
                        AdLogger.debug(
                            "Cacheable",
                            "queryCacheAd: key=$key, reloadIfCacheAdAbsent=$reloadIfCacheAdAbsent, " +
                                    "可重新加载广告, 开始加载..."
                        )
                        // 如果可重新加载广告，则加载它，加载完成后，如果不被取消，则 将它返回(消耗)。
                        addListener(cache, key, listener)
                        // The listener was registered before this call so that a load calling back
                        // synchronously still finds it; loadAd flags the key, so later queries
                        // wait on this load instead of starting another.
                        cache.loadAd(key, configuration)
                        // 加载还未返回，外部取消加载行为，移除监听, 不消耗广告, 它将被缓存
                        return Cancelable {
                            AdLogger.error(
                                "Cacheable",
                                "queryCacheAd: key=$key, reloadIfCacheAdAbsent=$reloadIfCacheAdAbsent, " +
                                        "移除了监听器(监听reload)!!!"
                            )
                            removeListener(cache, key)
                        }
                    } else {
                        AdLogger.debug(
                            "Cacheable",
                            "queryCacheAd: key=$key, reloadIfCacheAdAbsent=$reloadIfCacheAdAbsent, " +
                                    "不可重新加载广告, 返回失败!!!"
                        )
                        // 如果不可重新加载广告，则返回失败
                        listener.onFailure()
                        // The failure has already been reported synchronously, so there is nothing
                        // left to cancel.
                        return Cancelable.empty()
                    }
                }
            }
        }

    }

}
