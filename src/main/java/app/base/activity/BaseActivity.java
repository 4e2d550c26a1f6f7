/*
 * Base activity that keeps each instance registered with ActivityRegistry from onCreate until
 * onDestroy. When the activity stops while finishing, it releases every overlay controller in its
 * list and removes its loading overlay. It also acts as a Choreographer frame callback: once
 * posted, it records each frame's timestamp and posts itself again for the next frame.
 */
package app.base.activity;

import app.sdk.base.util.ActivityRegistry;
import app.immersive.overlay.LoadingOverlay;
import app.immersive.overlay.OverlayController;
import app.immersive.overlay.OverlayMarker;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.Choreographer;

import androidx.appcompat.app.AppCompatActivity;

import java.util.LinkedList;

/**
 * 描述：基础activity，针对遮罩层进行处理 <br/>
 */
abstract public class BaseActivity extends AppCompatActivity implements OverlayMarker, Choreographer.FrameCallback {

    /**
     * Zero means no frame has been seen yet, so the first doFrame call only stores its timestamp
     * and computes no gap.
     */
    private long lastFrameNanos;

    /**
     * Controllers that onStop releases and then clears when the activity is finishing.
     */
    private final LinkedList<OverlayController> managedItems = new LinkedList<>();

    /**
     * 清除当前activity相关的 OverlayView
     */
    public void registerPlugin() {
        LoadingOverlay.COMPANION.obtain(this).removeOverlay(this);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (lastFrameNanos == 0) { // First frame
            lastFrameNanos = frameTimeNanos;
        } else {
            // Converts the gap from nanoseconds to milliseconds, then divides by 16 ms per frame,
            // truncating each time; for example a 48,000,000 ns gap gives 48 ms and then 3.
            long skippedFrames = (frameTimeNanos - lastFrameNanos) / 1000000 / 16;
            if (skippedFrames >= 16) {
            }
            lastFrameNanos = frameTimeNanos;
        }
        // Posting again from inside the callback keeps it firing once per frame, because
        // Choreographer runs a posted callback only once.
        Choreographer.getInstance().postFrameCallback(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityRegistry.register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.unregister(this);
    }

    @Override
    protected void onStop() {
        // The teardown runs only when the activity is going away, not on an ordinary stop such as
        // moving to the background.
        if (isFinishing()) {
            for (OverlayController overlayController : managedItems) {
                // Each controller is attached to this activity before it is released.
                overlayController.attach(this);
                overlayController.release();
            }
            // Emptying the list means a later onStop does not release the same controllers a
            // second time.
            managedItems.clear();
            registerPlugin();
        }
        super.onStop();
    }
}
