/*
 * Launches AppActivity on a 360×640 dp xhdpi screen, lets startup work on the main looper run,
 * sends a four-event horizontal drag to the app's GL view, lets two seconds of looper time pass,
 * prints the model's resulting moment and renders the whole window into a PNG.
 */
package yo.activity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts the main screen, drags the time by an inch and saves the screen to target/app.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Runs the tasks queued on the main looper during setup before the GL view is read and
        // touched.
        shadowOf(getMainLooper()).idle();
        View glView = activity.myApp.getView().glView;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Shares down time t, with events 10 ms apart: i=0 DOWN at x=100, i=1 MOVE at 200, i=2
            // MOVE at 300, i=3 UP at 300, because Math.min caps the step at 2; y stays 400, giving
            // 200 px of rightward drag.
            glView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 100 + 100 * Math.min(i, 2), 400, 0));
        }
        // Moves the looper clock forward 2 s, running tasks scheduled within that span before the
        // moment is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("moment: " + new java.util.Date(activity.myApp.getModel().getMomentModel().moment.getTimeMs()));
        View root = activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The path is relative to the working directory, so target/ must already exist there.
        try (FileOutputStream out = new FileOutputStream("target/app.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
