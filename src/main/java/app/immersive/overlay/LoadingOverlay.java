/*
 * Process-wide loading overlay: a centered 114dp translucent black box holding a tinted spinner
 * and a white loading label. Companion.obtain creates the single instance lazily from the
 * application context, using double-checked locking on the volatile instance field. The
 * constructor forces the lazy view factory at once, so the view is built during construction. From
 * then on the view is held only through a SoftReference. removeOverlay detaches that view from the
 * given activity's content and runs the dismiss callback if one is set.
 */
package app.immersive.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.core.common.ColorResources;
import app.core.common.StringResources;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public final class LoadingOverlay {
    /**
     * Volatile, so the unlocked first read in obtain sees a fully built instance.
     */
    private static volatile LoadingOverlay instance;
    public static final Companion COMPANION = new Companion();
    private Function0<Unit> dismissCallback;
    /**
     * Holds the view factory; the first getValue builds the view, and later calls return that same
     * view.
     */
    private final Lazy overlayLazy;
    /**
     * One shared wrap-content params instance per overlay, handed out by wrapContentParams.
     */
    private final Lazy layoutParamsLazy;
    /**
     * The garbage collector may clear this under memory pressure; removeOverlay then does nothing.
     */
    private SoftReference<View> overlayRef;

    public static final LoadingOverlay getInstance() {
        return instance;
    }

    public static final void setInstance(LoadingOverlay instance) {
        LoadingOverlay.instance = instance;
    }

    public LoadingOverlay(final Context context) {
        new SoftReference<>(context);
        final class OverlayFactory extends Lambda<View> implements Function0<View> {
            @Override
            public final View invoke() {
                return LoadingOverlay.buildOverlay(LoadingOverlay.this, context);
            }

            OverlayFactory() {
                super(0);
            }
        }
        overlayLazy = LazyKt.lazy(new OverlayFactory());
        LazyKt.lazy(new InflaterProvider(context));
        LazyKt.lazy(MatchParentParams.instance);
        layoutParamsLazy = LazyKt.lazy(WrapContentParams.instance);
        new ArrayList<>();
        // Reading the lazy here builds the view immediately, with the context passed to the
        // constructor.
        overlayRef = new SoftReference<>(getOverlayView());
    }

    private final View createOverlayView(Context context) {
        final ProgressBar spinner = new ProgressBar(context);
        // Tinting the indeterminate drawable needs API 21; older devices keep the default spinner
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            spinner.setIndeterminateTintMode(PorterDuff.Mode.SRC_ATOP);
            spinner.setIndeterminateTintList(
                    ColorStateList.valueOf(context.getResources().getColor(ColorResources.colorPrimary)));
        }

        final TextView label = new TextView(context);
        label.setText(context.getString(StringResources.loading));
        // The spToPx result is already in pixels, so it is passed as a pixel size.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(context, 8.0F));
        label.setPadding(0, dpToPx(context, 6.0F), 0, 0);
        label.setTextColor(Color.WHITE);

        final LinearLayout dialog = new LinearLayout(context);
        dialog.setOrientation(LinearLayout.VERTICAL);
        dialog.setGravity(Gravity.CENTER);
        // Alpha 0x73 out of 0xFF, so black at about 45% opacity.
        dialog.setBackgroundColor(Color.parseColor("#73000000"));
        // The spinner is 48dp square; the label below it wraps its content.
        dialog.addView(spinner, dpToPx(context, 48.0F), dpToPx(context, 48.0F));
        dialog.addView(label, wrapContentParams());

        final LinearLayout wrapper = new LinearLayout(context);
        wrapper.setGravity(Gravity.CENTER);
        wrapper.setBackgroundColor(Color.TRANSPARENT);
        // The 114dp box sits centered in a transparent wrapper, whose own size is left to the code
        // that adds it.
        wrapper.addView(dialog, dpToPx(context, 114.0F), dpToPx(context, 114.0F));
        return wrapper;
    }

    private final float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    private final LinearLayout.LayoutParams wrapContentParams() {
        return (LinearLayout.LayoutParams) layoutParamsLazy.getValue();
    }

    private final View getOverlayView() {
        return (View) overlayLazy.getValue();
    }

    /**
     * Truncates toward zero: 6dp at density 2.625 is 15.75px and becomes 15, while 114dp at
     * density 2.0 is exactly 228px.
     */
    private final int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The callback runs whenever the soft reference still holds the view, whether or not the view
     * was attached to this activity.
     */
    public final void removeOverlay(Activity activity) {
        View overlay = overlayRef.get();
        if (overlay != null) {
            ViewGroup root =
                    activity.getWindow().getDecorView().findViewById(android.R.id.content);
            root.removeView(overlay);
            Function0<Unit> callback = dismissCallback;
            if (callback != null) {
                callback.invoke();
            }
        }
    }

    /**
     * Static bridge the constructor's lazy factory uses to reach the private builder.
     */
    public static final View buildOverlay(LoadingOverlay loadingOverlay, Context context) {
        return loadingOverlay.createOverlayView(context);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The first caller's context fixes the instance, and later contexts are ignored. Using the
         * application context keeps the singleton from holding an activity.
         */
        public final LoadingOverlay obtain(final Context context) {
            LoadingOverlay existing = LoadingOverlay.getInstance();
            if (existing == null) {
                // The second check under the lock stops two threads that both saw null from each
                // building an overlay.
                synchronized (this) {
                    existing = LoadingOverlay.getInstance();
                    if (existing == null) {
                        final LoadingOverlay instance =
                                new LoadingOverlay(context.getApplicationContext());
                        LoadingOverlay.setInstance(existing = instance);
                    }
                }
            }
            return existing;
        }
    }
}
