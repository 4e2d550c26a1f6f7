/*
 * Supplies a Context on request through getViewContext for callers that need one.
 */
package app.callback;

import android.content.Context;

public interface ContextProvider {
    Context getViewContext();
}
