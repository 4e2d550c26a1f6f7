/*
 * Fixed-list filter that ignores a throwable when any of its exception names equals one of seven
 * fully qualified class names. Config streams are accepted but never read.
 */
package crash.filter;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;

public class DefaultCrashFilter implements CrashFilter {

    @Override
    public boolean shouldIgnore(@NonNull ThrowableInfo exception) {
        // Logs every evaluation at warn level, including ones that end up not ignored.
        Log.w("hera.see", "evaluate: " + exception);
        // Matching is by exact name, not by type, so a subclass of a listed exception is caught
        // only if its own name appears in the list.
        for (String name : exception.getExceptionNames()) {
            if (name.equals("android.os.RemoteException")) {
                return true;
            }
            if (name.equals("android.os.DeadObjectException")) {
                return true;
            }
            if (name.equals("android.os.DeadSystemException")) {
                return true;
            }
            if (name.equals("android.app.RemoteServiceException")) {
                return true;
            }
            if (name.equals("java.lang.SecurityException")) {
                return true;
            }
            if (name.equals("java.util.concurrent.TimeoutException")) {
                return true;
            }
            if (name.equals("android.database.sqlite.SQLiteFullException")) {
                return true;
            }
        }
        // Also reached for an empty name list, so such a throwable is never ignored.
        return false;
    }

    @Override
    public boolean applyConfig(@NonNull InputStream input, @Nullable String reason) throws IOException {
        // Returns true without reading the input; CrashConfigBase still closes the stream
        // afterwards.
        return true;
    }
}
