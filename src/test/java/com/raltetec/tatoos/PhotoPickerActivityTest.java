/*
 * Runs PhotoPickerActivity under Robolectric and answers its chooser by hand. A picked content Uri
 * backed by registered bytes must start BlendEditorActivity with a path to a file that holds those
 * same bytes. A cancelled pick must show no toast, and an unreadable Uri must show a toast and
 * start no editor.
 */
package com.raltetec.tatoos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.raltetec.man.hair.mustache.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerActivityTest {
    /**
     * JUnit makes a new test instance for each method, so each test gets a fresh picker activity.
     */
    private final PhotoPickerActivity picker = Robolectric.setupActivity(PhotoPickerActivity.class);

    @Test
    public void pickedPhotoOpensTheEditorWithACopy() throws Exception {
        Intent chooser = openChooser();
        // The first of the chooser's extra intents is expected to be the camera capture.
        Intent[] camera = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS, Intent.class);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera[0].getAction());
        byte[] photo = {1, 2, 3, 4};
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registers the four bytes so that reading the picked Uri through the content resolver
        // returns them.
        shadowOf(picker.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo));
        // receiveResult delivers the result to the activity's onActivityResult as if the chooser
        // had answered.
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(BlendEditorActivity.class.getName(), editor.getComponent().getClassName());
        File copy = new File(editor.getStringExtra(BlendEditorActivity.EXTRA_IMAGE_PATH));
        // The editor's file must hold exactly the picked bytes.
        assertArrayEquals(photo, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void unreadableOrCancelledPickStaysOnThePicker() {
        Intent chooser = openChooser();
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getLatestToast());

        chooser = openChooser();
        // Nothing is registered for this Uri, so reading it fails and the error toast is expected.
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/none")));
        assertNotNull(ShadowToast.getLatestToast());
        // The latest start is still the chooser: the editor did not open.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(picker).getNextStartedActivity().getAction());
    }

    private Intent openChooser() {
        picker.findViewById(R.id.btnPickPhoto).performClick();
        // Every chooser start is checked to be the system chooser action before it is returned.
        ShadowActivity.IntentForResult started = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        return started.intent;
    }
}
