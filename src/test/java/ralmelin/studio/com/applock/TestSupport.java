package ralmelin.studio.com.applock;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import ralmelin.studio.com.applock.view.Lock9View;

import static org.robolectric.Shadows.shadowOf;

public class TestSupport {

    /** Drags a finger over the given nodes (1..9) of the view, as one touch gesture. */
    public static void drawPattern(Lock9View view, int... nodes) {
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 300, 300);
        }
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        float x0 = (view.getWidth() - cell * 3) / 2, y0 = (view.getHeight() - cell * 3) / 2;
        long t = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < nodes.length; i++) {
            float nx = x0 + cell * ((nodes[i] - 1) % 3 + 0.5f), ny = y0 + cell * ((nodes[i] - 1) / 3 + 0.5f);
            if (i == 0)
                touch(view, t, MotionEvent.ACTION_DOWN, nx, ny);
            for (int s = 1; i > 0 && s <= 4; s++)
                touch(view, t, MotionEvent.ACTION_MOVE, x + (nx - x) * s / 4, y + (ny - y) * s / 4);
            x = nx;
            y = ny;
        }
        touch(view, t, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
