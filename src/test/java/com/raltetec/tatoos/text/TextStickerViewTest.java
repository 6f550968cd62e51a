/*
 * Draws TextStickerView onto an 800×800 bitmap canvas and reads its private frame, paint and
 * handle rectangles. Dragging the scale handle should set scale and rotation from where the handle
 * ends relative to the frame centre, and later draws should move every handle with the turned
 * frame. A touch inside the turned frame moves posX and posY by the drag. The style test reads the
 * Paint of the first text drawn.
 */
package com.raltetec.tatoos.text;

import static com.raltetec.tatoos.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.raltetec.tatoos.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

@RunWith(RobolectricTestRunner.class)
public class TextStickerViewTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final TextStickerView view = new TextStickerView(activity);
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888));

    @Test
    public void cornerHandleScalesAndTurnsTheFrameAboutItsCentre() {
        view.setText("Hi\n\nthere");
        view.posX = 300;
        view.posY = 300;
        view.draw(canvas);
        // Copied, so later draws that may reuse the field's RectF cannot change cx, cy, w and h.
        RectF frame = new RectF(TestSupport.<RectF>field(view, "frame"));
        Paint.FontMetricsInt metrics = TestSupport.<Paint>field(view, "textPaint").getFontMetricsInt();
        // top is negative because it lies above the baseline, so -top + bottom is the full line
        // height.
        int lineHeight = -metrics.top + metrics.bottom;
        // Three lines, the empty one included, and a 27 px margin on each side.
        assertEquals(3 * lineHeight + 54, frame.height(), 0.01f);
        float cx = frame.centerX();
        float cy = frame.centerY();
        float w = frame.width();
        float h = frame.height();
        assertCentre(cx + w / 2, cy + h / 2, "scaleHandle");

        // The handle goes a quarter turn clockwise about the centre, twice as far out.
        view.onTouch(view, touch(MotionEvent.ACTION_DOWN, cx + w / 2, cy + h / 2));
        // Relative to the centre, the handle goes from (w/2, h/2) to (-h, w). That is (x, y) →
        // (-y, x) doubled, with y growing downward.
        view.onTouch(view, touch(MotionEvent.ACTION_MOVE, cx - h, cy + w));
        view.onTouch(view, touch(MotionEvent.ACTION_UP, cx - h, cy + w));
        assertEquals(2f, view.scale, 0.01f);
        assertEquals(90f, view.rotation, 0.01f);

        view.draw(canvas);
        RectF scaled = TestSupport.field(view, "frame");
        // The width doubles with a scale of 2, while the centre stays where it was.
        assertEquals(2 * w, scaled.width(), 0.01f);
        assertEquals(cy, scaled.centerY(), 0.01f);
        // Each corner maps by (x, y) → (-y, x) times two. Upright top-left (-w/2, -h/2) becomes
        // (h, -w) for the delete handle, and bottom-left (-w/2, h/2) becomes (-h, -w) for the edit
        // handle.
        assertCentre(cx - h, cy + w, "scaleHandle");
        assertCentre(cx + h, cy - w, "deleteHandle");
        assertCentre(cx - h, cy - w, "editHandle");
        // Handle size stays at 60 px even though the frame was scaled by 2.
        assertEquals(60f, TestSupport.<RectF>field(view, "editHandle").width(), 0.01f);

        // A point inside the turned frame but outside the upright one drags the sticker.
        view.onTouch(view, touch(MotionEvent.ACTION_DOWN, cx + h - 30, cy));
        // (cx + h - 30, cy) falls within the turned frame, whose horizontal half-extent is now h.
        // The move of (+10, +20) takes posX from 300 to 310 and posY from 300 to 320.
        view.onTouch(view, touch(MotionEvent.ACTION_MOVE, cx + h - 20, cy + 20));
        assertEquals(310, view.posX);
        assertEquals(320, view.posY);
    }

    @Test
    public void stylesChangeHowTheTextDraws() {
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/DejaVuSerifCondensed-Bold.ttf");
        // The asset font's family name, compared later with the drawn typeface; the italic setting
        // should change only its style.
        String family = ((ShadowLegacyTypeface) Shadow.extract(font)).getFontDescription().getFamilyName();
        view.setText("Hi");
        view.setTypeface(font);
        view.setItalicValue(true);
        view.setUnderline(true);
        view.setOutline(true);
        view.draw(canvas);

        Paint drawn = shadowOf(canvas).getDrawnTextEvent(0).paint;
        ShadowLegacyTypeface.FontDesc typeface = ((ShadowLegacyTypeface) Shadow.extract(drawn.getTypeface())).getFontDescription();
        assertEquals(family, typeface.getFamilyName());
        assertEquals(Typeface.ITALIC, typeface.getStyle());
        assertTrue(drawn.isUnderlineText());
        assertEquals(Paint.Style.STROKE, drawn.getStyle());
    }

    /**
     * Compares a private handle RectF's centre with the expected point, within half a pixel.
     */
    private void assertCentre(float x, float y, String handleName) {
        RectF handle = TestSupport.field(view, handleName);
        assertEquals(handleName, x, handle.centerX(), 0.5f);
        assertEquals(handleName, y, handle.centerY(), 0.5f);
    }
}
