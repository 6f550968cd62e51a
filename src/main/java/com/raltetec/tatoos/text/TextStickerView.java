/*
 * Draws a block of text as a movable sticker inside a rounded frame, and turns touches into moves,
 * scaling and rotation. While the sticker is selected, delete, scale-rotate and edit icons sit on
 * three of the frame's corners. setText stores the string, and onDraw splits it into lines.
 * drawLines then measures those lines, rebuilds the frame around them and paints them under the
 * current scale and angle, after which drawSticker moves the handle rectangles onto the frame
 * corners, so the hit tests in onTouch use the geometry of the last drawn frame. The public posX,
 * posY, scale and rotation fields hold the pose that touches change and drawing reads.
 */
package com.raltetec.tatoos.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.raltetec.man.hair.mustache.R;
import com.raltetec.tatoos.BlendEditorActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/* TextStickerView - text overlay sticker with drag, scale/rotate, delete and edit handles. */
public class TextStickerView extends View implements View.OnTouchListener {

    private Context context;
    private TextPaint textPaint = new TextPaint();
    private Paint borderPaint = new Paint();
    private Paint fillPaint = new Paint();

    /**
     * Static, so every instance shares it, and each new instance resets it from the dimension
     * resource in initResources.
     */
    private static int cornerRadius = 10;
    private Rect textBounds = new Rect();
    /**
     * Padded outline around the text in view coordinates. drawLines rebuilds it on each draw, and
     * hit testing and scaleRotate read it between draws.
     */
    private RectF frame = new RectF();

    private Bitmap deleteIcon, scaleIcon, editIcon;
    private Rect deleteSrc = new Rect();
    private Rect scaleSrc = new Rect();
    private Rect editSrc = new Rect();

    /**
     * Hit areas for the icons. drawSticker moves them onto the frame corners and rotates them with
     * the sticker on each draw.
     */
    private RectF deleteHandle = new RectF();
    private RectF scaleHandle = new RectF();
    private RectF editHandle = new RectF();

    /**
     * Holds one of the NONE to EDIT constants below. ACTION_DOWN sets it, and ACTION_MOVE reads it
     * to choose between dragging and scale-rotate.
     */
    private int touchMode = NONE;

    /**
     * Anchor of the text block before scaling; drawLines offsets the measured text bounds by it.
     */
    public int posX = 0;
    public int posY = 0;
    private float lastTouchX = 0;
    private float lastTouchY = 0;
    public float rotation = 0;
    public float scale = 1;
    private String text;
    /**
     * Lets onMeasure place the sticker only on its first pass, so later layout passes keep the
     * position the user dragged to.
     */
    private boolean needsInit = true;
    private boolean selected = true;
    /**
     * Filled by splitText on every draw.
     */
    private List<String> lines = new ArrayList<>(2);

    /**
     * Reused by containsPoint on every touch instead of allocating a new point.
     */
    private Point tmpPoint = new Point(0, 0);

    public TextStickerView(Context context) {
        super(context);
        this.context = context;
        initResources(context);
    }

    /**
     * Undoes the sticker's rotation by turning the touch point through -rotation about the frame
     * centre, then tests it against the unrotated frame. The int casts drop the sub-pixel part of
     * the touch.
     */
    private boolean containsPoint(float x, float y) {
        tmpPoint.set((int) x, (int) y);
        RectUtil.rotatePoint(tmpPoint, frame.centerX(), frame.centerY(), -rotation);
        return frame.contains(tmpPoint.x, tmpPoint.y);
    }

