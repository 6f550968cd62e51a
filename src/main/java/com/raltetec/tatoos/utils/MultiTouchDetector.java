package com.raltetec.tatoos.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Follows the first two fingers on a view: their focus, the span vector between them and how
 * much that span grew. The span to compare with is the one at the gesture's start, and moves on
 * only when the listener's onScale returns true.
 */
public class MultiTouchDetector {
    private final MultiTouchListener listener;
    private AngleTracker currentSpanVector = new AngleTracker(0, 0);
    private boolean inProgress;
    private float focusX;
    private float focusY;
    private float currentSpan;
    private float previousSpan;

    public MultiTouchDetector(MultiTouchListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            inProgress = false;
            return false;
        }
        float spanX = event.getX(1) - event.getX(0);
        float spanY = event.getY(1) - event.getY(0);
        focusX = event.getX(0) + spanX / 2;
        focusY = event.getY(0) + spanY / 2;
        currentSpanVector = new AngleTracker(spanX, spanY);
        currentSpan = (float) Math.hypot(spanX, spanY);
        if (!inProgress) {
            previousSpan = currentSpan;
            inProgress = listener.onScaleBegin(view, this);
        } else if (listener.onScale(view, this)) {
            previousSpan = currentSpan;
        }
        return true;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public AngleTracker getCurrentSpanVector() {
        return currentSpanVector;
    }

    public float getScaleFactor() {
        return previousSpan > 0 ? currentSpan / previousSpan : 1.0f;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public abstract static class MultiTouchListener {
        public abstract boolean onScaleBegin(View view, MultiTouchDetector detector);

        public abstract boolean onScale(View view, MultiTouchDetector detector);
    }
}
