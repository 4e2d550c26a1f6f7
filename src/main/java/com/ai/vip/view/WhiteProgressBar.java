package com.ai.vip.view;

import app.vip.LayoutIds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class WhiteProgressBar extends FrameLayout {

    public final void show() {
        // Clears any tag left by earlier use each time the bar is shown.
        setTag(null);
        setVisibility(VISIBLE);
    }

    public final void hide() {
        setVisibility(GONE);
    }

    public WhiteProgressBar(Context context, AttributeSet attributeSet, int i, int i10, DefaultConstructorMarker defaultsMarker) {
        // Bit 2 defaults attributeSet to null and bit 4 defaults the style to 0; bit 1 for context
        // is never checked since it has no default.
        this(context, (i10 & 2) != 0 ? null : attributeSet, (i10 & 4) != 0 ? 0 : i);
    }

    public WhiteProgressBar(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);

        LayoutInflater.from(context).inflate(LayoutIds.cm_vip_loading_white_progressbar, this);
        // Being clickable makes the bar consume touches so views under it do not receive them
        // while it is visible.
        setClickable(true);
    }

    public WhiteProgressBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

}
