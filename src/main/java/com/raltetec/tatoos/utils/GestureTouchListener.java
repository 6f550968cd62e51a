/*
 * Moves, scales and rotates whatever view it is attached to by changing that view's translation,
 * pivot, scale and rotation properties. Each touch event goes to a MultiTouchDetector first. Its
 * ScaleGestureListener callbacks turn two-finger gestures into a TransformInfo, which
 * applyTransform clamps and applies, while onTouch drags the view with one finger whenever no
 * pinch is in progress. When the tracked finger lifts, the active pointer passes to the remaining
 * finger, and the editor activity is told to show or hide the selection border on down and up.
 */
package com.raltetec.tatoos.utils;

import android.view.MotionEvent;
import android.view.View;

import com.raltetec.tatoos.BlendEditorActivity;

public class GestureTouchListener implements View.OnTouchListener {

    private boolean rotationEnabled = true;
    private boolean scaleEnabled = true;
    private float lastY;
    private float lastX;
    private int activePointerId = -1;
    private MultiTouchDetector detector =
        new MultiTouchDetector(new ScaleGestureListener());
    /**
     * Bounds that applyTransform puts on the combined scale; for example, a scale of 8 times a
     * factor of 1.5 gives 12, which is clamped to 10.
     */
    private float maxScale = 10.0f;
    private float minScale = 0.1f;
    private BlendEditorActivity activity;

    public GestureTouchListener(BlendEditorActivity act) {
        activity = act;
    }

    /**
     * Measures the pan deltas and the pivot from the focus point stored when the pinch began.
     */
    private class ScaleGestureListener
            extends MultiTouchDetector.MultiTouchListener {
        private float lastFocusX;
        private float lastFocusY;
        private AngleTracker angleTracker =
            new AngleTracker(GestureTouchListener.this.lastX, GestureTouchListener.this.lastY);

        ScaleGestureListener() {
        }

        @Override
        public boolean onScaleBegin(View view, MultiTouchDetector detector) {
            this.lastFocusX = detector.getFocusX();
            this.lastFocusY = detector.getFocusY();
            // Seeds the angle tracker with the starting finger span, so rotation is measured from
            // the start of this gesture.
            this.angleTracker.set(detector.getCurrentSpanVector());
            return true;
        }

        @Override
        public boolean onScale(View view, MultiTouchDetector detector) {
            TransformInfo info = new TransformInfo();
            // Disabled scaling or rotation becomes a neutral factor of 1 or an angle of 0, so the
            // rest of the transform still applies.
            info.scaleFactor = GestureTouchListener.this.scaleEnabled ? detector.getScaleFactor() : 1.0f;
            info.deltaRotation =
                    GestureTouchListener.this.rotationEnabled ? AngleTracker.getAngle(this.angleTracker, detector.getCurrentSpanVector()) : 0;
            info.deltaX = detector.getFocusX() - this.lastFocusX;
            info.deltaY = detector.getFocusY() - this.lastFocusY;
            info.pivotX = this.lastFocusX;
            info.pivotY = this.lastFocusY;
            info.minScale = GestureTouchListener.this.minScale;
            info.maxScale = GestureTouchListener.this.maxScale;
            GestureTouchListener.applyTransform(view, info);
            return false;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns true even when it does nothing, so the gesture stays with this listener.
        if (view == null) return true;

        if (detector == null) return true;
        if (activity != null)
            activity.clearStickerEditState();
        detector.onTouchEvent(view, motionEvent);
        // The combined masks reduce to the masked action, so pointer-up events reach their own
        // case.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK &
                motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activity.setSelectedBorder(true, view);
                lastX = motionEvent.getX();
                lastY = motionEvent.getY();
                activePointerId = motionEvent.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
                activity.setSelectedBorder(false, view);
                this.activePointerId = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // If the lifted finger was the tracked one, the other of the first two pointers
                // takes over and the drag anchor moves to it, so the view does not jump.
                int pointerIndex = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                if (motionEvent.getPointerId(pointerIndex) == this.activePointerId) {
                    int otherIndex = pointerIndex == 0 ? 1 : 0;
                    this.lastX = motionEvent.getX(otherIndex);
                    this.lastY = motionEvent.getY(otherIndex);
                    this.activePointerId = motionEvent.getPointerId(otherIndex);
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // lastX and lastY stay at the down point. Coordinates are local to the moving
                // view, so after each translation the finger maps back near that point and the
                // next delta holds only the new motion.
                int activeIndex = motionEvent.findPointerIndex(this.activePointerId);
                if (activeIndex != -1) {
                    float x = motionEvent.getX(activeIndex);
                    float y = motionEvent.getY(activeIndex);
                    // One-finger dragging pauses while the detector handles a pinch, so the view
                    // is not moved twice for one event.
                    if (!this.detector.isInProgress()) {
                        translateView(view, x - this.lastX, y - this.lastY);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                break;
        }
        return true;
    }

    /**
     * Maps a delta in the view's own coordinates through the view matrix, so scale and rotation
     * are accounted for. mapVectors ignores translation, which leaves an offset in parent space to
     * add.
     */
    private static void translateView(View view, float x, float y) {
        float[] array = new float[]{x, y};
        view.getMatrix().mapVectors(array);
        view.setTranslationX(view.getTranslationX() + array[0]);
        view.setTranslationY(view.getTranslationY() + array[1]);
    }

    /**
     * Moving the pivot would shift a scaled or rotated view. The shift of the local origin before
     * and after the change is subtracted from the translation, so the view stays in place.
     */
    private static void setPivot(View view, float x, float y) {
        if (view.getPivotX() != x || view.getPivotY() != y) {
            float[] mapPoints = new float[]{0.0f, 0.0f};
            view.getMatrix().mapPoints(mapPoints);
            view.setPivotX(x);
            view.setPivotY(y);
            float[] mapPoints2 = new float[]{0.0f, 0.0f};
            view.getMatrix().mapPoints(mapPoints2);
            view.setTranslationX(view.getTranslationX() - (mapPoints2[0] - mapPoints[0]));
            view.setTranslationY(view.getTranslationY() - (mapPoints2[1] - mapPoints[1]));
        }
    }

    /**
     * Folds the angle back by one turn; for example, 350 + 20 = 370 becomes 10, and -190 becomes
     * 170.
     */
    private static float normalizeAngle(float angle) {
        return angle > 180.0f ? angle - 360.0f : angle < -180.0f ? angle + 360.0f : angle;
    }

    private static class TransformInfo {
        private float deltaX;
        private float deltaY;
        private float deltaRotation;
        private float pivotX;
        private float pivotY;
        private float minScale;
        private float maxScale;
        private float scaleFactor;

        private TransformInfo() {
        }
    }

    /**
     * The pivot moves first, so scale and rotation happen about the fingers' focus. The pan
     * follows, then a clamped uniform scale and a wrapped rotation.
     */
    private static synchronized void applyTransform(View view,
                                                    TransformInfo transformInfo) {
        setPivot(view, transformInfo.pivotX, transformInfo.pivotY);
        translateView(view, transformInfo.deltaX, transformInfo.deltaY);
        float scaleX =
                Math.max(transformInfo.minScale, Math.min(transformInfo.maxScale,
                        view.getScaleX() * transformInfo.scaleFactor));
        view.setScaleX(scaleX);
        view.setScaleY(scaleX);
        view.setRotation(normalizeAngle(view.getRotation() + transformInfo.deltaRotation));
    }
}
