/*
 * Shows one button that opens a camera and gallery chooser from the picker that AppUtils builds,
 * and takes the choice back in onActivityResult. On success the first picked file's absolute path
 * goes to BlendEditorActivity under EXTRA_IMAGE_PATH. An error shows its message in a long toast,
 * and a cancel does nothing, so the picker stays on screen.
 */
package com.raltetec.tatoos;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.raltetec.man.hair.mustache.R;
import com.raltetec.tatoos.utils.AppUtils;

import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

/**
 * Opens the camera and gallery chooser and hands the picked image's file to the editor.
 */
public class PhotoPickerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photopicker);
        findViewById(R.id.btnPickPhoto).setOnClickListener(v -> AppUtils.getPicker(this).openChooser(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the picker, which answers through one of the three
        // callbacks below.
        AppUtils.getPicker(this).handleActivityResult(requestCode, resultCode, data, this, new EasyImage.Callbacks() {
            public void onImagePickerError(Throwable error, MediaSource source) {
                Toast.makeText(PhotoPickerActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }

            public void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source) {
                Intent intent = new Intent(PhotoPickerActivity.this, BlendEditorActivity.class);
                // Only the first picked file is passed on; any others are ignored.
                intent.putExtra(BlendEditorActivity.EXTRA_IMAGE_PATH, imageFiles[0].getFile().getAbsolutePath());
                startActivity(intent);
            }

            public void onCanceled(MediaSource source) {
            }
        });
    }
}
