/*
 * Writes internal and external storage sizes into the report as text. Each size is the StatFs
 * block count times the block size, read with the long getters from API 18 on. formatSize then
 * trims it to a whole KB or MB value. External values are null when external storage is not
 * mounted.
 */
package org.obnotix.handler.collector;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import org.obnotix.handler.CrashHandler;
import org.obnotix.handler.CrashReport;

import java.io.File;

public class StorageInfoCollector extends CrashHandler {
  /**
   * Divides by 1024 at most twice with integer truncation: 512 gives "512", 1536 gives "1KB", and
   * 5000000 gives 4882 and then "4MB". 3221225472 stops at "3072MB" because there is no GB step.
   */
  private static String formatSize(long size) {
    String unit = null;
    if (size >= 1024) {
      unit = "KB";
      size /= 1024;
      if (size >= 1024) {
        unit = "MB";
        size /= 1024;
      }
    }
    StringBuilder sb = new StringBuilder(Long.toString(size));
    if (unit != null) {
      sb.append(unit);
    }
    return sb.toString();
  }

  private static boolean isExternalMounted() {
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }

  private static String getInternalTotal() {
    File path = Environment.getDataDirectory();
    StatFs stat = new StatFs(path.getPath());
    // Before API 18 the int getters are used; widening to long here keeps the product below from
    // overflowing int.
    long blockSize = Build.VERSION.SDK_INT >= 18 ? stat.getBlockSizeLong() :
        stat.getBlockSize();
    long totalBlocks = Build.VERSION.SDK_INT >= 18 ? stat.getBlockCountLong() :
        stat.getBlockCount();

    return formatSize(totalBlocks * blockSize);
  }

  private static String getInternalAvailable() {
    File path = Environment.getDataDirectory();
    StatFs stat = new StatFs(path.getPath());
    long blockSize = Build.VERSION.SDK_INT >= 18 ? stat.getBlockSizeLong() :
        stat.getBlockSize();
    long availableBlocks = Build.VERSION.SDK_INT >= 18 ? stat.getAvailableBlocksLong() :
        stat.getAvailableBlocks();

    return formatSize(availableBlocks * blockSize);
  }

  private static String getExternalTotal() {
    // Checked anew in each external method, so the mount state can differ between the two external
    // calls in collect.
    if (isExternalMounted()) {
      File path = Environment.getExternalStorageDirectory();
      StatFs stat = new StatFs(path.getPath());
      long blockSize = Build.VERSION.SDK_INT >= 18 ? stat.getBlockSizeLong() :
          stat.getBlockSize();
      long totalBlocks = Build.VERSION.SDK_INT >= 18 ? stat.getBlockCountLong() :
          stat.getBlockCount();

      return formatSize(totalBlocks * blockSize);
    } else {
      // This null is passed to putString as the value for exter_tot.
      return null;
    }
  }

  private static String getExternalAvailable() {
    if (isExternalMounted()) {
      File path = Environment.getExternalStorageDirectory();
      StatFs stat = new StatFs(path.getPath());
      long blockSize = Build.VERSION.SDK_INT >= 18 ? stat.getBlockSizeLong() :
          stat.getBlockSize();
      long availableBlocks = Build.VERSION.SDK_INT >= 18 ? stat.getAvailableBlocksLong() :
          stat.getAvailableBlocks();

      return formatSize(availableBlocks * blockSize);
    } else {
      return null;
    }
  }

  @Override
  public void collect(CrashReport report, Thread thread, Throwable throwable) {
    CrashReport.ReportData map = report.getReportData();
    // Keys are inter_ava and inter_tot for the data partition, and exter_ava and exter_tot for
    // primary external storage; the external pair may be null.
    map.putString("inter_ava", getInternalAvailable());
    map.putString("inter_tot", getInternalTotal());
    map.putString("exter_ava", getExternalAvailable());
    map.putString("exter_tot", getExternalTotal());
  }
}
