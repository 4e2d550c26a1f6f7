/*
 * Ad provider whose adapter is a new DownloadManager and whose adapter name is the official URL
 * read through ProcessBridge. Its availability follows a static debug flag. ConfigHolder is the
 * entry point for setting that flag and reading the URL. No native ad config is provided, since
 * createNativeAdConfig returns null.
 */
package com.ai.dahuajia.iapbridge;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.ai.dahuajia.download.DownloadManager;
import com.baidu.mobads.proxy.R;

import kotlin.jvm.internal.Intrinsics;

import org.valmedex.provider.AdProvider;
import org.keepalive.guard.ProcessBridge;

import sdk.launch.NativeAdConfig;
import sdk.launch.adapter.AdAdapter;

public final class AppConfig extends AdProvider {

    public static final ConfigHolder instance = new ConfigHolder();
    /**
     * Shared by every AppConfig. It stays false until setDebugMode(true) is called, so isAvailable
     * returns false until then.
     */
    private static boolean debugEnabled;

    public static final class ConfigHolder {
        private ConfigHolder() {
        }

        public final void setDebugMode(boolean enabled) {
            AppConfig.setDebugEnabled(enabled);
        }

        public final String readOfficialUrl() {
            return ProcessBridge.delegate.getPropValue("base_host.prop", "official_url", "");
        }
    }

    public static final void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    @Override
    protected AdAdapter createAdapter() {
        return new DownloadManager();
    }

    @Override
    public String getAdapterName() {
        String readOfficialUrl = instance.readOfficialUrl();
        // The read passes an empty default, and checkNotNull throws NullPointerException if the
        // bridge still returns null.
        Intrinsics.checkNotNull(readOfficialUrl);
        return readOfficialUrl;
    }

    @Override
    public NativeAdConfig createNativeAdConfig() {
        return null;
    }

    @Override
    public Drawable getPlaceholder(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_launcher);
    }

    @Override
    public int getVersionCode() {
        return com.chatandroid.dhjaigptcts.R.mipmap.ic_launcher;
    }

    @Override
    public boolean isAvailable(Context context) {
        // The context is ignored, and the result depends only on the static flag.
        return debugEnabled;
    }
}
