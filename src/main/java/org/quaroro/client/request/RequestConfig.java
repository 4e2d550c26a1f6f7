/*
 * Grouping of device details, report details and request settings, each held in public final
 * fields set only by the constructors.
 */
package org.quaroro.client.request;

import android.content.Context;

import java.util.List;

import org.valmedex.core.init.SdkInitializer;

public class RequestConfig {
    public final DeviceInfo device;
    public final ReportInfo report;
    public final Settings settings;

    public static class Settings {
        public final boolean debug;
        public final boolean encrypted;
        public final int timeout;

        /**
         * timeout is stored as given; no unit or range is checked here.
         */
        public Settings(String name, boolean debug, boolean encrypted, int timeout) {
            this.debug = debug;
            this.encrypted = encrypted;
            this.timeout = timeout;
        }
    }

    /**
     * The three parts are stored by reference, with no null checks.
     */
    public RequestConfig(DeviceInfo deviceInfo, ReportInfo reportInfo, Settings settings) {
        this.device = deviceInfo;
        this.report = reportInfo;
        this.settings = settings;
    }

    public static class ReportInfo {
        public final String appKey;
        public final String carrier;
        public final String deviceModel;
        public final String extra;
        public final long firstTime;
        /**
         * The flags are stored as a raw short; this class attaches no meaning to any bit.
         */
        public final short flags;
        public final long lastTime;
        public final String osVersion;
        public final String packageName;
        public final int platform;
        public final String sdkVersion;
        public final String signature;
        /**
         * The caller's list reference is kept as is, so later changes to that list show through
         * this field.
         */
        public final List<String> tags;

        /**
         * Only some parameters are assigned to fields, and no argument is validated.
         */
        public ReportInfo(String sdkVersion, String appKey, String reservedText, String reservedKey, int platform,
                String deviceModel, String osVersion, String carrier, long firstTime, long lastTime,
                short flags, List<String> tags, String extra, String packageName, String signature) {
            this.sdkVersion = sdkVersion;
            this.appKey = appKey;
            this.platform = platform;
            this.deviceModel = deviceModel;
            this.osVersion = osVersion;
            this.carrier = carrier;
            this.firstTime = firstTime;
            this.lastTime = lastTime;
            this.flags = flags;
            this.tags = tags;
            this.extra = extra;
            this.packageName = packageName;
            this.signature = signature;
        }
    }

    public static class DeviceInfo {
        public final String androidId;
        public final String appName;
        public final boolean debuggable;
        public final boolean emulator;
        public final String imei;
        public final String imsi;
        /**
         * netType and simType are raw bytes taken as given.
         */
        public final byte netType;
        public final String packageId;
        public final boolean rooted;
        /**
         * Screen density is a short while width and height are ints, each stored unchanged.
         */
        public final short screenDensity;
        public final int screenHeight;
        public final int screenWidth;
        public final byte simType;

        /**
         * Besides assigning fields, this constructor calls SdkInitializer.initialize, so every
         * DeviceInfo created triggers that call.
         */
        public DeviceInfo(Context context, String appName, String packageId, boolean rooted, byte netType,
                byte simType, String imei, String imsi, String androidId, long isFlag,
                short screenDensity, int screenWidth, int screenHeight, int reservedNumber,
                String reservedText, boolean debuggable, boolean emulator, long reservedTime,
                String reservedKey, String reservedValue) {
            this.appName = appName;
            this.packageId = packageId;
            this.rooted = rooted;
            this.netType = netType;
            this.simType = simType;
            this.imei = imei;
            this.imsi = imsi;
            this.androidId = androidId;
            this.screenDensity = screenDensity;
            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;
            this.debuggable = debuggable;
            this.emulator = emulator;
            // This runs after all fields are set, once per construction.
            SdkInitializer.initialize();
        }
    }
}
