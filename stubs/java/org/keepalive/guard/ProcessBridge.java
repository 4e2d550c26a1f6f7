/*
 * Stand-in for the cloud-config SDK's ProcessBridge. A ".prop" file is read from the app's files
 * directory first (where the SDK keeps the downloaded cloud copy), then from the app's assets
 * (SdkFacade.readAssetProperty), then the default is used. Single keys go to
 * SdkFacade.getConfigOrDefault and subscriptions to SdkFacade.subscribeKeys. Nothing is
 * downloaded: start() only records the interval. Tests and runs write files/base_host.prop to
 * point server addresses at local stand-ins.
 */
package org.keepalive.guard;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import org.zalteno.core.SdkFacade;
import org.zalteno.core.util.IoUtils;

public final class ProcessBridge {

    public static final Delegate delegate = new Delegate();

    private ProcessBridge() {
    }

    public static void start(long intervalMillis) {
        delegate.interval = intervalMillis;
    }

    public static int readInt(String key, int defaultValue) {
        return delegate.readInt(key, defaultValue);
    }

    public static String readString(String file, String key, String defaultValue) {
        return delegate.getPropValue(file, key, defaultValue);
    }

    public static int readIntFrom(String file, String key, int defaultValue) {
        return delegate.readIntFrom(file, key, defaultValue);
    }

    public static void subscribe(StringCallback callback, String... files) {
        SdkFacade.subscribeKeys(callback, files);
    }

    public static InputStream openAsset(String name) {
        return delegate.openAsset(name);
    }

    public interface StringCallback extends SdkFacade.StringCallback {
    }

    public interface MapCallback extends SdkFacade.EventListener {
    }

    public static final class Delegate {
        volatile long interval;
        volatile ProcessPolicy policy;
        volatile StringCallback tracker;
        volatile MapCallback reporter;
        volatile String tag;

        private Delegate() {
        }

        public String getPropValue(String file, String key, String defaultValue) {
            File downloaded = new File(SdkFacade.getContext().getFilesDir(), file);
            if (downloaded.isFile()) {
                Properties properties = new Properties();
                InputStream in = null;
                try {
                    in = new FileInputStream(downloaded);
                    properties.load(in);
                    String value = properties.getProperty(key);
                    if (value != null) {
                        return value;
                    }
                } catch (IOException ignored) {
                } finally {
                    IoUtils.closeQuietly(in);
                }
            }
            return SdkFacade.readAssetProperty(file, key, defaultValue);
        }

        public String readPropString(String file, String key, String defaultValue) {
            return getPropValue(file, key, defaultValue);
        }

        public int readIntFrom(String file, String key, int defaultValue) {
            return toInt(getPropValue(file, key, null), defaultValue);
        }

        public int readFlag(String file, String key, int defaultValue) {
            return readIntFrom(file, key, defaultValue);
        }

        public int readInt(String key, int defaultValue) {
            return getInt(key, defaultValue);
        }

        public String getString(String key, String defaultValue) {
            return SdkFacade.getConfigOrDefault(key, defaultValue);
        }

        public int getInt(String key, int defaultValue) {
            return toInt(SdkFacade.getConfigOrDefault(key, null), defaultValue);
        }

        public long getLong(String key, long defaultValue) {
            try {
                return Long.parseLong(SdkFacade.getConfigOrDefault(key, null).trim());
            } catch (RuntimeException e) {
                return defaultValue;
            }
        }

        public void setPolicy(ProcessPolicy policy) {
            this.policy = policy;
        }

        public void setTracker(StringCallback tracker) {
            this.tracker = tracker;
        }

        public void setReporter(MapCallback reporter) {
            this.reporter = reporter;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        /** The downloaded copy in the files directory, else the asset; null when neither exists. */
        public InputStream openAsset(String name) {
            Context context = SdkFacade.getContext();
            try {
                File downloaded = new File(context.getFilesDir(), name);
                return downloaded.isFile() ? new FileInputStream(downloaded) : context.getAssets().open(name);
            } catch (IOException e) {
                return null;
            }
        }

        private static int toInt(String value, int defaultValue) {
            try {
                return Integer.parseInt(value.trim());
            } catch (RuntimeException e) {
                return defaultValue;
            }
        }
    }
}
