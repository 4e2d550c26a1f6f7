/*
 * Base config that owns one CrashFilter and feeds it the "crash.captures" asset from
 * ProcessBridge. The filter is loaded once during construction and again each time ProcessBridge
 * reports an update under that name. Subclasses supply the rest of CrashConfig.
 */
package crash.config;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import crash.filter.CrashFilter;
import crash.filter.CrashFilterFactory;
import org.zalteno.core.util.IoUtils;
import org.keepalive.guard.ProcessBridge;

public abstract class CrashConfigBase implements CrashConfig {

    /**
     * Field initializers run before the constructor body, so the filter exists when loadConfig
     * first uses it.
     */
    private final CrashFilter crashFilter = CrashFilterFactory.create();

    public CrashConfigBase() {
        loadConfig("init");
        ProcessBridge.subscribe(new ProcessBridge.StringCallback() {
            @Override
            public void onResult(String filename) {
                // The file name passed in is not used; the reason label only marks the call as a
                // reload.
                loadConfig("onCloudFileUpdated");
            }
        }, "crash.captures");
    }

    private void loadConfig(String reason) {
        InputStream input = ProcessBridge.openAsset("crash.captures");
        // A missing asset is only logged, and the filter keeps whatever config it already had.
        if (input == null) {
            Log.w("hera.hcicp", "no config crash.captures");
            return;
        }
        try {
            crashFilter.applyConfig(input, reason);
        } catch (IOException x) {
            // Rethrown unchecked, so a read error during construction fails the constructor. The
            // finally block closes the stream in either case.
            throw new RuntimeException(x);
        } finally {
            IoUtils.closeQuietly(input);
        }
    }

    @Override
    public CrashFilter getCrashFilter() {
        return crashFilter;
    }
}
