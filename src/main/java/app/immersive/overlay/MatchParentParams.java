/*
 * Zero-argument Kotlin function that creates new LinearLayout.LayoutParams with -1, MATCH_PARENT,
 * for width and height. One shared instance is built statically.
 */
package app.immersive.overlay;

import android.widget.LinearLayout;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class MatchParentParams extends Lambda<LinearLayout.LayoutParams> implements Function0<LinearLayout.LayoutParams> {
    public static final MatchParentParams instance;

    @Override
    public final LinearLayout.LayoutParams invoke() {
        return new LinearLayout.LayoutParams(-1, -1);
    }

    MatchParentParams() {
        super(0);
    }

    static {
        instance = new MatchParentParams();
    }
}
