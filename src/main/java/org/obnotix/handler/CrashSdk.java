package org.obnotix.handler;

import android.app.Application;
import android.os.Build;

import org.hera.crash.ndk.ANRCapture;

public final class CrashSdk {

  public static void reportException(Throwable exception) {
    crash.crashhandler.CrashHandler.report(exception);
  }

  public static void removeHandler() {
    crash.crashhandler.CrashHandler.wrapDefaultHandler();
  }

  public static void init(Application app, CrashConfig config) {
    crash.crashhandler.CrashHandler.installIfAllowed(config);
    // The native ANR capture is started only on API 23 and lower.
    if (Build.VERSION.SDK_INT <= 23) {
      ANRCapture.nativeInit();
    }
  }

  public static boolean isReported(String processName) {
    return crash.crashhandler.CrashHandler.isHeraProcess(processName);
  }

}
