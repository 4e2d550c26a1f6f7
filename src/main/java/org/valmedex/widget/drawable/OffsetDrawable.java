/*
 * Base drawable that keeps an offset and a gravity mode. On every bounds change it recomputes
 * cachedBounds from the new bounds, and subclasses draw into that rectangle.
 */
package org.valmedex.widget.drawable;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public abstract class OffsetDrawable extends Drawable {
    protected int offset;
    protected int gravity = 0;
    protected RectF cachedBounds = new RectF();
    private int inset;

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // -2 extends the bounds upwards, -1 downwards; any other mode insets them
        if (gravity == -2) {
            cachedBounds.set(bounds.left, bounds.top - offset, bounds.right, bounds.bottom);
        } else if (gravity == -1) {
            cachedBounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom + offset);
        } else {
            // Example: bounds (0,0,100,50) with offset 10 give (10,10,90,40).
            cachedBounds.set(bounds.left + offset, bounds.top + offset, bounds.right - offset, bounds.bottom - offset);
        }
    }

    public OffsetDrawable setOffset(int inset) {
        setOffsetAndMode(inset, 0);
        return this;
    }

    /**
     * A non-positive inset is ignored, keeping both the previous offset and gravity. cachedBounds
     * is only recomputed on the next bounds change, not here.
     */
    public OffsetDrawable setOffsetAndMode(int inset, int gravity) {
        if (inset > 0) {
            this.offset = inset;
            this.gravity = gravity;
        }
        return this;
    }
}
