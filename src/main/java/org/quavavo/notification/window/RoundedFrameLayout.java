/*
 * A card container that draws a white rounded rectangle with a drop shadow behind the notification
 * view. The corner_radius resource sets both the rectangle's offset and the shadow radius, and the
 * two shadow sizes are 4 dp each, converted to pixels.
 */
package org.quavavo.notification.window;

import android.content.Context;
import android.content.res.Resources;
import android.widget.FrameLayout;

import org.quavavo.notification.R;
import org.valmedex.widget.drawable.ColorRoundRectDrawable;
import org.valmedex.widget.drawable.DensityUtils;
import org.valmedex.widget.drawable.OffsetDrawable;
import org.valmedex.widget.drawable.ShadowDrawableWrapper;

class RoundedFrameLayout extends FrameLayout {
    public RoundedFrameLayout(Context context) {
        super(context);
        Resources res = context.getResources();
        int radius = res.getDimensionPixelSize(R.dimen.common_corner_radius);
        OffsetDrawable roundRect = new ColorRoundRectDrawable(0xFFFFFFFF);
        roundRect.setOffset(radius);
        setBackgroundDrawable(new ShadowDrawableWrapper(res, roundRect, radius, DensityUtils.dpToPx(context, 4), DensityUtils.dpToPx(context, 4)));
    }

}
