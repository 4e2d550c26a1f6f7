package org.logging.base.path;

import java.io.File;

import org.zalteno.core.SdkFacade;

/**
 * Where the app's log files are kept.
 */
public final class LogPaths {

    private LogPaths() {
    }

    /**
     * files/xlog in app-private storage; the directory is not created here.
     */
    public static String getLogDirectory() {
        return new File(SdkFacade.getContext().getFilesDir(), "xlog").getAbsolutePath();
    }
}
