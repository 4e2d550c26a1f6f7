/*
 * A FrameLayout that fills itself from a layout resource when constructed and is then shown or
 * hidden through show and hide.
 */
package com.ai.vip.view;

import app.vip.LayoutIds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public final class WhiteProgressBar extends FrameLayout {

    public final void show() {
        setTag(null);
        setVisibility(VISIBLE);
    }

    public final void hide() {
        // Uses GONE rather than INVISIBLE, so the bar takes no layout space while hidden.
        setVisibility(GONE);
    }

    public WhiteProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates with this view as root, so the layout's views become children of this
        // FrameLayout.
        LayoutInflater.from(context).inflate(LayoutIds.cm_vip_loading_white_progressbar, this);
        // Being clickable, the bar consumes taps on its area, so views beneath it get none while
        // it is visible.
        setClickable(true);
    }

    public WhiteProgressBar(Context context, AttributeSet attrs) {
        // Passing 0 as defStyleAttr applies no default style attribute.
        this(context, attrs, 0);
    }

}
