/*
 * Replacement for EasyImage (not served here), written from this app's callers: a chooser over the
 * gallery and the camera, and a picked image copied into a file of the app's.
 */
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {
    private static final int REQUEST_CODE = 7459;

    private final String chooserTitle;
    private final boolean copyImagesToPublicGalleryFolder;
    private final ChooserType chooserType;
    private final String folderName;
    private final boolean allowMultiple;

    private EasyImage(Builder builder) {
        chooserTitle = builder.chooserTitle;
        copyImagesToPublicGalleryFolder = builder.copyImagesToPublicGalleryFolder;
        chooserType = builder.chooserType;
        folderName = builder.folderName;
        allowMultiple = builder.allowMultiple;
    }

    public void openChooser(Activity activity) {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        Intent chooser = Intent.createChooser(gallery, chooserTitle);
        if (chooserType == ChooserType.CAMERA_AND_GALLERY) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        activity.startActivityForResult(chooser, REQUEST_CODE);
    }

    /**
     * A gallery result carries the picked Uri; a camera result without an output file carries its
     * Bitmap under "data".
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // The camera result is read as the small Bitmap under "data", since no output file is
        // given to the camera. The real library hands the camera a file for the full-size image.
        MediaSource source = data != null && data.getData() == null ? MediaSource.CAMERA_IMAGE : MediaSource.GALLERY;
        if (resultCode != Activity.RESULT_OK || data == null) {
            callbacks.onCanceled(source);
            return;
        }
        File folder = new File(copyImagesToPublicGalleryFolder
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) : activity.getCacheDir(), folderName);
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot create " + folder);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                if (source == MediaSource.CAMERA_IMAGE) {
                    Bitmap bitmap = data.getParcelableExtra("data");
                    if (bitmap == null) {
                        throw new IOException("The camera returned no image");
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } else {
                    try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            file.delete();
            callbacks.onImagePickerError(e, source);
            return;
        }
        // Gives a single file even with allowMultiple set; the real library returns every picked
        // image.
        callbacks.onMediaFilesPicked(new MediaFile[]{new MediaFile(file)}, source);
    }

    public interface Callbacks {
        void onImagePickerError(Throwable error, MediaSource source);

        void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source);

        void onCanceled(MediaSource source);
    }

    public static class Builder {
        private String chooserTitle = "";
        private boolean copyImagesToPublicGalleryFolder;
        private ChooserType chooserType = ChooserType.CAMERA_AND_GALLERY;
        private String folderName = "EasyImage";
        private boolean allowMultiple;

        public Builder(Context context) {
        }

        public Builder setChooserTitle(String title) {
            chooserTitle = title;
            return this;
        }

        public Builder setCopyImagesToPublicGalleryFolder(boolean copy) {
            copyImagesToPublicGalleryFolder = copy;
            return this;
        }

        public Builder setChooserType(ChooserType type) {
            chooserType = type;
            return this;
        }

        public Builder setFolderName(String name) {
            folderName = name;
            return this;
        }

        public Builder allowMultiple(boolean allow) {
            allowMultiple = allow;
            return this;
        }

        public EasyImage build() {
            return new EasyImage(this);
        }
    }
}
