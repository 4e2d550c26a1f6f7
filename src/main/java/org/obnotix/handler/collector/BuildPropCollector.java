/*
 * Attaches the device's /system/build.prop file to the report under the tag build.prop, ignoring
 * any failure.
 */
package org.obnotix.handler.collector;

import org.obnotix.handler.CrashHandler;
import org.obnotix.handler.CrashReport;

import java.io.File;

public class BuildPropCollector extends CrashHandler {

  @Override
  public void collect(CrashReport report, Thread thread, Throwable throwable) {
    File file = new File("/system/build.prop");
    try {
      // A missing or unreadable file leaves the report without this entry.
      report.getReportData().putFileData("build.prop", file);
    } catch (Throwable t) {
      // ignore
    }
  }
}
