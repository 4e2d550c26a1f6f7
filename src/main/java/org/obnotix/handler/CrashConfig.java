/*
 * Supplies the crash pipeline with app identity, version and paths, and builds the ordered list of
 * handlers run for a crash. The constructor fixes a base list of the interceptor, app-info and
 * process-info handlers, plus a set of enabled collector types. addCollector appends to that base
 * list. Each getPendingReports call copies the base list, adds a fresh extra-info collector and
 * fresh instances of the enabled types, and returns the result read-only. Channel name, app name
 * and app key all return appId.
 */
package org.obnotix.handler;

import android.app.Application;

import androidx.annotation.Nullable;

import org.zalteno.core.SdkFacade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import crash.config.CrashConfigBase;
import app.util.CrashUtils;
import org.logging.base.path.LogPaths;
import org.zalteno.core.SdkFacade;
import org.obnotix.handler.collector.AnrCollector;
import org.obnotix.handler.collector.AppInfoCollector;
import org.obnotix.handler.collector.BuildPropCollector;
import org.obnotix.handler.collector.ConfigurationCollector;
import org.obnotix.handler.collector.DisplayCollector;
import org.obnotix.handler.collector.ExtraInfoCollector;
import org.obnotix.handler.collector.InterceptorHandler;
import org.obnotix.handler.collector.LogcatCollector;
import org.obnotix.handler.collector.MemoryCollector;
import org.obnotix.handler.collector.ProcessInfoCollector;
import org.obnotix.handler.collector.StorageInfoCollector;
import org.obnotix.handler.collector.XlogCollector;

@Deprecated
public abstract class CrashConfig extends CrashConfigBase {

  public final String appId;
  public final String channelId;
  public final boolean debuggable;
  private Application application;
  public boolean enabled = false;
  private int versionCode;
  private List<CrashHandler> handlers;
  private InterceptorHandler interceptor;
  private List<CollectorType> enabledCollectors;

  protected CrashConfig(Application application, String appId, String channelId, int versionCode,
                        boolean isDebug) {
    // The result is discarded; the call throws NullPointerException before any field is set when
    // application is null.
    application.getPackageName();
    this.appId = appId;
    this.channelId = channelId;
    this.debuggable = isDebug;
    this.versionCode = versionCode;
    this.application = application;
    this.interceptor = new InterceptorHandler();
    this.handlers = new ArrayList<>();
    // Kept first in the base list, and getPendingReports preserves this order.
    this.handlers.add(interceptor);
    this.handlers.add(new AppInfoCollector(this.application));
    this.handlers.add(new ProcessInfoCollector(this.application));
    // Fixed-size list, so nothing can be appended to it. MEMORY and SCREENSHOT are left out, so
    // getPendingReports never builds them.
    enabledCollectors = Arrays.asList(
        CollectorType.LOGCAT,
        CollectorType.BUILD_PROP,
        CollectorType.CONFIGURATION,
        CollectorType.DISPLAY,
        CollectorType.DISK,
        CollectorType.ANR,
        CollectorType.XLOG
    );
  }

  /**
   * Any Throwable from the provider, errors included, is printed and turns into a null result.
   */
  @Nullable
  public static String safeChannelName(ExtraInfoCollector.ChannelProvider provider) {
    String res = null;
    try {
      res = provider.getChannelName();
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return res;
  }

  @Nullable
  public static String safeChannelId(ExtraInfoCollector.ChannelProvider provider) {
    String res = null;
    try {
      res = provider.getChannelId();
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return res;
  }

  /**
   * Builds a new collector on each call. SCREENSHOT throws, which getPendingReports swallows; the
   * default branch is reached by no current constant.
   */
  private CrashHandler createCollector(CollectorType type) {
    switch (type) {
      case LOGCAT:
        return new LogcatCollector();
      case BUILD_PROP:
        return new BuildPropCollector();
      case CONFIGURATION:
        return new ConfigurationCollector(application);
      case DISPLAY:
        return new DisplayCollector(application);
      case MEMORY:
        return new MemoryCollector();
      case SCREENSHOT:
        throw new IllegalArgumentException("Not Implement");
      case DISK:
        return new StorageInfoCollector();
      case ANR:
        return new AnrCollector(application);
      case XLOG:
        return new XlogCollector(application);
      default:
        return null;
    }
  }

  @Override
  public String getChannelName() {
    return appId;
  }

  @Override
  public String getLogDirectory() {
    return LogPaths.getLogDirectory();
  }

  /**
   * Whether the user has agreed to the privacy terms.
   */
  @Override
  public boolean isPrivacyAgreed() {
    return SdkFacade.isPrivacyAllowed();
  }

  @Override
  public boolean isDebuggable() {
    return debuggable;
  }

  @Override
  public String getChannelId() {
    return channelId;
  }

  @Override
  public String getAppName() {
    return appId;
  }

  @Override
  public String getAppKey() {
    return appId;
  }

  @Override
  public String getVersionName() {
    return SdkFacade.getVersionName();
  }

  @Override
  public List<CrashHandler> getPendingReports() {
    // The result is ordered as the base handlers, then ExtraInfoCollector, then the enabled types
    // in list order, e.g. LOGCAT before BUILD_PROP before XLOG.
    List<CrashHandler> newList = new ArrayList<>(handlers);
    newList.add(new ExtraInfoCollector(application, this));
    for (CollectorType type : enabledCollectors) {
      // A collector that throws on creation is dropped on its own; the rest of the list is still
      // built.
      try {
        newList.add(createCollector(type));
      } catch (Throwable ignore) {
      }
    }
    return Collections.unmodifiableList(newList);
  }

  @Override
  public boolean isReportEnabled() {
    return true;
  }

  @Override
  public String getAppPackageName() {
    return getApplication().getPackageName();
  }

  @Override
  public Application getApplication() {
    return application;
  }

  @Override
  public int getVersionCode() {
    // -1 means not yet known and triggers a lookup; a found value is cached, e.g. 57 stays 57 for
    // later calls. If the lookup also gives -1, 0 is returned and the lookup repeats on the next
    // call.
    if (versionCode == -1) {
      versionCode = CrashUtils.getAppVersionCode(application);
    }
    return versionCode == -1 ? 0 : versionCode;
  }

  @Override
  public String getTimestamp() {
    // Whole seconds since the epoch as a decimal string; 1700000000999 ms gives "1700000000".
    return String.valueOf(System.currentTimeMillis() / 1000);
  }

  /**
   * Appended to the base list, so it appears in later getPendingReports results before
   * ExtraInfoCollector.
   */
  public final void addCollector(CrashHandler handler) {
    handlers.add(handler);
  }

  @Override
  public String toString() {
    return "";
  }

  public enum CollectorType {
    LOGCAT,
    BUILD_PROP,
    CONFIGURATION,
    DISPLAY,
    MEMORY,
    SCREENSHOT,
    DISK,
    ANR,
    XLOG
  }
}
