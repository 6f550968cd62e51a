package com.raltetec.tatoos.text;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Rectangle and point helpers for TextStickerView. Angles are in degrees, clockwise on screen as
 * Canvas.rotate turns.
 */
public class RectUtil {

    /**
     * Turns the point about (centerX, centerY), rounding to whole pixels.
     */
    public static void rotatePoint(Point point, float centerX, float centerY, float degrees) {
        double radians = Math.toRadians(degrees);
        float dx = point.x - centerX;
        float dy = point.y - centerY;
        point.set((int) Math.round(centerX + dx * Math.cos(radians) - dy * Math.sin(radians)),
                (int) Math.round(centerY + dx * Math.sin(radians) + dy * Math.cos(radians)));
    }

    /**
     * Turns the rectangle's centre about (centerX, centerY); its size stays.
     */
    public static void rotateRect(RectF rect, float centerX, float centerY, float degrees) {
        double radians = Math.toRadians(degrees);
        float dx = rect.centerX() - centerX;
        float dy = rect.centerY() - centerY;
        float newX = (float) (centerX + dx * Math.cos(radians) - dy * Math.sin(radians));
        float newY = (float) (centerY + dx * Math.sin(radians) + dy * Math.cos(radians));
        rect.offset(newX - rect.centerX(), newY - rect.centerY());
    }

    /**
     * Adds a line below srcRect: as wide as the wider of the two, one lineHeight taller, with
     * lineSpacing between lines.
     */
    public static void joinRect(Rect srcRect, Rect addRect, int lineSpacing, int lineHeight) {
        srcRect.right = Math.max(srcRect.right, srcRect.left + addRect.width());
        srcRect.bottom += (srcRect.height() > 0 ? lineSpacing : 0) + lineHeight;
    }

    /**
     * Scales the rectangle about its own centre.
     */
    public static void scaleRect(RectF rect, float scale) {
        float halfWidth = rect.width() * scale / 2;
        float halfHeight = rect.height() * scale / 2;
        float centerX = rect.centerX();
        float centerY = rect.centerY();
        rect.set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
    }
}
