/*
 * Supplies a throwable's exception class names, non-null per annotation, for CrashFilter to match.
 */
package crash.filter;

import androidx.annotation.NonNull;

import java.util.List;

public interface ThrowableInfo {

    @NonNull
    List<String> getExceptionNames();
}
