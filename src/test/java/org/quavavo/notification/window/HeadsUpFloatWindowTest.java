/*
 * Tests the floating heads-up card. A helper builds the card from RemoteViews and from a
 * notification whose content intent is a view action in this package. A tap must fire that intent,
 * let the exit animation run, call the dismiss listener once and remove the window from the window
 * manager. A fast sideways drag must throw the card off, call the listener a second time and leave
 * the card's left edge moved.
 */
package org.quavavo.notification.window;

import org.junit.Rule;
import testing.FreshProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HeadsUpFloatWindowTest {

    @Rule
    public final FreshProcess process = new FreshProcess();

    private final Application app = RuntimeEnvironment.getApplication();

    /** A heads-up card for a notification whose content intent opens a page. */
    static HeadsUpFloatWindow window(Application app, String title) {
        // simple_list_item_1 holds a single text1 view, which receives the title.
        RemoteViews views = new RemoteViews(app.getPackageName(), android.R.layout.simple_list_item_1);
        views.setTextViewText(android.R.id.text1, title);
        Intent open = new Intent(Intent.ACTION_VIEW).setPackage(app.getPackageName());
        Notification notification = new Notification.Builder(app, "default").setContentTitle(title)
                .setContentIntent(PendingIntent.getActivity(app, 0, open, PendingIntent.FLAG_IMMUTABLE)).build();
        return new HeadsUpFloatWindow(app, views, notification);
    }

    private static void touch(View v, int action, float x, float y, long downTime, long time) {
        // MotionEvent.obtain takes events from a shared pool, so each event is recycled once it
        // has been dispatched.
        MotionEvent e = MotionEvent.obtain(downTime, time, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void tapSendsTheContentIntentAndSwipeDismisses() {
        AtomicInteger dismissed = new AtomicInteger();
        HeadsUpFloatWindow tapped = window(app, "Your picture is ready");
        tapped.setOnDismissListener(dismissed::incrementAndGet);
        tapped.show();
        WindowManager wm = app.getSystemService(WindowManager.class);
        // Robolectric's window manager shadow lists the views added through it, so show() must
        // have added the window itself.
        assertTrue(((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews().contains(tapped));
        View card = tapped.getChildAt(0);
        // The window's first child is the card, and the click and the swipe act on that card.
        assertTrue(card instanceof RoundedFrameLayout);

        card.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // 400 ms of main-looper time lets the exit animation end, which is when the listener fires
        // and the window is removed.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS); // the exit animation
        assertEquals(1, dismissed.get());
        assertFalse(((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews().contains(tapped));

        // a sideways swipe throws the card off and removes the window
        HeadsUpFloatWindow swiped = window(app, "Second");
        swiped.setOnDismissListener(dismissed::incrementAndGet);
        swiped.show();
        // Measuring and laying out at 1000 × 200 gives the window a real size, so the touch points
        // at y = 50 fall inside it.
        swiped.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        swiped.layout(0, 0, 1000, 200);
        long down = SystemClock.uptimeMillis();
        // The drag goes down at x = 100, then makes 12 moves from 150 to 700 in 50 px steps with
        // event times of down + 15 to down + 70 ms, then goes up at 700 at down + 80. That is 600
        // px in 80 ms, a fast sideways fling.
        touch(swiped, MotionEvent.ACTION_DOWN, 100, 50, down, down);
        for (int x = 150; x <= 700; x += 50) {
            touch(swiped, MotionEvent.ACTION_MOVE, x, 50, down, down + x / 10);
        }
        touch(swiped, MotionEvent.ACTION_UP, 700, 50, down, down + 80);
        // Nothing draws frames here, so each round advances the looper 16 ms and calls
        // computeScroll by hand to step the throw animation. It stops after about 1.6 s, or once
        // the listener count reaches 2.
        for (int i = 0; i < 100 && dismissed.get() < 2; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            swiped.computeScroll();
        }
        assertEquals(2, dismissed.get());
        assertFalse(swiped.getChildAt(0).getLeft() == 0);
    }
}
