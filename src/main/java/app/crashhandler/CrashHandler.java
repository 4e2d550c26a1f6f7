/*
 * Installs a process-wide uncaught-exception handler that records how often crashes happen, lets a
 * list of plugin handlers vote on each crash, builds a crash report and hands it to an upload
 * activity or a recovery service, and then kills the process. init must run once on the main
 * thread; setup keeps the previous default handler, installs this one and posts deferred work:
 * recording the app version, scheduling a pending-report check, native initialisation in the
 * background and file cleanup after 30 seconds. Non-fatal throwables passed to report are sent on
 * the same dispatch path without killing the process. The static fields instance, initialized,
 * hasPendingLog and the start times are shared across these paths.
 */
package app.crashhandler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import bolts.Continuation;
import bolts.Task;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.crashrecovery.service.CrashRecoveryService;
import org.crashrecovery.service.CrashUploadActivity;

import crash.config.CrashConfig;
import app.model.CrashInfo;
import app.util.CrashUtils;
import app.util.CrashUtils.CrashType;
import app.wrapper.CrashPreferences;
import org.obnotix.handler.CrashHandler.HandleResult;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

  private static final String TAG = "hera.process";

  private final Context context;
  /**
   * The handler that was the default before setup replaced it; handleCrash forwards repeated
   * crashes to it unless it is itself a CrashHandler.
   */
  private Thread.UncaughtExceptionHandler defaultHandler;
  /**
   * Taken from config.getPendingReports() in the constructor; runPlugins, createCrashReport and
   * afterCrash iterate it directly, so it must be non-null.
   */
  private List<org.obnotix.handler.CrashHandler> plugins;
  private RecoveryScheduler watchdog;
  private CrashConfig config;

  @VisibleForTesting
  static CrashHandler instance;
  private static boolean initialized;
  /**
   * Written on the main thread by setup's posted runnable and read about 30 seconds later by the
   * delayed cleanup task.
   */
  public static boolean hasPendingLog;

  /**
   * Seconds since the epoch, taken in setup; stays -1 until then, as does startUptime.
   */
  public static long startTime = -1;
  public static long startUptime = -1;
  private CrashHandler(final Context context, CrashConfig crashconfig) {
    this.context = context;
    this.config = crashconfig;
    plugins = config.getPendingReports();
  }

  /**
   * Wraps whatever handler is currently the default with CrashPreferences.wrapHandler and installs
   * the result. Without a prior init it throws AssertionError, except in the process named by
   * isHeraProcess, where it only logs and returns.
   */
  public static void wrapDefaultHandler() {
    Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    if(defaultHandler == null) {
      Log.w(TAG, "cannot find other crash handler");
      return;
    }
    if(instance == null || instance.config == null) {
      Log.w(TAG, "HeraCrash has not init");
      if(!isHeraProcess(null)) {
        throw new AssertionError("HeraCrash has not init");
      }
      return;
    }

    CrashConfig config = instance.config;
    // The class-name check only chooses the log message; both branches go on to wrap.
    String handlerName = defaultHandler.getClass().getName();
    if(handlerName.contains("com.tencent.bugly.crashreport.crash.")) {
      Log.w(TAG, "bugly crash handler found: " + handlerName);
    }else {
      Log.w(TAG, "unknown crash handler found: " + handlerName);
    }

    final Thread.UncaughtExceptionHandler newHandler =
        CrashPreferences.wrapHandler(defaultHandler, config);
    Thread.setDefaultUncaughtExceptionHandler(newHandler);
  }



  /**
   * Loads the native class by reflection and calls its static init with the native crash directory
   * path and the process name; a missing class is skipped silently, and any other failure is
   * swallowed.
   */
  private void initNdk() {
    try {
      Class<?> clazz = Class.forName("org.hera.crash.ndk.HeraCrashNDK");
      Method initMethod = clazz.getDeclaredMethod("init", Context.class, String.class, String.class);
      initMethod.invoke(clazz, context, CrashDirs.getNdkCrashDir(context).getAbsolutePath(), CrashUtils.getProcessName());
    }catch(ClassNotFoundException nfe) {
      //ignore
    }catch(Throwable e) {
      ignore(e);
    }
  }

  /**
   * Writes into a subfolder named after the crashing thread; a failed logcat write does not stop
   * crash.log, and any other failure abandons the write silently.
   */
  private void writeReportFiles(CrashReport report) {
    try {
      final String thread = report.getThread().getName();
      File threadDir = new File(CrashDirs.getCrashDir(context, true), thread);
      if (!threadDir.exists() && !threadDir.mkdir()) {
        return;
      }

      try {
        byte[] logcat = report.getAttachments().getAttachment("logcat.txt");
        if (logcat != null) {
          CrashUtils.writeFile(logcat, new File(threadDir, "logcat.txt"));
        }
      } catch (Throwable e) { /*no op*/ }

      CrashUtils.writeFile(report.getAttachments().getContent(),
          new File(threadDir, "crash.log"));
    } catch (Throwable e) { /*no op*/ }
  }
  /**
   * After adding the bean, writes the whole intent into a temporary Parcel and recycles it, so a
   * bean that cannot be flattened throws here, before the intent is sent.
   */
  static void putUploadBean(Intent data, CrashType crashType, CrashReport report, CrashConfig config) {
    data.putExtra("upload_bean", buildUploadBean(crashType, report, config));
    Parcel tmp = Parcel.obtain();
    data.writeToParcel(tmp, 0);
    tmp.dataSize();
    tmp.recycle();
  }

  /**
   * A plugin that throws counts as CONTINUE. Any EXIT kills the process once every plugin has run,
   * and any SKIP beats CONTINUE: for example, results CONTINUE then SKIP yield SKIP.
   */
  private HandleResult runPlugins(Thread th, Throwable t) {
    boolean shouldExit = false;
    boolean pluginSkipped = false;
    // 调用插件处理器
    for (org.obnotix.handler.CrashHandler plugin : plugins) {
      HandleResult result = HandleResult.CONTINUE;
      try {
        result = plugin.onException(th, t);
      } catch (Throwable e) {
        // ignore
      }
      switch(result) {
        case EXIT:
          shouldExit = true;
          break;
        case SKIP:
          pluginSkipped = true;
          break;
      }
    }

    if(shouldExit) {
      android.os.Process.killProcess(android.os.Process.myPid()); // 直接退出
    }
    return pluginSkipped ? HandleResult.SKIP :  HandleResult.CONTINUE;
  }

  /**
   * Calls from other threads return without installing and leave initialized false, so a later
   * main-thread call can still install; a second main-thread call is ignored even with a different
   * config.
   */
  public static void init(CrashConfig config) {
    if(Looper.getMainLooper().getThread() != Thread.currentThread()) {
      return;
    }
    if(initialized) {
      return;
    }
    initialized = true;
    instance = new CrashHandler(config.getApplication(), config);
    instance.setup();


  }

  /**
   * Reached only on the first-crash branch of handleCrash, after the report is dispatched and its
   * files are written.
   */
  private void afterCrash() {
    for (org.obnotix.handler.CrashHandler plugin : plugins) {
      try {
        plugin.onFinish();
      } catch (Throwable e) {
        // ignore
      }
    }
  }

  /**
   * A null name resolves to the current process name; the result is true only for an exact match.
   */
  public static boolean isHeraProcess(@Nullable String processName) {
    if(null == processName) {
      processName = CrashUtils.getProcessName();
    }
    return !TextUtils.isEmpty(processName) && "org.hera.crash".equals(processName);
  }

  private void setup() {
    startTime = System.currentTimeMillis() / 1000;
    startUptime = SystemClock.uptimeMillis() / 1000;

    // Captured before the replacement below, so it refers to the earlier handler.
    defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(config.isReportEnabled()
        ? CrashPreferences.wrapWithFilter(this, config.getCrashFilter())
        : this);
    watchdog = new RecoveryScheduler(context, config);

    // 主线程中初始化
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {

        int versionCode = config.getVersionCode();

        // A true result saves the upload time and skips the check; false schedules a
        // pending-report check 5000 ms later.
        boolean hasUploadBlocker = CrashPrefs.recordAppVersion(context, config.getVersionName(), versionCode);
        hasPendingLog = hasUploadBlocker;
        if(!hasUploadBlocker) {
          watchdog.scheduleCheck(5000);
        }else {
          CrashPrefs.saveUploadTime(context, System.currentTimeMillis());
        }

        Task.callInBackground(new Callable<Void>() {
          @Override
          public Void call() throws Exception {
            instance.initNdk();
            return null;
          }
        });

        // After 30 seconds, deletes stale files and clears legacy crashes only if hasPendingLog is
        // true at that moment; errors are swallowed.
        Task.delay(TimeUnit.SECONDS.toMillis(30))
            .continueWith(new Continuation<Void, Void>() {
              @Override
              public Void then(Task<Void> input) throws Exception {
                try {
                  CrashDirs.deleteStaleFiles(context);
                  if(hasPendingLog) {
                    CrashDirs.clearLegacyCrashes(context);
                  }
                }catch(Throwable e) {
                  //ignore
                }
                return null;
              }
            });

      }
    });
  }

  /**
   * Throwables whose class is nested in the native class are reported at once on the current
   * thread as NATIVE and bypass isCheckAllowed. All others are dropped when checks are not
   * allowed; otherwise they are reported in the background with no thread as SILENT, and a check
   * is scheduled 20 * 1000 = 20000 ms later.
   */
  private void handleThrowable(final Throwable throwable) {
    if(throwable.getClass().getName().startsWith("org.hera.crash.ndk.HeraCrashNDK$")) {
      final Thread nativeThread = Thread.currentThread();
      final CrashReport crashApi = createCrashReport(nativeThread, throwable);
      dispatchReport(crashApi, CrashType.NATIVE);
      return;
    }

    if(!CrashPrefs.isCheckAllowed(context)) {
      return;
    }

    Task.callInBackground(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        CrashReport crashApi = createCrashReport(null, throwable);
        dispatchReport(crashApi, CrashType.SILENT);
        watchdog.scheduleCheck(20 * TimeUnit.SECONDS.toMillis(1));
        return null;
      }
    });

  }

  public static void report(Throwable throwable) {
    instance.handleThrowable(throwable);
  }

  /**
   * Checks for pending reports now, once the handler is installed.
   */
  public static void flush() {
    if (instance != null) {
      instance.watchdog.scheduleCheck(0);
    }
  }

  private void dispatchReport(CrashReport crashApi, CrashType crashType) {
    Throwable crashException = null;
    Intent data = null;
    // SILENT reports always go to the service, even when privacy is agreed. Only other types open
    // the upload activity, and the service takes the report when that activity cannot start.
    if (config.isPrivacyAgreed() && crashType != CrashType.SILENT) {
      data = new Intent(context, CrashUploadActivity.class);
      data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      putUploadBean(data, crashType, crashApi, config);
      try {
      context.startActivity(data);
      watchdog.recordCheckTime();
      }catch(Throwable e) {
        crashException = e;
      }
    }
    // data is still null when privacy is not agreed or the type is SILENT; if the service also
    // fails to start, the report is dropped and recordCheckTime is not called.
    if (data == null || crashException != null) {
      data = new Intent(context, CrashRecoveryService.class);
      putUploadBean(data, crashType, crashApi, config);
      try {
        context.startService(data);
        watchdog.recordCheckTime();
      }catch(Throwable e) {
        crashException = e;
      }
    }
  }

  /**
   * Copies config values into a CrashInfo; the version code becomes a string, for example 42 gives
   * "42".
   */
  static CrashInfo buildUploadBean(CrashType crashType, CrashReport crashApi, CrashConfig config) {
    CrashInfo upload = new CrashInfo();
    upload.versionName = config.getVersionName();
    upload.channelName = config.getChannelName();
    upload.tag = CrashUtils.buildCrashTag(config.getAppPackageName(), crashType);
    upload.appKey = config.getAppKey();
    upload.versionCode = String.valueOf(config.getVersionCode());
    upload.collectedData = org.obnotix.handler.CrashConfig.safeChannelName(config);
    upload.channelId = org.obnotix.handler.CrashConfig.safeChannelId(config);
    upload.reportUrl = config.getReportUrl();
    upload.report = crashApi;
    return upload;
  }


  public static void installIfAllowed(CrashConfig config) {
    // 若是&h进程，不再安装 CrashHandler
    if (isHeraProcess(null)) {
      return;
    }

    init(config);

  }

  /**
   * 记录崩溃频率
   */
  @VisibleForTesting
  void recordCrashFrequency(long intervalSinceLast, boolean multipleCrash) {
    String process = CrashUtils.getProcessName();
    final String key = "crash_frequent_count_" + process;
    // The per-process counter grows on consecutive crashes and resets to 0 otherwise; the event is
    // logged only while the count is at most 10, so a count of 10 followed by another consecutive
    // crash becomes 11 and logs nothing.
    int exiting = CrashPrefs.loadInt(context, key, 0);
    exiting = multipleCrash ? exiting + 1 : 0;
    CrashPrefs.saveInt(context, key, exiting);
    if(exiting <= 10) {
      try {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("process_s", process);
        bundle.putLong("interval_l", intervalSinceLast);
        NativeCrashLogger.logEvent(67301749, bundle);
      }catch(Throwable e) {
        //ignore
      }
    }
  }

  /**
   * Counts crashes that got past the plugins, for this instance only.
   */
  @VisibleForTesting
  int crashCount = 0;
  @VisibleForTesting
  HandleResult handleCrash(Thread th, Throwable t) {
    // The time is saved before anything else so the next crash measures from this one; with no
    // stored time the interval starts from 0 and is never consecutive.
    final long now = System.currentTimeMillis();
    final long lastCrashTime = CrashPrefs.loadLong(context, "l_crash_time", 0);
    CrashPrefs.saveLastCrashTime(context, now);
    long intervalSinceLast = now - lastCrashTime;
    // 两次异常之间时间不超过10秒，认为是“连续异常”
    boolean multipleCrash = (intervalSinceLast <= 1L * 1000 * 10);
    recordCrashFrequency(intervalSinceLast, multipleCrash);

    HandleResult haltProcess = runPlugins(th, t);
    if (haltProcess == HandleResult.SKIP) {
      return haltProcess;
    }
    crashCount++;
    // A first, non-consecutive crash is reported, written and finished, and the plugins' result is
    // returned: CONTINUE here, since SKIP returned earlier.
    if (t != null && !multipleCrash) {
      CrashReport report = createCrashReport(th, t);
      dispatchReport(report, CrashType.NORMAL);
      writeReportFiles(report);
      afterCrash();
      return haltProcess;
    }
    // A consecutive crash, or a null throwable, on the first count exits at once without a report.
    if (crashCount == 1) {
      return HandleResult.EXIT;
    }

    // Later crashes go to the previous handler, and SKIP stops uncaughtException from killing the
    // process.
    if (defaultHandler != null && !(defaultHandler instanceof CrashHandler)) {
      defaultHandler.uncaughtException(th, t);
    }
    return HandleResult.SKIP;
  }

  /**
   * Logs the crash, runs handleCrash and acts on its result.
   */
  @Override @SuppressWarnings("CallToThreadDumpStack")
  public void uncaughtException(Thread th, Throwable t) {
    Log.e(TAG, "CRASH LOG START...");
    if(null != th) {
      Log.e(TAG, String.format("{STACK_TRACE=%d", th.getId()), t);
    }else {
      Log.e(TAG, String.format("{STACK_TRACE="), t);
    }
    // Defaults to EXIT, so a failure inside handleCrash still kills the process; debuggable builds
    // also log an event for it.
    HandleResult haltProcess = HandleResult.EXIT;
    try {
      haltProcess = handleCrash(th, t);
    } catch(Throwable e) {
      if(config.isDebuggable()) {
        try {
          android.os.Bundle bundle = new android.os.Bundle();
          bundle.putString("name_s", "error");
          bundle.putString("process_s", CrashUtils.getProcessName());
          bundle.putString("type_s", e.getClass().getName());
          NativeCrashLogger.logEvent(67247477, bundle);
        }catch(Throwable eee) {
          //ignore
        }
      }
    }
    Log.e(TAG, "CRASH LOG END...");
    // EXIT kills at once, CONTINUE keeps the process alive 3 seconds before killing it, and SKIP
    // returns without killing.
    switch (haltProcess) {
      case EXIT:
        android.os.Process.killProcess(android.os.Process.myPid()); // 直接退出
        return;
      case CONTINUE:
        try {
          Thread.sleep(3000);
        } catch (Throwable e) {
          /* no op */
        }
        android.os.Process.killProcess(android.os.Process.myPid()); // 直接退出
        break;
    }
  }

  /**
   * The thread is null for SILENT reports; a plugin that fails to collect is skipped and the
   * others still run.
   */
  @VisibleForTesting
  CrashReport createCrashReport(Thread th, Throwable t) {
    CrashReport crashApi = CrashReportFactory.create(context, t);

    //plugin attachment
    for (org.obnotix.handler.CrashHandler plugin : plugins) {
      try {
        plugin.collect(crashApi, th, t);
      } catch (Throwable e) {
        // ignore
      }
    }
    return crashApi;
  }

  private static void ignore(Throwable e) {
    // ignore
  }


}
