/*
 * Base class for loaders that fetch ads from a mediation SDK, coordinating the ad switch, a
 * per-request timeout, cancellation and a shared ad pool. load checks AdSwitch, clears the
 * cancelled flag, optionally schedules a timeout on a lazily created Timer, then hands an
 * InitAction to the subclass's scheduleTask. That action serves a pooled ad or calls
 * loadThirdParty. reportSuccess and reportError both cancel the Timer, so whichever outcome is
 * reported first stops a pending timeout; currentRequest keeps the scheduled task so cancel can
 * stop it.
 */
package org.ad.mediation.loader;

import android.app.Activity;

import androidx.annotation.CallSuper;

import bolts.Task;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.QualaLia.vivv.ad.cache.AdCache;
import org.QualaLia.vivv.ad.cache.LoadedAdCache;
import org.QualaLia.vivv.ad.common.AdLogger;
import org.QualaLia.vivv.ad.common.Cancelable;
import org.QualaLia.vivv.ad.common.DeviceIdUtils;
import org.QualaLia.vivv.ad.common.Uptime;
import org.synovan.alex.report.LoadResultEvent;
import org.synovan.alex.report.SuccessEvent;
import org.synovan.alex.report.TrackingEvent;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 能够加载聚合平台广告的加载器的基类.
 *
 */
public abstract class MediationAdLoader<C extends AdConfig, T extends Ad<?, C>> implements AdCache<C, T>, LoadedAdCache<C, T>, AdCacheBase<C, T> {
    /**
     * 用于跟踪一个广告请求是否被取消
     */
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Guards reads and writes of cancelled; isCancelled and cancel both take it.
     */
    public final ReentrantLock lock = new ReentrantLock();

    /**
     * Set by load to the Cancelable returned from scheduleTask; cancel calls its cancel method
     * when it is present.
     */
    public Cancelable currentRequest;
    public volatile Timer timer;


    /**
     * Creates the Timer on first use and again after cancelTimer, because a cancelled
     * java.util.Timer rejects new schedules with IllegalStateException.
     */
    private Timer getTimer() {
        synchronized (this) {
            if (timer == null) {
                timer = new Timer("Timer-MediationAdLoader@" + System.identityHashCode(this));
            }
            // Read under the lock, so a cancelTimer on another thread cannot clear it first.
            return timer;
        }
    }


