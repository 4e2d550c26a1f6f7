/*
 * Finds, prunes and converts stored crash data: zip bundles in the hera folder and native ".log"
 * files in the ndk folder from CrashDirs. Lists come back sorted oldest first by the timestamp
 * parsed from each name. That order lets the prune methods drop expired entries by age and then
 * remove the oldest ones beyond a count. reportIterator turns each native log into a
 * CrashReportData by running several collectors over it, and writeReport saves a built report's
 * content to a file.
 */
package app.crashhandler;

import android.content.Context;

import androidx.annotation.NonNull;

import app.model.CrashInfo;

import app.util.CrashUtils;

import org.obnotix.handler.collector.BuildPropCollector;
import org.report.core.collector.DeviceInfoCollector;
import org.report.core.collector.ExtraInfoCollector;
import org.report.core.collector.ReportInfoCollector;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CrashFiles {
	/**
	 * Five days in milliseconds, which is 432,000,000 and fits in an int before widening to long.
	 */
	private static long MAX_AGE_MS     = 5 * 24 * 60 * 60 * 1000;
	private static int  MAX_FILES      = 10;
	/**
	 * Sorts in ascending order, and names that fail to parse get 0 and so sort first.
	 */
	private static Comparator<File> TIMESTAMP_COMPARATOR = new Comparator<File>() {
		@Override
		public int compare(File o1, File o2) {
			return compareByTimestamp(o1, o2);
		}

		public int compareByTimestamp(File o1, File o2) {
			long l1 = CrashFiles.parseTimestamp(CrashUtils.stripExtension(o1.getName()));
			long l2 = CrashFiles.parseTimestamp(CrashUtils.stripExtension(o2.getName()));
			return Long.compare(l1, l2);
		}
	};

	public static void writeReport(Context context, CrashReport report, File crashFile) {
		if (report == null) {
			return;
		}

		// Deleting first means a failed build or write leaves no old report behind, and any
		// IOException is swallowed.
		if (crashFile.exists()) {
			crashFile.delete();
		}
		try {
			final CrashReportData info = report.build(context);
			CrashUtils.writeToFile(info.content, crashFile);
		} catch (IOException ignore) {
		}
	}

	public static void pruneLogs(Context context) {
		List<File> files = CrashFiles.listLogFiles(context);

		long currentTime = System.currentTimeMillis();
		for (File file : files) {
			try {
				// Log names hold seconds, and a name that is not a plain number is deleted.
				long fileTime = Long.parseLong(CrashUtils.stripExtension(file.getName()));
				fileTime *= 1000;
				if (fileTime < currentTime - MAX_AGE_MS) {
					file.delete();
				}
			} catch (NumberFormatException ignore) {
				file.delete();
			}
		}

		files = CrashFiles.listLogFiles(context);
		// Caps the count at MAX_FILES - 1 to leave room for one new log: with 12 files, the 3
		// oldest are deleted and 9 remain.
		int over = files.size() + 1 - MAX_FILES;
		for (int i=0;i<over;i++) {
			files.get(i).delete();
		}
	}

	/**
	 * Returns everything in the hera folder except regular zip files, so directories are included
	 * whatever their names.
	 */
	static List<File> listOtherFiles(Context context) {
		List<File> list = new ArrayList<>();
		File heraDir = CrashDirs.getHeraDir(context);

		File[] files = heraDir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && file.getName().endsWith(".zip")) {
					continue;
				}
				list.add(file);
			}
		}
		return list;
	}

	@NonNull
	public static List<File> listZipFiles(Context context) {
		List<File> list = new ArrayList<>();
		File heraDir = CrashDirs.getHeraDir(context);

		File[] files = heraDir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (!file.isFile() || !file.getName().endsWith(".zip")) {
					continue;
				}
				list.add(file);
			}
		}

		Collections.sort(list, TIMESTAMP_COMPARATOR);

		return list;
	}

	public static void pruneZipFiles(Context context) {
		List<File> allFiles = listZipFiles(context);

		// Zip names hold milliseconds, so they are compared with the cutoff without scaling.
		long expiredTimestamp = System.currentTimeMillis() - MAX_AGE_MS;
		for (File f : allFiles) {
			final long timestamp = CrashFiles.parseTimestamp(CrashUtils.stripExtension(f.getName()));
			if (timestamp < expiredTimestamp ) {
				f.delete();
			}
		}

		// Listed again so the count reflects the deletions above, then the oldest are removed down
		// to MAX_FILES - 1.
		allFiles = CrashFiles.listZipFiles(context);
		int over = allFiles.size() + 1 - MAX_FILES;
		for (int i=0;i<over;i++) {
			allFiles.get(i).delete();
		}
	}

	public static void clearCrashFiles(Context context) {
		List<File> files = CrashFiles.listOtherFiles(context);

		for (File f : files) {
			try {
				CrashUtils.deleteRecursively(f);
			} catch (IOException ignore) {}
		}

		// Also removes the old "crash" folder, and passing false avoids creating it just to delete
		// it.
		File dir = CrashDirs.getCrashDir(context, false);
		if (dir.exists()) {
			try {
				CrashUtils.deleteRecursively(dir);
			} catch (IOException | IllegalArgumentException ignore) {}
		}
	}

	/**
	 * Takes the text after the last underscore, or the whole name if there is none, and drops a
	 * trailing ".zip", so "a_123.zip" gives 123. Names shorter than five characters or text that
	 * does not parse give 0.
	 */
	public static long parseTimestamp(String name) {
		long timestamp = 0;

		if(name != null && name.length() >= 5) {
			try {
				int index = name.lastIndexOf('_');
				String timestampString;
				if (name.endsWith(".zip")) {
					timestampString = name.substring(index + 1, name.length() - 4);
				} else {
					timestampString = name.substring(index + 1);
				}
				timestamp = Long.parseLong(timestampString);
			} catch (NumberFormatException|IndexOutOfBoundsException ignore) {
			}
		}
		return timestamp;
	}

	static List<File> listLogFiles(Context context) {
		List<File> list = new ArrayList<>();
		File crashDir = CrashDirs.getNdkCrashDir(context);
		// getNdkCrashDir already tries to create the folder, so this check only catches a failed
		// creation or a path that is not a directory.
		if (!crashDir.exists() || !crashDir.isDirectory()) {
			return list;
		}

		File[] files = crashDir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (!file.isFile() || !file.getName().endsWith(".log")) continue;

				list.add(file);
			}
		}

		Collections.sort(list, TIMESTAMP_COMPARATOR);
		return list;
	}

	/**
	 * The log list is taken once, when the iterator is made, so files added later are not seen.
	 * next() returns null for an empty log or a failed build, so callers must handle null.
	 */
	public static Iterator<CrashReportData> reportIterator(final Context context, CrashInfo crashInfo) {

		final List<File> fileItems = CrashFiles.listLogFiles(context);

		return new Iterator<CrashReportData>() {

			private Iterator<File> fileIterator = fileItems.iterator();
			private File currentFile;

			private ReportInfoCollector dataCollector = new ReportInfoCollector(context,
					new ReportInfoCollector.InfoProvider() {

						@Override
						public String getAppId() {
							return crashInfo.appId;
						}

						@Override
						public String getCrashId() {
							// currentFile is set in nextReport before parseReport runs the
							// collectors, so this id comes from the log being parsed: "12345.log"
							// gives "12345".
							String name = currentFile.getName();
							int index = name.lastIndexOf(".");
							if (index > 0) {
								return name.substring(0, index);
							}
							return name;
						}

						@Override
						public String getAppVersion() {
							return crashInfo.appVersion;
						}

						@Override
						public String getChannelId() {
							return crashInfo.channelId;
						}
					});

			private BuildPropCollector buildPropCollector = new BuildPropCollector();
			private DeviceInfoCollector extraCollector = new DeviceInfoCollector(context);
			private ExtraInfoCollector nativeLogger = new ExtraInfoCollector();

			// Wraps the raw native log in a report, each collector adding what it can
			private CrashReportData parseReport(File f) {
				final String content = CrashUtils.readFile(f);
				if (content != null && content.length() != 0) {
					CrashReport report = CrashReportFactory.create(context, null);
					// The collectors receive the log through this throwable, whose printStackTrace
					// writes the raw content followed by a marker line instead of a real stack
					// trace.
					Throwable throwable = new Throwable() {
						@Override
						public void printStackTrace(PrintWriter s) {
							s.write(content);
							s.write("\n**fallback native report**\n");
						}
					};
					// Each collector runs in its own try block, so one failing does not stop the
					// others or the build.
					try {
						dataCollector.collect(report, null, throwable);
					} catch (Throwable ignore) {}
					try {
						buildPropCollector.collect(report, null, throwable);
					} catch (Throwable ignore) {}
					try {
						extraCollector.collect(report, null, throwable);
					} catch (Throwable ignore) {}
					try {
						nativeLogger.collect(report, null, throwable);
					} catch (Throwable ignore) {}
					try {
						return report.build(context);
					} catch (Throwable ignore) {
						return null;
					}
				} else {
					return null;
				}
			}

			@Override
			public boolean hasNext() {
				return fileIterator.hasNext();
			}

			@Override
			public CrashReportData next() {
				return nextReport();
			}

			@Override
			public void remove() {
				// Deletes the file last returned by next, so next must be called first.
				currentFile.delete();
			}

			public CrashReportData nextReport() {
				currentFile = fileIterator.next();
				return parseReport(currentFile);
			}
		};
	}
}
