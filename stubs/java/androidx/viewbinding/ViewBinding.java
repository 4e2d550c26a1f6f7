/*
 * Stand-in for androidx.viewbinding's ViewBinding (served only from Google's repository, not from
 * Maven Central): a binding's root view.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
