/*
 * Fills its bounds with a solid color and draws an optional content drawable on top of the fill.
 * The content is centered whenever it is smaller than the bounds in both directions. The corner
 * radius is stored as OffsetDrawable's offset. A positive radius switches drawing to a rounded
 * rect over cachedBounds, which the base class adjusts by the offset and gravity.
 */
package org.valmedex.widget.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public class ColorRoundRectDrawable extends OffsetDrawable {

    private final Drawable content;

    /**
     * Stays null until a positive corner radius arrives; draw only uses it when offset is above
     * zero, and offset only becomes positive through setCornerRadius, which creates it.
     */
    private Paint paint;
    @ColorInt
    private int color;
    /**
     * When zero, onBoundsChange falls back to the content's intrinsic width and height.
     */
    private int contentWidth;
    private int contentHeight;

    public ColorRoundRectDrawable(@ColorInt int color) {
        this(null, color);
    }

    public ColorRoundRectDrawable(Drawable content, @ColorInt int color) {
        this.content = content;
        setColor(color);
    }

    /**
     * The paint, if it exists yet, is updated too so the rounded path draws the new color.
     */
    public void setColor(@ColorInt int color) {
        this.color = color;
        if (paint != null) {
            paint.setColor(color);
        }
        invalidateSelf();
    }

    /**
     * The base call ignores a non-positive offset, so passing 0 keeps any earlier radius and
     * gravity rather than clearing them.
     */
    public ColorRoundRectDrawable setCornerRadius(int offset, int gravity) {
        super.setOffsetAndMode(offset, gravity);
        if (paint == null && offset > 0) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
        }
        return this;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (offset > 0) {
            canvas.drawRoundRect(cachedBounds, offset, offset, paint);
        } else {
            // drawColor fills the whole clip region, so the clip is narrowed to the bounds first.
            canvas.save();
            canvas.clipRect(getBounds());
            canvas.drawColor(color);
            canvas.restore();
        }
        if (content != null) {
            content.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        //ignore
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        //ignore
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (content != null) {
            // Example: bounds 100x60 and content 40x20 give h=30 and v=20, so the content spans
            // left+30 to right-30 and top+20 to bottom-20. If the content is not strictly smaller
            // in both directions, its bounds are left as they were.
            int contentWidth = this.contentWidth > 0 ? this.contentWidth : content.getIntrinsicWidth();
            int contentHeight = this.contentHeight > 0 ? this.contentHeight : content.getIntrinsicHeight();
            int layoutWidth = bounds.width();
            int layoutHeight = bounds.height();
            if (contentWidth < layoutWidth && contentHeight < layoutHeight) {
                int h = (layoutWidth - contentWidth) / 2;
                int v = (layoutHeight - contentHeight) / 2;
                content.setBounds(bounds.left + h, bounds.top + v, bounds.right - h, bounds.bottom - v);
            }
        }
    }

    @Override
    public OffsetDrawable setOffsetAndMode(int offset, int gravity) {
        setCornerRadius(offset, gravity);
        return this;
    }
}