    /**
     * The fill is drawn first, under the rotation, so the background sits behind the text. It uses
     * fillPaint, which stays transparent until setBackTextColor is called.
     */
    private void drawSticker(Canvas canvas) {
        canvas.save();
        canvas.rotate(rotation, frame.centerX(), frame.centerY());
        canvas.drawRoundRect(frame, cornerRadius, cornerRadius, fillPaint);
        canvas.restore();

        drawText(canvas);

        // Half the handle size centres each icon on its corner; for example, a 60-pixel handle is
        // shifted 30 pixels left and up.
        int halfHandle = ((int) deleteHandle.width() >> 1);

        deleteHandle.offsetTo(frame.left - halfHandle, frame.top - halfHandle);
        scaleHandle.offsetTo(frame.right - halfHandle, frame.bottom - halfHandle);
        editHandle.offsetTo(frame.left - halfHandle, frame.bottom - halfHandle);
        // Handles are placed on the unrotated frame corners and then rotated about the frame
        // centre, matching the drawn rotation so that taps on the visible icons hit them.
        RectUtil.rotateRect(deleteHandle, frame.centerX(), frame.centerY(), rotation);
        RectUtil.rotateRect(scaleHandle, frame.centerX(), frame.centerY(), rotation);
        RectUtil.rotateRect(editHandle, frame.centerX(), frame.centerY(), rotation);

        // Handle positions are updated even when the sticker is deselected, so hit tests stay
        // current; only the border and icons are skipped.
        if (!selected)
            return;

        canvas.save();
        canvas.rotate(rotation, frame.centerX(), frame.centerY());
        canvas.drawRoundRect(frame, cornerRadius, cornerRadius, borderPaint);
        canvas.restore();
        canvas.drawBitmap(deleteIcon, deleteSrc, deleteHandle, null);
        canvas.drawBitmap(scaleIcon, scaleSrc, scaleHandle, null);
        canvas.drawBitmap(editIcon, editSrc, editHandle, null);
        // Each draw of a selected sticker calls clearStickerEditState on the editor activity.
        if (context != null && context instanceof BlendEditorActivity)
            ((BlendEditorActivity) context).clearStickerEditState();
    }

    private static final int NONE = 2;
    private static final int DRAG = 3;
    private static final int ZOOM = 4;
    private static final int DELETE = 5;
    private static final int EDIT = 6;

    private void drawText(Canvas canvas) {
        drawLines(canvas, posX, posY, scale, rotation);
    }

