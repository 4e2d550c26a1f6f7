/*
 * Decides whether a throwable should be ignored, and takes new rules from a stream. Both methods
 * are marked as callable from any thread.
 */
package crash.filter;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;

public interface CrashFilter {

    @AnyThread
    boolean shouldIgnore(@NonNull ThrowableInfo exception);

    @AnyThread
    boolean applyConfig(@NonNull InputStream input, @Nullable String reason) throws IOException;

}
