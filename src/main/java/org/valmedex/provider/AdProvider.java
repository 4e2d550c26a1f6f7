/*
 * Base for a provider that supplies millisecond intervals, a retry limit, an image service, an
 * adapter, and factory and check hooks that default to null, false or true. Subclasses must
 * implement createAdapter, getAdapterName and getVersionCode; the rest can be overridden as
 * needed. getAdapter and getSecondaryAdapter each build their object on first use under the
 * instance lock and cache it in a volatile field, so later calls return the same object without
 * locking.
 */
package org.valmedex.provider;

import app.image.ImageLoader;

import sdk.launch.AdController;
import sdk.launch.BannerAd;
import sdk.launch.ImageService;
import sdk.launch.NativeAdConfig;
import sdk.launch.adapter.AdAdapter;
import app.launch.dispatch.PendingLoad;
import sdk.launch.placement.Placement;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public abstract class AdProvider {

    private volatile ImageService imageService;
    private volatile AdAdapter adapter;

    /**
     * 1 hour, which is 3,600,000 ms.
     */
    public long getOneHourInterval() {
        return TimeUnit.HOURS.toMillis(1);
    }

    /**
     * 15 minutes, which is 900,000 ms.
     */
    public long getFifteenMinuteInterval() {
        return TimeUnit.MINUTES.toMillis(15);
    }

    public Class<AdProvider> getType() {
        return AdProvider.class;
    }

    /**
     * Loads the class by fully qualified name and calls its no-argument constructor, even a
     * private one. Any failure yields null: a missing class, no such constructor, or a constructor
     * that throws. The cast to T is unchecked, so a wrong type shows up as a ClassCastException
     * where the caller assigns the result.
     */
    public <T> T newInstanceByName(String name) {
        try {
            Class<?> clazz = Class.forName(name);
            Constructor<?> ctor = clazz.getDeclaredConstructor();
            ctor.setAccessible(true);
            return (T) ctor.newInstance();
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * 48 hours, which is 172,800,000 ms.
     */
    public long getTwoDayInterval() {
        return TimeUnit.HOURS.toMillis(48);
    }

    /**
     * Double-checked lazy init under the instance lock; imageService is volatile, so a reader
     * outside the lock sees it only once fully built.
     */
    public ImageService getAdapter() {
        if (imageService == null) {
            synchronized (this) {
                if (imageService == null) {
                    ImageService service;
                    try {
                        // Looks up a static no-argument getInstance on the named class. Any
                        // failure falls back to a new ImageLoader, including a missing class or a
                        // result that is not an ImageService.
                        Class<?> noxGlideClass = Class.forName("com.nox.glide.NoxGlide");
                        Method getInstanceMethod = noxGlideClass.getDeclaredMethod("getInstance");
                        service = (ImageService) getInstanceMethod.invoke(null);
                    } catch (Exception ignored) {
                        service = new ImageLoader();
                    }
                    imageService = service;
                }
            }
        }
        return imageService;
    }

    public AdAdapter getSecondaryAdapter() {
        // Same double-checked pattern as getAdapter. The subclass's createAdapter is tried first,
        // and the named class only if that returns null. If both give null, the field stays null,
        // so every later call repeats both attempts under the lock.
        if (this.adapter == null) {
            synchronized (this) {
                if (this.adapter == null) {
                    this.adapter = createAdapter();
                    if (this.adapter == null) {
                        this.adapter = newInstanceByName("o.n.e.d.ADL");
                    }
                }
            }
        }
        return this.adapter;
    }

    /**
     * Returning null here makes getSecondaryAdapter fall back to loading a class by name.
     */
    protected abstract AdAdapter createAdapter();

    public abstract String getAdapterName();

    public abstract int getVersionCode();

    /**
     * These hooks return no object or a fixed answer by default; a subclass overrides the ones it
     * supports.
     */
    public NativeAdConfig createNativeAdConfig() {
        return null;
    }

    public BannerAd createBanner(PendingLoad launcher) {
        return null;
    }

    /**
     * Default upper bound of 4.
     */
    public int getRetryLimit() {
        return 4;
    }

    public Drawable getPlaceholder(Context context) {
        return null;
    }

    public boolean isEnabledByDefault() {
        return false;
    }

    public boolean shouldShowBanner(Context context, PendingLoad launcher) {
        return true;
    }

    public boolean canShowInterstitial(Context context, Placement key) {
        return false;
    }

    public AdController createInterstitialAd(Activity activity, Placement key) {
        return null;
    }

    public boolean isBlocked(Context context) {
        return false;
    }

    public boolean isAvailable(Context context) {
        return true;
    }

    public boolean shouldSkipLoad(Context context) {
        return false;
    }

    public boolean canShowOnResume(Context context, @Nullable Placement key) {
        return false;
    }

    public boolean canLoadRewarded(Context context, Placement key) {
        return false;
    }

    public AdController createRewardedAd(Context context, Placement key) {
        return null;
    }

    public boolean isPlacementAllowed(Context context, String placement) {
        return false;
    }

    public boolean shouldPreload(Context context, Placement desc) {
        return false;
    }
}
