package run;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quavavo.notification.window.HeadsUpFloatWindow;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The run harness: starts the program in Robolectric, drives the job named by -Djob as a user
 * would, prints what happened and saves a picture under target/. Left out of the test run;
 * started by {@code mvn -B -q test -Prun -Djob=NAME}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Runner {

    @Test
    public void run() throws Exception {
        String job = System.getProperty("job", "");
        switch (job) {
            case "headsup":
                headsUp();
                break;
            default:
                throw new IllegalArgumentException("unknown job: '" + job + "' (headsup)");
        }
    }

    private void headsUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RemoteViews views = new RemoteViews(app.getPackageName(), android.R.layout.simple_list_item_1);
        views.setTextViewText(android.R.id.text1, "Your avatar is ready - tap to see it");
        Notification notification = new Notification.Builder(app, "default")
                .setContentIntent(PendingIntent.getActivity(app, 0, new Intent(Intent.ACTION_VIEW), PendingIntent.FLAG_IMMUTABLE))
                .build();
        HeadsUpFloatWindow window = new HeadsUpFloatWindow(app, views, notification);
        window.setOnDismissListener(() -> System.out.println("headsup: dismissed"));
        window.show();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        System.out.println("headsup: shown, card added: " + (window.getChildCount() == 1));
        save(window, 1080, "headsup");
        window.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        System.out.println("headsup: tapped, content intent sent: " + org.robolectric.Shadows.shadowOf(app).getNextStartedActivity());
    }

    /** Lays the view out at the given width on a grey screen and writes target/NAME.png. */
    static void save(View view, int width, String name) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), Math.max(1, view.getHeight()) + 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0x60, 0x64, 0x6b));
        canvas.translate(0, 20);
        view.draw(canvas);
        File out = new File("target/" + name + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println(name + ": picture " + out.getAbsolutePath());
    }
}