    /**
     * Cancels every pending task on this loader's Timer, not only the latest timeout, and drops
     * the reference so the next getTimer builds a fresh one.
     */
    private void cancelTimer() {
        synchronized (this) {
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }

            timer = null;
        }

    }

    /**
     * 回收一个广告实例.
     */
    public final void recordAd(C configuration, T ad) {
        Objects.requireNonNull(configuration, "configuration");
        Objects.requireNonNull(ad, "ad");

        AdCache.PoolHelper.releaseAd(this, configuration, ad);
    }

    /**
     * 根据键从缓存中获取一个已经预先加载好的广告.
     *
     * @param key 进行缓存匹配时使用的键
     * @return 预先加载好的广告实例
     */
    @Override
    public final T getAd(Object key) {
        Objects.requireNonNull(key, "key");
        return LoadedAdCache.AdCacheOps.takeAd(this, key);
    }

    /**
     * 从公共缓存池中获取与配置匹配的广告实例.
     */
    @Override
    public final T createAd(C configuration) {
        Objects.requireNonNull(configuration, "configuration");
        return AdCache.PoolHelper.acquireAd(this, configuration);
    }

    /**
     * 判断当前是否有可用的广告实例存在于缓存中.
     *
     * @param key 进行缓存匹配时使用的键
     * @return 存在返回true, 否则返回false
     */
    @Override
    public final boolean hasAd(Object key) {
        Objects.requireNonNull(key, "key");
        return LoadedAdCache.AdCacheOps.containsAd(this, key);
    }

    /**
     * 加载广告的具体执行入口. 必须由实现类实现此方法.
     *
     * @param configuration 当前的广告配置
     * @param callback      广告加载事件接收对象
     */
    public abstract void loadThirdParty(C configuration, AdLoadCallback<T> callback);

    /**
     * 预先加载广告.
     *
     * @param key           进行缓存匹配时使用的键
     * @param configuration 广告的配置
     */
    @Override
    public final void loadAd(Object key, Function0<? extends C> configuration) {
        Objects.requireNonNull(key, "key");
        Objects.requireNonNull(configuration, "configuration");

        LoadedAdCache.AdCacheOps.preload(this, key, configuration);
    }

    /**
     * 通过缓存查询广告.
     *
     * @param key           进行缓存匹配时使用的键
     * @param configuration 广告的配置
     * @param once          是否为一次性请求
     * @param listener      广告事件监听器
     * @return 可取消的请求
     */
    public final Cancelable createRequest(Object key, Function0<? extends C> configuration, boolean once, AdLoadCallback<T> listener) {
        Objects.requireNonNull(key, "key");
        Objects.requireNonNull(configuration, "configuration");
        Objects.requireNonNull(listener, "listener");

        return LoadedAdCache.AdCacheOps.queryAd(this, key, configuration, once, listener);
    }

    /**
     * 获取当前广告加载器对应的日志标签.
     *
     * @return 日志标签
     */
    public abstract String getLogTag();

    /**
     * Called when an ad is obtained; InitAction passes fromCache true for pool hits. The
     * third-party id falls back to the configuration's third-party ad position id when nativeAdId
     * is null, and the reported position id falls back the same way when amAdPosId is null.
     */
    public final void reportSuccess(C configuration, String nativeAdId, Double eCPM, boolean fromCache) {
        Objects.requireNonNull(configuration, "configuration");
        // Stop the timeout first so it cannot later report a TIMEOUT failure for a request that
        // already succeeded.
        cancelTimer();

        // 上报事件
        String amAdPosId = configuration.getAmAdPosId();
        String thirdPartyId;
        if (nativeAdId == null) {
            thirdPartyId = configuration.getThirdPartyAdPosId();
        } else {
            thirdPartyId = nativeAdId;
        }

        TrackingEvent event = new SuccessEvent(
                configuration.getSessionId(),
                configuration.getLogicalPosId(),
                ((amAdPosId == null) ? configuration.getThirdPartyAdPosId() : amAdPosId),
                Uptime.INSTANCE.elapsedSince(configuration.getStartTime()),
                thirdPartyId,
                eCPM,
                fromCache,
                DeviceIdUtils.getDeviceIds(),
                DeviceIdUtils.getOaid()
        );

        event.send();
    }

    /**
     * 取消一个尚未结束的广告请求.
     */
    @CallSuper
    public void cancel() {
        // Fast path: once cancelled, repeat calls neither log nor cancel currentRequest again.
        if (this.isCancelled()) {
            return;
        }
        lock.lock();
        try {
            // compareAndSet leaves the flag true if another thread set it between the check above
            // and taking the lock.
            this.cancelled.compareAndSet(false, true);
        } finally {
            lock.unlock();
        }
        AdLogger.INSTANCE.debug(this.getLogTag(), "======> cancel.");
        // Copy the field so a concurrent load that replaces currentRequest cannot swap it between
        // the null check and the call.
        Cancelable request = this.currentRequest;
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * 判断当前广告请求是否已被取消.
     *
     * @return 如果被取消了, 返回true
     */
    public boolean isCancelled() {
        lock.lock();
        try {
            return cancelled.get();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Runs the InitAction built by load; the returned Cancelable becomes currentRequest.
     */
    public abstract Cancelable scheduleTask(final Function0<Unit> task);

    public abstract String getMediationName();

    /**
     * 上报广告加载失败事件.
     */
    public final void reportError(C configuration, AdResult error) {
        Objects.requireNonNull(configuration, "configuration");
        Objects.requireNonNull(error, "error");
        // As in reportSuccess, stopping the timer here keeps a later timeout from reporting a
        // second failure.
        cancelTimer();

        // 上报事件
        String amAdPosId = configuration.getAmAdPosId();
        // The mediation code is sent as text, so TIMEOUT becomes "1002"; String.valueOf turns a
        // null third-party error into "null".
        TrackingEvent event = new LoadResultEvent(
                configuration.getSessionId(),
                configuration.getLogicalPosId(),
                ((amAdPosId == null) ? configuration.getThirdPartyAdPosId() : amAdPosId),
                Uptime.INSTANCE.elapsedSince(configuration.getStartTime()),
                String.valueOf(error.getMediationError().getCode()),
                String.valueOf(error.getThirdPartyError()),
                configuration.getThirdPartyAdPosId(),
                DeviceIdUtils.getDeviceIds(),
                DeviceIdUtils.getOaid()
        );

        event.send();
    }


    public final String describeConfig(C adConfig) {
        Objects.requireNonNull(adConfig, "configuration");
        // Builds the prefix used by every log line of a request, in the form
        // [sessionId=...][amAdPosId=...][logicalPosId=...][thirdPartyMediationAdPosId=...].
        return "[sessionId=" + adConfig.getSessionId()
                + "][amAdPosId=" + adConfig.getAmAdPosId()
                + "][logicalPosId=" + adConfig.getLogicalPosId()
                + "][thirdPartyMediationAdPosId=" + adConfig.getThirdPartyAdPosId()
                + "]";
    }

    /**
     * 发起一次广告请求.
     *
     * @param configuration 需要被请求的广告配置
     * @param callback      广告事件监听器
     */
    @Override
    public final void load(C configuration, AdLoadCallback<T> callback) {
        Objects.requireNonNull(configuration, "configuration");
        Objects.requireNonNull(callback, "callback");

        // check the ad switch.
        if (Objects.equals(AdSwitch.getSwitchState(), AdSwitch.State.off)) {
            // stopped by the ad switch.
            final String errMsg = describeConfig(configuration) + " 广告开关已关闭, 停止此次广告请求，上报失败打点.";
            // Switch off: log, fail the callback, then report AD_SWITCH_TO_OFF (1003); no timer is
            // scheduled and cancelled keeps its previous value.
            AdLogger.INSTANCE.error(this.getLogTag(), errMsg, null);
            callback.onFailure();
            reportError(configuration, new AdResult(AdErrorCode.AD_SWITCH_TO_OFF, null));
            return;
        }

        // A new load starts uncancelled, whatever ended the one before.
        this.cancelled.set(false);

        // prepare for timeout.

        final Long timeout = configuration.getTimeout();
        // A null or negative timeout means no deadline, and zero schedules the timeout to run at
        // once. With 3000, the failure fires about 3000 ms later unless reportSuccess or
        // reportError cancels the Timer first.
        if (timeout != null && timeout >= 0) {
            AdLogger.INSTANCE.debug(this.getLogTag(), describeConfig(configuration) + " 开始加载广告, " + timeout + " ms后超时...");
            getTimer().schedule(new TimerTask() {
                @Override
                public void run() {
                    MediationAdLoader<C, T> owner = MediationAdLoader.this;
                    // The Timer thread only posts the work; logging, cancel, onFailure and
                    // reportError run on the UI thread executor.
                    Task.call(() -> {
                        final String timeoutMsg = owner.describeConfig(configuration) + " 已超时, 取消此次广告请求, 上报失败打点.";
                        AdLogger.INSTANCE.error(owner.getLogTag(), timeoutMsg, null);
                        // cancel sets the flag that makes an InitAction that has not yet run
                        // return without touching the callback.
                        owner.cancel();
                        callback.onFailure();
                        owner.reportError(configuration, new AdResult(AdErrorCode.TIMEOUT, null));
                        return Unit.INSTANCE;
                    }, Task.UI_THREAD_EXECUTOR);
                }
            }, timeout);
        } else {
            AdLogger.INSTANCE.debug(this.getLogTag(), describeConfig(configuration) + " 开始加载广告...");
        }
        // Executed through scheduleTask; decides between a pooled ad and a third-party load.
        class InitAction implements Function0<Unit> {

            @Override
            public Unit invoke() {
                // the third party handler has been initialized.
                AdLogger.INSTANCE.debug(getLogTag(), describeConfig(configuration)
                        + " Mediation-" + getMediationName()
                        + " 初始化成功.");

                // Cancelled before this ran, for example by the timeout: stop without calling the
                // callback.
                if (MediationAdLoader.this.isCancelled()) {
                    AdLogger.INSTANCE.error(MediationAdLoader.this.getLogTag(), describeConfig(configuration) + " 广告加载被取消了!", null);
                    return Unit.INSTANCE;
                }

                // Pool hit: report success with fromCache true, then hand the ad over; otherwise
                // the subclass loads it.
                final T ad = MediationAdLoader.this.createAd(configuration);
                if (ad != null) {
                    final String thirdPartyAdPosId = ad.getThirdPartyAdPosId();
                    final Double ecpm = ad.getEcpm();
                    // 从缓存中获取到可用的广告实例了.
                    AdLogger.INSTANCE.debug(getLogTag(), describeConfig(configuration) + "[thirdPartyAdPosId=" + thirdPartyAdPosId + "][eCPM=" + ecpm + "] 从公共缓存池获取到广告, 即将返回广告.");
                    MediationAdLoader.this.reportSuccess(configuration, thirdPartyAdPosId, ecpm, true);
                    callback.onSuccess(ad);
                } else {
                    // 缓存中没有对应的广告, 交由第三方加载.
                    MediationAdLoader.this.loadThirdParty(configuration, callback);
                }
                return Unit.INSTANCE;
            }
        }

        // Stored so that cancel can stop the scheduled InitAction.
        currentRequest = this.scheduleTask(new InitAction());
    }

    /**
     * 需要当前Activity才能加载广告的加载器.
     */
    public abstract static class WithActivity<C extends AdConfig, T extends Ad<?, C>> extends MediationAdLoader<C, T> {
        @Override
        public final void loadThirdParty(C configuration, AdLoadCallback<T> callback) {
            Objects.requireNonNull(configuration, "configuration");
            Objects.requireNonNull(callback, "callback");
            // The current Activity comes from a utility call; without one the load fails.
            Activity activity = com.blankj.utilcode.util.vivv.V1i();
            if (activity == null) {
                AdLogger.INSTANCE.error(getLogTag(), describeConfig(configuration) + " 当前没有Activity存在!", null);
                // Unlike the switch-off path in load, the error is reported before onFailure is
                // called.
                reportError(configuration, new AdResult(AdErrorCode.ACTIVITY_ABSENT, null));
                callback.onFailure();
                return;
            }
            loadWithActivity(activity, configuration, callback);
        }

        public abstract void loadWithActivity(Activity activity, C configuration, AdLoadCallback<T> callback);
    }
}
