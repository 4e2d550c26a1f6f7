package org.obnotix.handler.collector;

/**
 * What the collectors read from the crash config.
 */
public final class CrashCollector {

    private CrashCollector() {
    }

    /**
     * Adds version, time, report URL and client id to the channel.
     */
    public interface Config extends ExtraInfoCollector.ChannelProvider {
        String getVersionName();

        String getTimestamp();

        String getReportUrl();

        String getClientId();
    }
}
