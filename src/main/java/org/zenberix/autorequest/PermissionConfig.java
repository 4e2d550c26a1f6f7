/*
 * Triggers a permission request shortly after startup, but only in the process whose name equals
 * the package name, and only while the flag allows it. start goes to requestPermission, which
 * checks the process, reads the flag once from the manifest's meta-data and, if set, waits one
 * second and then calls the requester on the UI thread.
 */
package org.zenberix.autorequest;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import bolts.Continuation;
import bolts.Task;

import org.zalteno.core.util.ProcessUtils;
import org.zalteno.core.SdkFacade;

public class PermissionConfig {

	private static boolean autoRequestPermission = true;
	private static boolean initialized;

	public static void setAutoRequestPermission(boolean v) {
		autoRequestPermission = v;
	}

	public static void start(boolean enablePermission, boolean requestPermission, String initialBatchNo) {
		requestPermission(null);
	}

	/**
	 * A manifest boolean overrides the current flag once; if the package lookup fails, initialized
	 * stays false and the next call retries, while a later setAutoRequestPermission call wins
	 * after initialization.
	 */
	private static final boolean readAutoRequestFlag() {
		if (!initialized) {
			try {
				Context ctx = SdkFacade.getContext();
				PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
																		PackageManager.GET_META_DATA);
				if (null != info && null != info.applicationInfo.metaData) {
					boolean flag = info.applicationInfo.metaData.getBoolean("Adjust.AutoRequestPermission",
																			autoRequestPermission);
					if (flag != autoRequestPermission) {
						autoRequestPermission = flag;
					}
				}
				initialized = true;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}

		return autoRequestPermission;
	}

	public static void requestPermission(String initialBatchNo) {
		if (ProcessUtils.getProcessName().equalsIgnoreCase(SdkFacade.getContext().getPackageName())) {
			if (readAutoRequestFlag()) {
				Task.delay(1000).continueWith(new Continuation<Void, Object>() {
					@Override
					public Object then(Task<Void> task) throws Exception {
						org.interlaken.device.PermissionRequester.requestPermissions(true);
						return null;
					}
				}, Task.UI_THREAD_EXECUTOR);
			}
		}
	}

}
