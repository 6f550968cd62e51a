/*
 * Drives BlendEditorActivity under Robolectric, starting from a three-byte photo file and going
 * through category taps, sticker gestures, the text editor fragment and saving. The setup starts
 * the editor with the photo's path and idles so that posted work, such as fitting the photo, runs.
 * Helpers tap a category button by index, tap the first sticker in the list, type text and pick a
 * swatch in the text editor, and press a text sticker's handles. TestSupport supplies idle, touch
 * events and reflective field reads.
 */
package com.raltetec.tatoos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.raltetec.tatoos.TestSupport.field;
import static com.raltetec.tatoos.TestSupport.idle;
import static com.raltetec.tatoos.TestSupport.touch;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.raltetec.man.hair.mustache.R;
import com.raltetec.tatoos.text.TextStickerView;
import com.raltetec.tatoos.utils.AppUtils;
import com.raltetec.tatoos.utils.CustomScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BlendEditorActivityTest {
    private BlendEditorActivity editor;
    private ViewGroup canvas;
    private ArrayList<Integer> palette;

    @Before
    public void openEditor() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        editor = Robolectric.buildActivity(BlendEditorActivity.class,
                new Intent().putExtra(BlendEditorActivity.EXTRA_IMAGE_PATH, photo.getPath())).setup().get();
        // Runs the runnable posted in onCreate, so the photo is set before any test starts.
        idle();
        canvas = editor.findViewById(R.id.flCanvas);
        // Swatch colours are compared by index against this palette.
        palette = MainHairApplication.getInstance().getColorPalette();
    }

    @Test
    public void eachCategoryListsItsPlaceholderFiles() {
        // Same names and order as the activity's category buttons.
        for (String category : new String[]{"hair", "moustache", "beard", "cap", "mask", "google", "tattoo", "turban"}) {
            ArrayList<String> files = AppUtils.getStickerList(category, editor);
            assertTrue(category, files.contains(category + "1.png") && files.contains(category + "2.png"));
        }
        // An unknown category gives null, not an empty list.
        assertNull(AppUtils.getStickerList("hat", editor));
    }

    @Test
    public void categoryTapListsItsStickers() {
        // Index 2 is the third button, "beard", so the adapter count is checked against the beard
        // list.
        RecyclerView list = showCategory(2);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(AppUtils.getStickerList("beard", editor).size(), list.getAdapter().getItemCount());
    }

    @Test
    public void tappedStickerLandsOnTheCanvasAndMovesWithOneFinger() {
        View sticker = addSticker();
        CustomScrollView scroll = editor.findViewById(R.id.svCanvas);

        // Finger down at (10, 10) and then moved to (30, 40) gives translations of 20 and 30.
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        assertNotNull(sticker.getBackground());
        assertFalse(scroll.isScrollEnabled());
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 40));
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 30, 40));
        assertEquals(20f, sticker.getTranslationX(), 0.01f);
        assertEquals(30f, sticker.getTranslationY(), 0.01f);
        assertNull(sticker.getBackground());
        assertTrue(scroll.isScrollEnabled());
    }

    @Test
    public void twoFingersScaleAndTurnASticker() {
        // The fingers start 20 px apart pointing right; the move to (30, 50) and (70, 50) makes
        // the span 40 in the same direction, so the scale is 40 / 20 = 2 with no turn.
        View spread = twoFingersOnNewSticker(30, 50, 70, 50);
        assertEquals(2f, spread.getScaleX(), 0.01f);
        assertEquals(2f, spread.getScaleY(), 0.01f);
        assertEquals(0f, spread.getRotation(), 0.01f);

        // The span vector turns clockwise on screen, from pointing right to pointing down.
        View turned = twoFingersOnNewSticker(50, 40, 50, 60);
        assertEquals(90f, turned.getRotation(), 0.01f);
        assertEquals(1f, turned.getScaleX(), 0.01f);
    }

    @Test
    public void confirmedTextIsDeletedAndEditedByItsHandles() {
        TextStickerView text = addText("Hello", 2, false);
        assertSame(text, canvas.getChildAt(canvas.getChildCount() - 1));
        assertEquals("Hello", text.getText());
        assertEquals((int) palette.get(2), text.getTextColor());
        // Confirming the text removes the editor fragment.
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.flTextEditor));

        // The edit handle reopens the editor with the sticker's text and colour filled in.
        pressHandle(text, "editHandle");
        EditText field = editor.findViewById(R.id.etForText);
        assertEquals("Hello", field.getText().toString());
        // The palette opens on the sticker's colour.
        assertEquals(View.VISIBLE, swatch(2).findViewById(R.id.imageViewSelected).getVisibility());
        assertEquals(View.INVISIBLE, swatch(0).findViewById(R.id.imageViewSelected).getVisibility());
        int stickers = canvas.getChildCount();
        field.setText("Bye");
        editor.findViewById(R.id.ivAddTextSticker).performClick();
        idle();
        assertEquals("Bye", text.getText());
        // The count is unchanged, so editing updated the same sticker instead of adding a new one.
        assertEquals(stickers, canvas.getChildCount());

        pressHandle(text, "deleteHandle");
        // indexOfChild returns -1 once the delete handle has removed the sticker.
        assertEquals(-1, canvas.indexOfChild(text));
    }

    @Test
    public void fontTabListsTheFontsAfterTheEditorViewIsRebuilt() {
        editor.findViewById(R.id.btnText).performClick();
        idle();
        editor.findViewById(R.id.ivFont).performClick();
        // A back-stack return builds a new view for the same fragment.
        Fragment text = editor.getSupportFragmentManager().findFragmentById(R.id.flTextEditor);
        // commitNow applies both steps at once, so the next click hits the rebuilt view's font
        // tab.
        editor.getSupportFragmentManager().beginTransaction().detach(text).commitNow();
        editor.getSupportFragmentManager().beginTransaction().attach(text).commitNow();
        editor.findViewById(R.id.ivFont).performClick();
        RecyclerView fonts = editor.findViewById(R.id.rvAssestText);
        assertNotNull(fonts.getAdapter());
        // One font row is expected for each entry of the fontcategory array.
        assertEquals(editor.getResources().getStringArray(R.array.fontcategory).length, fonts.getAdapter().getItemCount());
    }

    @Test
    public void backgroundGivesBlackTextOnTheFirstColourAndWhiteOnOthers() {
        // Colour 0 is the palette's light first entry, so the background case should choose black
        // text.
        TextStickerView onFirst = addText("A", 0, true);
        assertEquals(Color.BLACK, onFirst.getTextColor());
        assertEquals((int) palette.get(0), onFirst.getBackTextColor());

        TextStickerView onOther = addText("B", 3, true);
        assertEquals(Color.WHITE, onOther.getTextColor());
        assertEquals((int) palette.get(3), onOther.getBackTextColor());
    }

    @Test
    public void saveWritesThePictureAndOpensTheShareScreen() {
        assertNotNull("the picked photo shows", ((ImageView) editor.findViewById(R.id.ivPhoto)).getDrawable());
        TextStickerView text = addText("Hi", 1, false);
        editor.findViewById(R.id.btnSave).performClick();

        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ViewCreatedImage.class.getName(), share.getComponent().getClassName());
        Uri saved = share.getParcelableExtra("imageUri");
        File file = new File(saved.getPath());
        assertTrue(file.length() > 0);
        assertEquals(AppUtils.appName, file.getParentFile().getName());
        // Reads the private selected flag to check that saving deselected the text sticker.
        assertFalse("no handles in the saved picture", TestSupport.<Boolean>field(text, "selected"));
    }

    private RecyclerView showCategory(int index) {
        ((ViewGroup) editor.findViewById(R.id.llCategories)).getChildAt(index).performClick();
        idle();
        return editor.findViewById(R.id.rvStickers);
    }

    private View addSticker() {
        int before = canvas.getChildCount();
        // Taps the first sticker of the first category, "hair".
        showCategory(0).getChildAt(0).performClick();
        assertEquals(before + 1, canvas.getChildCount());
        // The new sticker is appended, so it sits at the old child count.
        return canvas.getChildAt(before);
    }

    /** Two fingers 20 px apart on a new sticker, then moved to the given points. */
    private View twoFingersOnNewSticker(float x0, float y0, float x1, float y1) {
        View sticker = addSticker();
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 40, 50));
        // Pointer index 1 is shifted into the action, putting the second finger at (60, 50), 20 px
        // from the first.
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 50, 60, 50));
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x0, y0, x1, y1));
        return sticker;
    }

    private TextStickerView addText(String word, int colour, boolean background) {
        editor.findViewById(R.id.btnText).performClick();
        idle();
        ((EditText) editor.findViewById(R.id.etForText)).setText(word);
        swatch(colour).findViewById(R.id.imageView).performClick();
        if (background) {
            editor.findViewById(R.id.txt_backgroundCheck).performClick();
        }
        editor.findViewById(R.id.ivAddTextSticker).performClick();
        idle();
        // The static field holds the sticker that was just added.
        return BlendEditorActivity.currentTextView;
    }

    private View swatch(int index) {
        RecyclerView colours = editor.findViewById(R.id.rvnormaltbgText);
        return colours.findViewHolderForAdapterPosition(index).itemView;
    }

    private void pressHandle(TextStickerView text, String handleName) {
        // Draws the sticker once onto a canvas-sized bitmap before its handle rectangle is read.
        text.draw(new Canvas(Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888)));
        RectF handle = field(text, handleName);
        // Taps the centre of the handle rectangle.
        text.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, handle.centerX(), handle.centerY()));
        idle();
    }
}
