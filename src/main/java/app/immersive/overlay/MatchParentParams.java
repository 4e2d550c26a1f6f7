package app.immersive.overlay;

import android.widget.LinearLayout;

import iV1iL1WWi.iV.WViiWWV1w.v11wi_2;

/**
 * Factory for fresh LayoutParams that fill both dimensions; each call returns a new object.
 */
final class MatchParentParams extends v11wi_2<LinearLayout.LayoutParams> implements iV1iL1WWi.iV.iWi1Vv.vivv<LinearLayout.LayoutParams> {
    public static final MatchParentParams instance;

    @Override
    public final LinearLayout.LayoutParams invoke() {
        // -1 is LayoutParams.MATCH_PARENT for both width and height.
        return new LinearLayout.LayoutParams(-1, -1);
    }

    MatchParentParams() {
        super(0);
    }

    static {
        instance = new MatchParentParams();
    }
}
