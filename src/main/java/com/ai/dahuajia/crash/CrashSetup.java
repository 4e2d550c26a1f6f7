/*
 * Builds the crash handler configuration and starts the crash SDK with it. The anonymous config
 * asks SdkFacade and getCrashUrl for the channel, report URL and client id each time those getters
 * are called. Two collectors are added in order. The first turns certain background-thread
 * exceptions into reported exceptions. The second is a ThreadLogReporter that is also installed as
 * the main looper's printer. CrashSdk.init runs last, so both collectors are already registered
 * when the SDK starts.
 */
package com.ai.dahuajia.crash;

import android.app.Application;
import android.os.Looper;

import com.qq.e.R;

import org.zalteno.core.SdkFacade;
import org.obnotix.handler.CrashConfig;
import org.obnotix.handler.CrashHandler;
import org.obnotix.handler.CrashReport;
import org.obnotix.handler.CrashSdk;
import org.keepalive.guard.ProcessBridge;

public class CrashSetup {

    /**
     * Reads "crash_url" from the "base_host.prop" store and passes a fixed URL as the fallback
     * value.
     */
    public static String getCrashUrl() {
        return ProcessBridge.readString("base_host.prop", "crash_url", "https://crash.service-host.example/xspv.php");
    }

    public static void setup(Application application) {
        // The app name comes from string resources. The version string, the number and the boolean
        // are fixed arguments given to the SDK.
        CrashConfig crashConfig = new CrashConfig(application, application.getString(R.string.app_name), "1.0.0.101.1007", 1, true) {
            @Override
            public String getChannelId() {
                return SdkFacade.getChannelId();
            }

            @Override
            public String getReportUrl() {
                return CrashSetup.getCrashUrl();
            }

            @Override
            public String getClientId() {
                return SdkFacade.getAppName();
            }
        };
        crashConfig.addCollector(new CrashHandler() {
            private void reportException(Throwable throwable) {
                CrashSdk.reportException(throwable);
            }

            // Known Google Play services failures off the main thread are only reported, not treated as crashes.
            @Override
            public CrashHandler.HandleResult onException(Thread thread, Throwable throwable) {
                // The filter applies only off the main thread. Main-thread exceptions, and those
                // with a null message, fall through to CONTINUE and are handled as normal crashes.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    String message = throwable.getMessage();
                    if (message != null && (message.contains("Results have already been set") || message.contains("Attempt to invoke interface method 'void com.google.android.gms.ads.internal.webview.i.d()' on a null object reference"))) {
                        StackTraceElement[] stackTrace = thread.getStackTrace();
                        // This checks the thread's current stack from getStackTrace, not the
                        // throwable's own trace. An empty stack skips the check, so the exception
                        // continues as a crash.
                        if (stackTrace.length > 0 && stackTrace[0].toString().contains("com.google.android.gms")) {
                            reportException(throwable);
                            return HandleResult.SKIP;
                        }
                    }
                }
                return HandleResult.CONTINUE;
            }

            @Override
            public void collect(CrashReport report, Thread thread, Throwable throwable) {
            }
        });
        // The reporter records the main looper's messages once it is the looper's printer.
        ThreadLogReporter threadLog = new ThreadLogReporter();
        Looper.getMainLooper().setMessageLogging(threadLog);
        // Registering the same object as a collector lets it add the buffered looper lines to the
        // crash report.
        crashConfig.addCollector(threadLog);
        CrashSdk.init(application, crashConfig);
    }
}
