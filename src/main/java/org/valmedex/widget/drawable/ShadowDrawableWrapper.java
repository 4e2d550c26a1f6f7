/*
 * Wraps another drawable and stores a shadow size and a maximum shadow size. Each size is rounded
 * to an even integer, and the shadow size is clamped so it never exceeds the maximum. Drawing is
 * left to DrawableWrapper, which passes it to the wrapped drawable.
 */
package org.valmedex.widget.drawable;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.appcompat.graphics.drawable.DrawableWrapper;

public class ShadowDrawableWrapper extends DrawableWrapper {

    static {
        Math.cos(Math.toRadians(45));
    }

    private static final float SHADOW_MULTIPLIER = 1.5f;

    private boolean widthClamped = false;

    private float shadowSize;

    private float maxShadowSize;

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

    private final Paint cornerPaint;

    public ShadowDrawableWrapper(Resources resources, Drawable inset, float cornerRadius,
                                 float maxShadowSize, float shadowSize) {
        super(inset);

        shadowPaint.setStyle(Paint.Style.FILL);
        Math.round(cornerRadius);
        new RectF();
        // The corner paint copies the fill style and flags, then turns anti-aliasing off.
        cornerPaint = new Paint(shadowPaint);
        cornerPaint.setAntiAlias(false);
        setShadowSize(shadowSize, maxShadowSize);
    }

    /**
     * Rounds to the nearest integer, then drops an odd result by one. For example, 5.4 becomes 5
     * and then 4, 5.6 becomes 6, and 3.5 becomes 4.
     */
    private static int roundToEvenSize(float v) {
        int r = Math.round(v);
        return r % 2 == 1 ? r - 1 : r;
    }

    void setShadowSize(float shadowSize, float maxShadowSize) {
        // Negative sizes are rejected before rounding, so the rounding never sees a negative
        // value.
        if (shadowSize < 0 || maxShadowSize < 0) {
            throw new IllegalArgumentException("invalid shadow size");
        }

        float sizeWidth = roundToEvenSize(shadowSize);
        float sizeHeight = roundToEvenSize(maxShadowSize);

        // Example: a shadow size of 9 and a maximum of 6 round to 8 and 6, so the shadow size is
        // clamped to 6.
        if (sizeWidth > sizeHeight) {
            if (!widthClamped) {
                widthClamped = true;
            }
            sizeWidth = sizeHeight;
        }

        // An unchanged pair skips invalidation. Both fields start at 0, so a constructor call
        // whose sizes both round to 0 never invalidates.
        if (this.shadowSize == sizeWidth && this.maxShadowSize == sizeHeight) {
            return;
        }
        this.shadowSize = sizeWidth;
        this.maxShadowSize = sizeHeight;
        Math.round(this.shadowSize * SHADOW_MULTIPLIER);
        invalidateSelf();
    }
}
