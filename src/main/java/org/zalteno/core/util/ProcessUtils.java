package org.zalteno.core.util;

import android.app.Application;

import org.zalteno.core.SdkFacade;

public final class ProcessUtils {

    private ProcessUtils() {
    }

    /** The current process's name; the package name when the system gives none. */
    public static String getProcessName() {
        // Application.getProcessName needs API 28. The fallback needs SdkFacade's context to be
        // set.
        String name = Application.getProcessName();
        return name != null ? name : SdkFacade.getContext().getPackageName();
    }
}
