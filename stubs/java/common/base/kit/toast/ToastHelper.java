/*
 * Stand-in for the toast helper of the app's shared kit library: shows the text as a short Toast.
 */
package common.base.kit.toast;

import android.content.Context;
import android.widget.Toast;

public final class ToastHelper {

    private ToastHelper() {
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
