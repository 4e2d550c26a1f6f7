/*
 * Zero-argument Kotlin function that creates new LinearLayout.LayoutParams with -2, WRAP_CONTENT,
 * for width and height. One shared instance is built statically.
 */
package app.immersive.overlay;

import android.widget.LinearLayout;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class WrapContentParams extends Lambda<LinearLayout.LayoutParams> implements Function0<LinearLayout.LayoutParams> {
    public static final WrapContentParams instance;

    @Override
    public final LinearLayout.LayoutParams invoke() {
        return new LinearLayout.LayoutParams(-2, -2);
    }

    WrapContentParams() {
        super(0);
    }

    static {
        instance = new WrapContentParams();
    }
}