    /**
     * The source rects cover each whole bitmap, so drawBitmap scales every icon into its 60 by 60
     * handle.
     */
    private void initResources(Context context) {
        cornerRadius = (int) context.getResources().getDimension(R.dimen.onezero);
        deleteIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.tc);
        scaleIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.tr);
        editIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.te);
        deleteSrc.set(0, 0, deleteIcon.getWidth(), deleteIcon.getHeight());
        scaleSrc.set(0, 0, scaleIcon.getWidth(), scaleIcon.getHeight());
        editSrc.set(0, 0, editIcon.getWidth(), editIcon.getHeight());
        deleteHandle = new RectF(0, 0, 60, 60);
        scaleHandle = new RectF(0, 0, 60, 60);
        editHandle = new RectF(0, 0, 60, 60);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(72f);
        textPaint.setAntiAlias(true);
        // Alignment ends up LEFT, so each line starts at x, matching the bounds that drawLines
        // measures from x.
        textPaint.setTextAlign(Paint.Align.LEFT);
        borderPaint.setColor(getResources().getColor(R.color.restore));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(2f);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.TRANSPARENT);
    }

    /**
     * The context must be a BlendEditorActivity here, or the cast throws.
     */
    public void onDeleteRequested() {
        ((BlendEditorActivity) this.context).removeCurrentText();
    }

    /**
     * With no lines it returns before touching the frame, which keeps the previous frame.
     * Otherwise it joins the bounds of every line, pads them by 27 pixels, scales the frame, and
     * draws the lines scaled and rotated about the frame centre.
     */
    public void drawLines(Canvas canvas, int x, int y, float scale, float angle) {
        if (ListUtil.isEmpty(lines))
            return;

        textBounds.set(0, 0, 0, 0);

        Rect rect = new Rect();
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // The line height spans the font's full top-to-bottom extent; for example, a top of -76
        // and a bottom of 20 give 96.
        int lineHeight = Math.abs(fontMetrics.top) + Math.abs(fontMetrics.bottom);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            textPaint.getTextBounds(line, 0, line.length(), rect);

            // An empty line measures zero height. Giving it a full line height keeps blank lines
            // from collapsing the block.
            if (rect.height() <= 0) {
				rect.set(0, 0, 0, lineHeight);
            }

            // Each line's bounds are passed to RectUtil.joinRect together with the running
            // textBounds and lineHeight.
            RectUtil.joinRect(textBounds, rect, 0, lineHeight);
        }
        textBounds.offset(x, y);

        int halfLineHeight = lineHeight >> 1;
        int vMargin = 27;
        int hMargin = 27;
        frame.set(textBounds.left - hMargin, textBounds.top - vMargin,
                textBounds.right + hMargin, textBounds.bottom + vMargin);
        RectUtil.scaleRect(frame, scale);

        canvas.save();
        // The scale and rotation pivot is the frame centre, the same point that containsPoint and
        // drawSticker rotate about, so the text, frame and hit areas line up.
        canvas.scale(scale, scale, frame.centerX(), frame.centerY());
        canvas.rotate(angle, frame.centerX(), frame.centerY());
        // The first baseline sits half a line plus the margin below y. With a lineHeight of 96
        // that is y + 48 + 27 = y + 75, and each later line adds 96.
        y = y + halfLineHeight + vMargin;
        for (int i = 0; i < lines.size(); i++) {
            canvas.drawText(lines.get(i), x, y, textPaint);
            y += lineHeight;
        }
        canvas.restore();


    }

    public int getBackTextColor() {
        if (this.fillPaint != null) {
            return this.fillPaint.getColor();
        }
        return 0;
    }

    public String getText() {
        return this.text;
    }

    public int getTextColor() {
        if (this.textPaint != null) {
            return this.textPaint.getColor();
        }
        return Color.WHITE;
    }

    public Typeface getTypeFace() {
        return this.textPaint.getTypeface();
    }

    /**
     * Empty text returns without clearing, which keeps the old lines. String.split drops trailing
     * empty strings, so "a\n" yields one line while "a\n\nb" yields three.
     */
    protected void splitText() {
        if (TextUtils.isEmpty(text))
            return;

        lines.clear();
        String[] split = text.split("\n");
        Collections.addAll(lines, split);
    }

    /**
     * Builds an ACTION_CANCEL event stamped with the current uptime and dispatches it to v, ending
     * whatever gesture v is tracking.
     */
    public void cancelTouch(View v) {
        MotionEvent emptyEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
        v.dispatchTouchEvent(emptyEvent);
    }

    /**
     * Needs the measured size to place the sticker a quarter of the way into the view, which is
     * why onMeasure calls it. The cleared lines are refilled on the next draw.
     */
    public void resetState() {
        posX = getMeasuredWidth() / 4;
        posY = getMeasuredHeight() / 4;
        rotation = 0f;
        scale = 1.0f;
        lines.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (TextUtils.isEmpty(text))
            return;

        // Lines are split again on every draw, so setText only has to store the string and
        // invalidate.
        splitText();

        drawSticker(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (needsInit) {
            needsInit = false;

            resetState();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Only a selected sticker raises itself and becomes the activity's current text. The view
        // must be a TextStickerView, or the cast throws.
        if (this.selected) {
            // Focus editing on the tapped sticker.
            view.bringToFront();
            BlendEditorActivity.currentTextView = (TextStickerView) view;
        }
        // Starts from the base View result; the branches below override it in the cases they
        // consume.
        boolean handled = super.onTouchEvent(event);

        // getAction is compared without masking, so an event that carries a pointer index in its
        // high bits matches none of the cases.
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();

        switch (action) {
            // Handles are tested before the body in this order, so a tap where icons overlap the
            // frame picks delete, then edit, then scale.
            case MotionEvent.ACTION_DOWN:
                if (deleteHandle.contains(x, y)) {
                    selected = true;
                    touchMode = DELETE;
                } else if (editHandle.contains(x, y)) {
                    selected = true;
                    touchMode = EDIT;
                } else if (scaleHandle.contains(x, y)) {
                    handled = true;
                    selected = true;
                    touchMode = ZOOM;
                    // Tracking starts from the handle centre rather than the finger, so the first
                    // move delta is measured from the handle.
                    lastTouchX = scaleHandle.centerX();
                    lastTouchY = scaleHandle.centerY();
                } else if (containsPoint(x, y)) {
                    handled = true;
                    selected = true;
                    touchMode = DRAG;
                    lastTouchX = x;
                    lastTouchY = y;
                } else {
                    selected = false;
                    invalidate();
                }
                // Delete and edit act immediately on the down event and fall back to NONE, so a
                // following move does nothing.
                if (touchMode == DELETE) {
                    touchMode = NONE;
                    onDeleteRequested();
                    invalidate();
                } else if (touchMode == EDIT) {
                    if (context != null && context instanceof BlendEditorActivity) {
                        ((BlendEditorActivity) context).editCurrentText();
                    }
                    touchMode = NONE;
                    selected = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                selected = true;
                touchMode = NONE;
                invalidate();
                handled = false;
                break;
            // A cancel, such as one sent by cancelTouch, hides the border and icons.
            case MotionEvent.ACTION_CANCEL:
                invalidate();
                handled = false;

                selected = false;
                break;
            case MotionEvent.ACTION_MOVE:
                handled = true;
                if (touchMode == DRAG) {
                    float dx = x - lastTouchX;
                    float dy = y - lastTouchY;

                    // Compound assignment to the int position truncates each float delta toward
                    // zero before the anchor moves to the current point.
                    posX += dx;
                    posY += dy;

                    invalidate();

                    lastTouchX = x;
                    lastTouchY = y;
                } else if (touchMode == ZOOM) {
                    float dx = x - lastTouchX;
                    float dy = y - lastTouchY;

                    scaleRotate(dx, dy);

                    invalidate();

                    lastTouchX = x;
                    lastTouchY = y;
                }
                break;
        }
        return handled;
    }

    /**
     * Treats the vector from the frame centre to the scale handle as a lever. The ratio of its
     * lengths after moving by (dx, dy) multiplies scale, and the signed angle between the old and
     * new vectors is added to rotation. For example, with the centre at (0,0), the handle at
     * (100,0) and a move of (0,100), the new length of 141.4 gives a scale factor of 1.414. The
     * cosine of 0.707 gives 45 degrees, and a cross product of 10000 is positive, so rotation
     * gains 45.
     */
    public void scaleRotate(float dx, float dy) {
        float cx = frame.centerX();
        float cy = frame.centerY();
        float ox = scaleHandle.centerX();
        float oy = scaleHandle.centerY();

        float nx = scaleHandle.centerX() + dx;
        float ny = scaleHandle.centerY() + dy;

        float ocx = ox - cx;
        float ocy = oy - cy;
        float ncx = nx - cx;
        float ncy = ny - cy;

        float od = (float) Math.sqrt(ocx * ocx + ocy * ocy);
        float nd = (float) Math.sqrt(ncx * ncx + ncy * ncy);

        float dscale = nd / od;
        scale *= dscale;
        // A scale that would make the frame narrower than 70 pixels is undone, and rotation is
        // skipped for this move.
        if (frame.width() * scale < 70) {
            scale /= dscale;
            return;
        }

        double cosValue = (ocx * ncx + ocy * ncy) / (od * nd);

        // Float rounding can push the cosine just outside [-1, 1], where acos returns NaN; such a
        // move keeps its new scale but adds no rotation.
        if (cosValue > 1 || cosValue < -1)
            return;

        // The sign of the cross product picks the direction. Because y grows downward, a positive
        // value is a clockwise turn, which matches the direction of Canvas.rotate.
        double cross = ocx * ncy - ncx * ocy;
        float rot = (cross > 0 ? 1 : -1) * (float) Math.toDegrees(Math.acos(cosValue));

        rotation += rot;
    }

    public void setBackTextColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    /**
     * Typeface.create derives the style from the current face, so NORMAL also drops any bold.
     */
    public void setItalicValue(boolean isItalic) {
        if (isItalic) {
            textPaint.setTypeface(Typeface.create(this.textPaint.getTypeface(), Typeface.ITALIC));
        } else {
            textPaint.setTypeface(Typeface.create(this.textPaint.getTypeface(), Typeface.NORMAL));
        }
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(int color) {
        this.textPaint.setColor(color);
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        this.textPaint.setTypeface(typeface);
        invalidate();
    }

    public void setUnderline(boolean isUnderline) {
        this.textPaint.setUnderlineText(isUnderline);
        invalidate();
    }

    /**
     * Outline mode draws only the glyph edges with a 2-pixel stroke; turning it off restores
     * filled glyphs.
     */
    public void setOutline(boolean isOutline) {
        if (isOutline) {
            this.textPaint.setStyle(Paint.Style.STROKE);
            this.textPaint.setStrokeWidth(2.0f);
        } else {
            this.textPaint.setColor(this.textPaint.getColor());
            this.textPaint.setStyle(Paint.Style.FILL);
        }
        invalidate();
    }
}
