/*
 * Lets tests read private fields by name through reflection, run work posted to the main looper by
 * advancing 50 ms of fake time, and build raw multi-pointer touch events from a flat list of
 * coordinates.
 */
package com.raltetec.tatoos;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import java.time.Duration;

/** What the app's tests share: running the main looper, touches, and a look at private state. */
public class TestSupport {
    /**
     * getDeclaredField searches only the owner's runtime class, not its superclasses. A missing or
     * inaccessible field fails the test with an AssertionError that wraps the cause.
     */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs main-looper tasks due within the next 50 ms, which is enough for work posted with no
     * delay, such as Handler.post callbacks.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** A touch with one pointer a pair of coordinates, ids 0, 1, ... */
    public static MotionEvent touch(int action, float... xy) {
        // Integer division drops an odd trailing value; (10, 20, 30, 40) gives pointer 0 at (10,
        // 20) and pointer 1 at (30, 40).
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
