/*
 * Shows a notification's RemoteViews as a heads-up card in a full-width overlay window whose
 * height wraps the card. Tapping the card sends the notification's content intent and dismisses
 * the card with the animation. A touch outside the window also dismisses it. A ViewDragHelper lets
 * the card be dragged along one axis, then either flung out or settled back. When the card comes
 * to rest away from its origin, the window is removed with no exit animation. It also acts as a
 * dialog's dismiss listener and closes at once when that dialog closes.
 */
package org.quavavo.notification.window;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import androidx.customview.widget.ViewDragHelper;

import org.valmedex.widget.drawable.DensityUtils;

@SuppressLint("ViewConstructor")
public class HeadsUpFloatWindow extends FloatWindow implements DialogInterface.OnDismissListener {
    private final RemoteViews remoteViews;
    private final ViewDragHelper dragHelper;
    private StateDraggingListener stateListener;
    private Notification notification;
    private Context context;


    public HeadsUpFloatWindow(Context context, RemoteViews remoteViews, Notification notification) {
        super(context);
        this.context = context;
        this.remoteViews = remoteViews;
        this.notification = notification;
        // A sensitivity of 0.5 doubles the touch slop that a move must pass before the helper
        // starts a drag.
        dragHelper = ViewDragHelper.create(this, 0.5f, new DragCallback(context));
    }

