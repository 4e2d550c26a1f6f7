/*
 * Settings the crash handler reads: reporting and privacy switches, app identity and version, log
 * directory, pending reports and the filter that drops unwanted throwables. It extends
 * CrashCollector.Config, so one object also serves the collector.
 */
package crash.config;

import android.app.Application;

import java.util.List;

import crash.filter.CrashFilter;
import org.obnotix.handler.CrashHandler;
import org.obnotix.handler.collector.CrashCollector;

public interface CrashConfig extends CrashCollector.Config {

    boolean isReportEnabled();

    String getAppName();

    boolean isPrivacyAgreed();

    String getChannelName();

    String getLogDirectory();

    boolean isDebuggable();

    /**
     * The element type is the CrashHandler from org.obnotix.handler, not the one in
     * app.crashhandler.
     */
    List<CrashHandler> getPendingReports();

    String getAppKey();

    String getAppPackageName();

    Application getApplication();

    int getVersionCode();

    /**
     * Redeclared from CrashCollector.Config so it sits with the other version data here.
     */
    @Override
    String getVersionName();

    CrashFilter getCrashFilter();
}
