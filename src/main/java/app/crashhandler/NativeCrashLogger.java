/*
 * Forwards a native crash signal number and its extras to SdkFacade as a "hera_crash" event.
 */
package app.crashhandler;

import android.os.Bundle;

import org.zalteno.core.SdkFacade;

public class NativeCrashLogger {

	static void logEvent(int signo, Bundle extras) {
		SdkFacade.reportEvent("hera_crash", signo, extras);

	}
}