    @Override
    protected View createContentView() {
        View notificationView = inflateRemoteViews();
        // Without RemoteViews there is no child, but FloatWindow.show() still adds the empty
        // window.
        if (notificationView == null) return null;

        final FrameLayout layout = new RoundedFrameLayout(context);
        layout.addView(notificationView);

        // The click listener is set only when the notification has a content intent; otherwise
        // tapping the card does nothing. A failing send is swallowed and the card is dismissed
        // anyway.
        final PendingIntent pendingIntent = notification.contentIntent;
        if (pendingIntent != null) {
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        pendingIntent.send();
                    } catch (Exception e) {}
                    animateDismiss();
                }
            });
        }
        return layout;
    }

    private View inflateRemoteViews() {
        // This layout is passed as the parent for inflation only; the caller attaches the result
        // inside the rounded card.
        if (remoteViews != null) return remoteViews.apply(context, this);
        return null;
    }

    @Override
    protected void abortDrag() {
        dragHelper.abort();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling stays true while the card is moving. Posting an invalidate asks for
        // another frame, which calls computeScroll again, so the loop runs until the settle ends.
        if (dragHelper.continueSettling(true) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // ACTION_OUTSIDE arrives because createLayoutParams sets FLAG_WATCH_OUTSIDE_TOUCH; the
        // event is consumed and the card is dismissed with the animation.
        if (event.getActionMasked() == MotionEvent.ACTION_OUTSIDE) {
            animateDismiss();
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    protected AnimatorSet createExitAnimator() {
        AnimatorSet set = new AnimatorSet();
        // The exit animation fades the card out while sliding it 500 px to the right over 300 ms,
        // speeding up as it goes.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(contentView, View.ALPHA, 1.0f, 0.0f);
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, 0.0f, 500.0f);
        set.play(alphaAnimator).with(translationAnimator);
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(300);
        return set;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e("HeadsUpFloatWindow", "onDetachedFromWindow() called");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dismissImmediately();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On up or cancel the helper is reset and the event is not intercepted, so a tap still
        // reaches the card's click listener. In every other case the helper decides whether to
        // take over the gesture.
        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            dragHelper.cancel();
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the rest of the gesture coming here, so the helper can track it.
        dragHelper.processTouchEvent(event);
        return true;
    }

    public void setStateDraggingListener(StateDraggingListener listener) {
        stateListener = listener;
    }

    public void removeStateDraggingListener() {
        if (stateListener != null) stateListener = null;
    }


    @Override
    protected AnimatorSet createEnterAnimator() {
        // The enter animation starts the card 40 px up and to the left and fully transparent, then
        // overshoots into place over 400 ms.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, -40, 0);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, -40, 0);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(contentView, View.ALPHA, 0.0f, 1.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(alphaAnimator).with(translationY).with(translationX);
        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new OvershootInterpolator());
        return animatorSet;
    }

    @Override
    protected WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = super.createLayoutParams();
        // The height wraps the card while the width stays full. FLAG_NOT_TOUCH_MODAL passes
        // outside touches to the windows behind, FLAG_WATCH_OUTSIDE_TOUCH still reports them here,
        // and FLAG_NOT_FOCUSABLE leaves key focus with the other windows.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;

        return params;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        private final int dismissThreshold;
        private Interpolator interpolator = new DecelerateInterpolator(2);
        // null until the first move of a drag; then true for horizontal, false for vertical
        private Boolean lockedDirection;
        private boolean swipedFar;

        private DragCallback(Context context) {
            // This is 200 dp in pixels. It is used as the smallest summed horizontal and vertical
            // fling speed that throws the card out.
            dismissThreshold = DensityUtils.dpToPx(context, 200);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The helper asks for the horizontal clamp first whenever dx is nonzero. So a first
            // move of dx 3, dy 5 locks the drag to horizontal, and from then on the vertical clamp
            // returns 0.
            if (lockedDirection != null && !lockedDirection) return 0;
            lockedDirection = true;
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (lockedDirection != null && lockedDirection) return 0;
            lockedDirection = false;
            return top;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets the helper claim a drag that starts on the clickable card. The
            // helper also uses it to scale how long a settle takes.
            return getMeasuredWidth();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getMeasuredHeight();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // The lock is reset on each capture, so every new drag chooses its own axis.
            lockedDirection = null;
            super.onViewCaptured(capturedChild, activePointerId);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            final View contentView = getChildAt(0);
            if (contentView == null) return;
            final int top = contentView.getTop();
            final int left = contentView.getLeft();
            // The listener fires on entering the dragging state. It also fires on any state change
            // while the card sits at 0,0, for example when it goes idle after settling back.
            if ((state == ViewDragHelper.STATE_DRAGGING || (top == 0 && left == 0)) && stateListener != null)
                stateListener.onDragStarted();

            if (state == ViewDragHelper.STATE_IDLE) {
                // Once idle, any vertical offset, or a horizontal one beyond 200 px, removes the
                // window at once. A settle back to 0,0 keeps the card.
                if (top != 0 || Math.abs(left) > 200) dismissImmediately();
            }
            super.onViewDragStateChanged(state);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            final View contentView = getChildAt(0);
            if (contentView == null) return;
            // The interpolator computes 1-(1-x)^4, so a rightward drag of half the width gives x
            // 0.5, an interpolation of 0.9375 and an alpha of 0.0625.
            contentView.setAlpha(1 - interpolator.getInterpolation(left / (float) getMeasuredWidth()));
            // With a width of 1000 px, a drag counts as far once |left| passes 250 px.
            swipedFar = Math.abs(left) > getMeasuredWidth() / 4
                    ||
                    Math.abs(top) > getMeasuredHeight() / 4;
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float vXvel, float vYvel) {
            super.onViewReleased(releasedChild, vXvel, vYvel);
            // With a threshold of 600 px, a release at vX -500 and vY 200 sums to 700. Since vY is
            // not negative and vX is negative, the card settles to the left.
            if (swipedFar || Math.abs(vXvel) + Math.abs(vYvel) >= dismissThreshold) {
                // An upward fling leaves above the top; any other leaves sideways, the way of the
                // fling, or of the drag when there is no sideways speed.
                if (vYvel < 0)
                    dragHelper.settleCapturedViewAt(releasedChild.getLeft(), -getMeasuredHeight());
                else if (vXvel > 0 || vXvel == 0 && releasedChild.getLeft() > 0) dragHelper.settleCapturedViewAt(getMeasuredWidth(), 0);
                else dragHelper.settleCapturedViewAt(-getMeasuredWidth(), 0);

            } else {
                // The card settles back to the origin; when it goes idle at 0,0, it stays on
                // screen.
                dragHelper.settleCapturedViewAt(0, 0);
            }
            // The invalidate starts the computeScroll loop that drives the settle.
            invalidate();
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Any touched child is captured; the only child is the card.
            return true;
        }
    }

    public interface StateDraggingListener {
        void onDragStarted();
    }
}
