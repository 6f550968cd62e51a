/*
 * Receives a photo path in its intent and shows the photo fitted to a scrolling canvas area. The
 * user can lay image stickers and text stickers on a frame layout above it. Category buttons fill
 * a horizontal list with one category's stickers, and that list's adapter is given this activity
 * and the category. Text goes through a fragment placed in the text editor container. The text
 * methods here all act on the static currentTextView, so addTextView must run before any getter,
 * updateCurrentText or removeCurrentText. Saving deselects every child, renders the canvas layout
 * to a PNG under the public Pictures folder and opens ViewCreatedImage with its Uri.
 */
package com.raltetec.tatoos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltetec.man.hair.mustache.R;
import com.raltetec.tatoos.text.TextStickerView;
import com.raltetec.tatoos.utils.AppUtils;
import com.raltetec.tatoos.utils.CustomScrollView;
import com.raltetec.tatoos.utils.GestureTouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The editor: the picked photo with stickers and text laid over it, saved as one picture.
 */
public class BlendEditorActivity extends AppCompatActivity {
    /**
     * Intent key for the absolute photo path, which PhotoPickerActivity fills in before starting
     * this screen.
     */
    public static final String EXTRA_IMAGE_PATH = "imagePath";
    /**
     * Button order follows this array, so index 2 is "beard"; each name is also the category
     * handed to AppUtils.getStickerList and TattooAdapter.
     */
    private static final String[] CATEGORIES = {"hair", "moustache", "beard", "cap", "mask", "google", "tattoo", "turban"};

    /**
     * The text sticker that the text editor reads and changes.
     */
    public static TextStickerView currentTextView;

