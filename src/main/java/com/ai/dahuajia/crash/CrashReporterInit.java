/*
 * Configures and starts the crash reporting SDK. The strategy gets the SdkFacade channel id
 * prefixed with "bg", the version name and the enabled flag. The app name is stored as user data
 * under "xCid" before CrashReporter.init runs.
 */
package com.ai.dahuajia.crash;

import android.app.Application;

import org.zalteno.core.SdkFacade;

import sdk.crash.report.CrashReporter;
import sdk.crash.report.ReportStrategy;
import sdk.crash.report.userdata.UserData;

public class CrashReporterInit {

    public static void init(Application application) {
        ReportStrategy config = new ReportStrategy();
        config.setAppChannel("bg" + SdkFacade.getChannelId());
        config.setAppVersion(SdkFacade.getVersionName());
        config.setEnabled(SdkFacade.isEnabled());
        UserData.put(application, "xCid", SdkFacade.getAppName());
        CrashReporter.init(application, "YOUR_APP_ID", false, config);
    }
}
