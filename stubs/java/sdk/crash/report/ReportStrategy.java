/*
 * Stand-in for the outside crash reporter's start-up settings: channel, version, enabled.
 */
package sdk.crash.report;

public class ReportStrategy {
    private String appChannel;
    private String appVersion;
    private boolean enabled;

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return "channel=" + appChannel + ", version=" + appVersion + ", enabled=" + enabled;
    }
}
