/*
 * Manages where crash data lives on disk. It uses a "hera" folder under the app's files directory
 * for session directories, zip bundles and a "bundle" folder, a private "ndk_crash" folder for
 * native logs, and older "crash" folders. Callers get session and bundle paths here, while
 * cleanup, deleteStaleFiles and clearLegacyCrashes remove data by upload time, by age or all at
 * once. Timestamps are read back from file names through CrashFiles.parseTimestamp: zip names hold
 * milliseconds and native log names hold seconds.
 */
package app.crashhandler;

import android.content.Context;

import app.util.CrashUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CrashDirs {
	/**
	 * Removes crash files already covered by the stored upload time. A time of zero or below means
	 * nothing has been uploaded, so nothing is touched.
	 */
	public static void cleanup(final Context context) {
		final long uploadTime = CrashPrefs.getUploadTime(context);
		if (uploadTime <= 0) {
			return;
		}

		final File crashDir = new File(context.getFilesDir(), "hera");
		final File ndkDir = context.getDir("ndk_crash", Context.MODE_PRIVATE);
		// A time in the future drops everything that is stored
		if (uploadTime > System.currentTimeMillis()) {
			try {
				CrashUtils.deleteRecursively(crashDir);
			} catch (IOException ignore) {}
			try {
				CrashUtils.deleteRecursively(ndkDir);
			} catch (IOException ignore) {}
		} else {
			if (crashDir.exists()) {
				final File[] files = crashDir.listFiles();
				if (files != null) {
					for (File f : files) {
						if (!f.getName().endsWith(".zip")) continue;

						// A name that does not parse yields 0, which is below any positive upload
						// time, so such a zip is deleted as well. For example, "12345.zip" with an
						// upload time of 20000 is removed.
						long timestamp = CrashFiles.parseTimestamp(CrashUtils.stripExtension(f.getName()));
						if (timestamp < uploadTime) {
							try {
								CrashUtils.deleteRecursively(f);
							} catch (IOException ignore) {}
						}
					}
				}
			}
			if (ndkDir.exists()) {
				final File[] files = ndkDir.listFiles();
				if (files != null) {
					for (File f : files) {
						if (!f.getName().endsWith(".log")) continue;

						// native log names hold seconds
						long timestamp = CrashFiles.parseTimestamp(CrashUtils.stripExtension(f.getName()));
						// Scaled to milliseconds before comparing, so "30.log" becomes 30000 and
						// is kept when the upload time is 20000.
						timestamp = timestamp * 1000;
						if (timestamp < uploadTime) {
							try {
								CrashUtils.deleteRecursively(f);
							} catch (IOException ignore) {}
						}
					}
				}
			}
		}
	}

	/**
	 * The directory is named by the current time in milliseconds, and getZipFile later reuses that
	 * name, so the zip's parsed timestamp is this creation time.
	 */
	public static File createSessionDir(Context context) {
		String dirName = String.valueOf(System.currentTimeMillis());
		File dir = new File(CrashDirs.getBaseDir(context), dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	static File getBaseDir(Context context) {
		return CrashDirs.getHeraDir(context);
	}

	static File getHeraDir(Context context) {
		File dir = new File(context.getFilesDir(), "hera");
		if (!dir.exists()) {
			dir.mkdir();
		}
		return dir;
	}

	static void clearLegacyCrashes(Context context) {
		File cacheDir = context.getExternalFilesDir(null);
		if (cacheDir != null) {
			cacheDir = new File(cacheDir, "crash");
			if (cacheDir.exists()) {
				try {
					CrashUtils.deleteRecursively(cacheDir);
				} catch (IOException ignore) {}
			}
		}

		cacheDir = new File(context.getFilesDir(), "crash");
		if (cacheDir.exists()) {
			try {
				CrashUtils.deleteRecursively(cacheDir);
			} catch (IOException ignore) {}
		}
		cacheDir = new File(context.getFilesDir(), "hera");
		if (cacheDir.exists()) {
			try {
				CrashUtils.deleteRecursively(cacheDir);
			} catch (IOException ignore) {}
		}
		cacheDir = context.getDir("ndk_crash", Context.MODE_PRIVATE);
		if (cacheDir.exists()) {
			try {
				CrashUtils.deleteRecursively(cacheDir);
				// Recreates the native folder right after deleting it, and is skipped if the
				// deletion throws.
				CrashDirs.getNdkCrashDir(context);
			} catch (IOException ignore) {}
		}
	}

	/**
	 * Removes every non-zip entry in the hera folder last modified more than ten minutes ago,
	 * session and bundle directories included.
	 */
	static void deleteStaleFiles(Context context) {
		List<File> files = CrashFiles.listOtherFiles(context);

		new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		long currentTimeMillis = System.currentTimeMillis();
		for (File file : files) {
			long lastModifiedDiff = currentTimeMillis - file.lastModified();
			boolean deleteCurrent = lastModifiedDiff > TimeUnit.MINUTES.toMillis(10);
			if (deleteCurrent) {
				try {
					CrashUtils.deleteRecursively(file);
				} catch (IOException ignore) {}
			}
		}
	}

	static File getNdkCrashDir(Context context) {
		File dir = context.getDir("ndk_crash", Context.MODE_PRIVATE);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public static File getZipFile(Context context, File dir) {
		String name = dir.getName();
		return new File(CrashDirs.getHeraDir(context), name + ".zip");
	}

	/**
	 * Only the parent "bundle" folder is created here, and the caller must create the returned
	 * timestamp-named path.
	 */
	public static File createBundleDir(Context context) {
		long timestamp = System.currentTimeMillis();
		File dir = new File(CrashDirs.getBaseDir(context), "bundle");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, String.valueOf(timestamp));
	}

	/**
	 * With create false, the path is returned whether or not it exists, and mkdir does not create
	 * missing parents.
	 */
	static File getCrashDir(Context context, boolean create) {
		File dir = new File(context.getFilesDir(), "crash");
		if (create) {
			if (!dir.exists()) {
				dir.mkdir();
			}
		}
		return dir;
	}
}
