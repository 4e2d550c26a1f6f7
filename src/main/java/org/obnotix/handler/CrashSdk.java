/*
 * Static entry points that forward to app.crashhandler.CrashHandler; that import shadows this
 * package's own CrashHandler class. init installs the handler and, on API level 23 or lower only,
 * also starts native ANR capture.
 */
package org.obnotix.handler;

import android.app.Application;
import android.os.Build;

import org.hera.crash.ndk.ANRCapture;

import app.crashhandler.CrashHandler;

public final class CrashSdk {

  public static void reportException(Throwable exception) {
    CrashHandler.report(exception);
  }

  public static void removeHandler() {
    CrashHandler.wrapDefaultHandler();
  }

  public static void init(Application app, CrashConfig config) {
    CrashHandler.installIfAllowed(config);
    if (Build.VERSION.SDK_INT <= 23) {
      ANRCapture.nativeInit();
    }
  }

  /**
   * Sends the reports that are still pending.
   */
  public static void flush() {
    CrashHandler.flush();
  }

  public static boolean isReported(String processName) {
    return CrashHandler.isHeraProcess(processName);
  }

}
