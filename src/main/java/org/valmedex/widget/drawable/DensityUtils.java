/*
 * Converts dp to pixels at the display density, rounded to nearest: at density 2.75, 10 dp gives
 * 28 px.
 */
package org.valmedex.widget.drawable;

import android.content.Context;

public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
