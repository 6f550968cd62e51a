package com.raltetec.tatoos.utils;

/**
 * The vector between two fingers, and the angle it turns through.
 */
public class AngleTracker {
    private float x;
    private float y;

    public AngleTracker(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(AngleTracker other) {
        this.x = other.x;
        this.y = other.y;
    }

    /**
     * Degrees from one vector to the other in -180..180, positive for a clockwise turn on screen
     * (y grows downwards), as View.setRotation counts.
     */
    public static float getAngle(AngleTracker from, AngleTracker to) {
        double cross = from.x * to.y - from.y * to.x;
        double dot = from.x * to.x + from.y * to.y;
        return (float) Math.toDegrees(Math.atan2(cross, dot));
    }
}
