/*
 * A FrameLayout that puts itself on screen as its own overlay window through the WindowManager and
 * takes itself off again. show() gets the content from the subclass and adds it as the child. It
 * then attaches this layout using createLayoutParams() and plays the optional enter animation.
 * dismiss() plays the optional exit animation and only removes the window when that animation
 * ends. Removal stops any drag, detaches the window and then notifies the DismissListener. The
 * shown flag turns a second show() or dismiss() into a no-op until the other one has run.
 */
package org.quavavo.notification.window;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public abstract class FloatWindow extends FrameLayout {
    protected WindowManager windowManager;
    protected View contentView;
    protected WindowManager.LayoutParams layoutParams;
    private DismissListener dismissListener;
    private Animator exitAnimator;
    private Animator enterAnimator;
    /**
     * True from show() until dismiss(). While an exit animation is running it is already false, so
     * a dismissImmediately() in that time returns at once and the window is removed only when the
     * animation ends.
     */
    private boolean shown;

    protected FloatWindow(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    protected abstract View createContentView();

    protected abstract void abortDrag();

    protected AnimatorSet createExitAnimator() {
        return null;
    }

    protected AnimatorSet createEnterAnimator() {
        return null;
    }

    public void dismissImmediately() {
        dismiss(false);
    }

    /**
     * The drag is aborted before detaching so the drag helper stops settling a view that is
     * leaving. The listener runs only after removeView returns; if any step throws, it is skipped.
     */
    private void removeFromWindow() {
        try {
            abortDrag();
            windowManager.removeView(this);
            if (dismissListener != null)
                dismissListener.onDismissed();
        } catch (Exception e) {}
    }

    public void dismiss(boolean animated) {
        if (!shown) return;
        shown = false;

        // The exit animator is rebuilt only for animated calls. On dismiss(false) the field keeps
        // its old value, but the animated check on the next line still sends that case straight to
        // removal.
        if (animated) exitAnimator = createExitAnimator();
        if (exitAnimator != null && animated) {
            exitAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The field is cleared before removal so no finished animator stays referenced
                    // by a detached window.
                    exitAnimator = null;
                    removeFromWindow();
                }
            });
            exitAnimator.start();
        } else {
            removeFromWindow();
        }
    }

    public void animateDismiss() {
        dismiss(true);
    }

    public void show() {
        if (shown) return;
        // The flag is set before the attempt, so if any step below throws, the window still counts
        // as shown and a second show() returns.
        shown = true;
        try {
            contentView = createContentView();
            if (contentView != null) addView(contentView);
            // The layout params and the enter animator are created after contentView is assigned,
            // so overrides can read it. Returning null from createEnterAnimator skips the
            // animation.
            layoutParams = createLayoutParams();
            windowManager.addView(this, layoutParams);
            enterAnimator = createEnterAnimator();
            if (enterAnimator != null) {
                enterAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        enterAnimator = null;
                    }
                });
                enterAnimator.start();
            }
        } catch (Exception e) {
        }
    }

    public void setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Defaults are a full-screen, translucent, top-left window of the system alert type. Window
     * animations are set to 0 so only the view animators play.
     */
    protected WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.windowAnimations = 0;
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        return params;
    }

    public interface DismissListener {
        void onDismissed();

    }
}
