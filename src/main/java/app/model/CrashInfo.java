package app.model;

import java.io.Serializable;

import app.crashhandler.CrashReport;

/**
 * What the crash handler hands to the upload page or the recovery service ("upload_bean").
 */
public class CrashInfo implements Serializable {
    public String versionName;
    public String channelName;
    public String tag;
    public String appKey;
    public String versionCode;
    public String collectedData;
    public String channelId;
    public String reportUrl;
    /**
     * The report's thread is transient, so it is not carried along when this is serialized.
     */
    public CrashReport report;
    public String appId;
    public String appVersion;
}
