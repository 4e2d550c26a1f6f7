/*
 * Copies the channel name and id, version name, client id and timestamp from the crash config into
 * the report as strings.
 */
package org.obnotix.handler.collector;

import android.app.Application;

import org.obnotix.handler.CrashConfig;
import org.obnotix.handler.CrashHandler;
import org.obnotix.handler.CrashReport;

/** The app's channel, version, client id and the time of the report. */
public class ExtraInfoCollector extends CrashHandler {
    private final CrashConfig config;

    /**
     * The source of the channel name and id, which CrashCollector.Config extends.
     */
    public interface ChannelProvider {
        String getChannelName();

        String getChannelId();
    }

    /**
     * The application argument is not used, and only the config is kept.
     */
    public ExtraInfoCollector(Application application, CrashConfig config) {
        this.config = config;
    }

    @Override
    public void collect(CrashReport report, Thread thread, Throwable throwable) {
        CrashReport.ReportData data = report.getReportData();
        // The channel fields go through CrashConfig's safe helpers, while the other three values
        // are written just as the config returns them.
        data.putString("channel", CrashConfig.safeChannelName(config));
        data.putString("channel_id", CrashConfig.safeChannelId(config));
        data.putString("version_name", config.getVersionName());
        data.putString("client_id", config.getClientId());
        data.putString("timestamp", config.getTimestamp());
    }
}