    /**
     * Found once in onCreate; every other method here assumes onCreate has already run.
     */
    private CustomScrollView scrollView;
    private FrameLayout canvasLayout;
    private RecyclerView stickerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window goes fullscreen here, and again in enterFullscreen after the text editor
        // closes.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.blendeditor);
        scrollView = findViewById(R.id.svCanvas);
        canvasLayout = findViewById(R.id.flCanvas);
        stickerList = findViewById(R.id.rvStickers);
        stickerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        LinearLayout categoryBar = findViewById(R.id.llCategories);
        for (String category : CATEGORIES) {
            Button button = new Button(this);
            button.setText(category);
            // Each lambda captures its own category, so every button opens its own list.
            button.setOnClickListener(v -> showStickers(category));
            categoryBar.addView(button);
        }
        // Adding text passes false and editCurrentText passes true; in this class that flag is all
        // that tells the two apart.
        findViewById(R.id.btnText).setOnClickListener(v -> openTextEditor(false));
        findViewById(R.id.btnSave).setOnClickListener(v -> saveImage());
        // The photo is fitted once the canvas area has its size.
        String imagePath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        // The bitmap is scaled to the scroll view's size, not to the frame layout's size.
        scrollView.post(() -> ((ImageView) findViewById(R.id.ivPhoto)).setImageBitmap(
                AppUtils.scaleBitmap(BitmapFactory.decodeFile(imagePath), scrollView.getWidth(), scrollView.getHeight())));
    }

    private void showStickers(String category) {
        // A new adapter is made on every tap, so switching category replaces the whole list.
        stickerList.setAdapter(new TattooAdapter(AppUtils.getStickerList(category, this), this, category));
        stickerList.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the sticker list; while it is hidden this changes nothing.
     */
    public void clearStickerEditState() {
        stickerList.setVisibility(View.GONE);
    }

    /**
     * Puts the sticker on the canvas, fitted into half of it.
     */
    public void addAssetSticker(String assetPath, String category) {
        // The sticker is fitted into half the canvas width and height (for example 540 by 800 on a
        // 1080 by 1600 canvas) and is centred by gravity. Later moves come from the gesture
        // listener.
        ImageView sticker = new ImageView(this);
        sticker.setImageBitmap(AppUtils.scaleBitmap(AppUtils.loadAssetBitmap(this, assetPath),
                canvasLayout.getWidth() / 2f, canvasLayout.getHeight() / 2f));
        sticker.setOnTouchListener(new GestureTouchListener(this));
        canvasLayout.addView(sticker, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * A held sticker shows a border, and the canvas does not scroll under the finger.
     */
    public void setSelectedBorder(boolean selected, View view) {
        // Resource 0 removes the background, so deselecting drops the border.
        view.setBackgroundResource(selected ? R.drawable.sticker_border : 0);
        scrollView.setEnableScrolling(!selected);
    }

    private void openTextEditor(boolean isEditNot) {
        // replace keeps at most one editor fragment in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flTextEditor, TextEditorFragment.newInstance(isEditNot)).commit();
    }

    /**
     * Closes the text editor and puts the window back to fullscreen.
     */
    public void enterFullscreen() {
        Fragment editor = getSupportFragmentManager().findFragmentById(R.id.flTextEditor);
        // The editor may already be gone, hence the null check; commit only schedules the removal.
        if (editor != null) {
            getSupportFragmentManager().beginTransaction().remove(editor).commit();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void addTextView(int textColor, int backTextColor, Typeface typeface, String text) {
        TextStickerView textView = new TextStickerView(this);
        // The text sticker handles its own touches.
        textView.setOnTouchListener(textView);
        canvasLayout.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Must be set before updateCurrentText, which writes through this static field.
        currentTextView = textView;
        updateCurrentText(textColor, backTextColor, typeface, text);
    }

    public void updateCurrentText(int textColor, int backTextColor, Typeface typeface, String text) {
        // Precondition: a text sticker has been added; otherwise currentTextView is null and this
        // throws a NullPointerException.
        currentTextView.setTextColor(textColor);
        currentTextView.setBackTextColor(backTextColor);
        currentTextView.setTypeface(typeface);
        currentTextView.setText(text);
    }

    /**
     * The getters below read back the current sticker's values and, like updateCurrentText, need a
     * sticker added first.
     */
    public int getTextColor() {
        return currentTextView.getTextColor();
    }

    public Typeface getTypeface() {
        return currentTextView.getTypeFace();
    }

    public int getBackTextColor() {
        return currentTextView.getBackTextColor();
    }

    public String getTextString() {
        return currentTextView.getText();
    }

    public void editCurrentText() {
        openTextEditor(true);
    }

    public void removeCurrentText() {
        // Only the view leaves the canvas; currentTextView still refers to it afterwards.
        canvasLayout.removeView(currentTextView);
    }

    private void saveImage() {
        // Backwards, because a cancelled text sticker that was selected moves itself to the end.
        for (int i = canvasLayout.getChildCount() - 1; i >= 0; i--) {
            View child = canvasLayout.getChildAt(i);
            if (child instanceof TextStickerView) {
                ((TextStickerView) child).cancelTouch(child);
            } else {
                setSelectedBorder(false, child);
            }
        }
        // ARGB_8888 takes four bytes a pixel, so a 1080 by 1600 canvas needs 6,912,000 bytes. The
        // size is the canvas's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(canvasLayout.getWidth(), canvasLayout.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the frame layout and every child in it, after the loop above has removed the
        // borders and handles.
        canvasLayout.draw(new Canvas(bitmap));
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppUtils.appName);
        // The name comes from the current time in milliseconds.
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".png");
        try {
            // An existing folder is reused; if mkdirs fails, that becomes an IOException so it
            // shares the toast path below.
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot create " + folder);
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG ignores the quality argument, and try-with-resources closes the stream even
                // when writing throws.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (IOException e) {
            // On any failure the toast shows the message and the share screen is not opened.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, ViewCreatedImage.class);
        // The share screen gets the file Uri under "imageUri", which is the key the test reads
        // back.
        intent.putExtra("imageUri", Uri.fromFile(file));
        startActivity(intent);
    }
}
