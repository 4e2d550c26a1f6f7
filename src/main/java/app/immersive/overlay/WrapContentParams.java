package app.immersive.overlay;

import android.widget.LinearLayout;

import iV1iL1WWi.iV.WViiWWV1w.v11wi_2;

/**
 * Factory for fresh LayoutParams that wrap content; each call returns a new object.
 */
final class WrapContentParams extends v11wi_2<LinearLayout.LayoutParams> implements iV1iL1WWi.iV.iWi1Vv.vivv<LinearLayout.LayoutParams> {
    public static final WrapContentParams instance;

    @Override
    public final LinearLayout.LayoutParams invoke() {
        // -2 is LayoutParams.WRAP_CONTENT for both width and height.
        return new LinearLayout.LayoutParams(-2, -2);
    }

    WrapContentParams() {
        super(0);
    }

    static {
        instance = new WrapContentParams();
    }
}
