/*
 * Drives ViewCreatedImage with an imageUri extra naming IMG_1.png in the cache. Each app button
 * must send an intent aimed at one package with the Uri as EXTRA_STREAM, the general button a
 * chooser, and any button a toast when nothing resolves. Back and up finish the screen, while the
 * home item restarts PhotoPickerActivity on a cleared task. The ad test runs the looper so the
 * native ad arrives, then checks the placeholder and that destroying the activity destroys the ad.
 */
package com.raltetec.tatoos;

import static com.raltetec.tatoos.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.raltetec.man.hair.mustache.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ViewCreatedImageTest {
    private final Uri saved = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_1.png"));
    /**
     * setup() takes the activity through create, start, resume and visible, so its views and ad
     * request exist before each test. The controller is kept so the ad test can later destroy this
     * same activity.
     */
    private final ActivityController<ViewCreatedImage> controller =
            Robolectric.buildActivity(ViewCreatedImage.class, new Intent().putExtra("imageUri", saved)).setup();
    private final ViewCreatedImage screen = controller.get();

    @Test
    public void shareButtonsSendTheSavedImage() {
        int[] buttons = {R.id.iv_whatsapp, R.id.iv_facebook, R.id.iv_insta};
        String[] packages = {"com.whatsapp", "com.facebook.katana", "com.instagram.android"};
        // Buttons and packages pair by index. Each click's intent is taken off the shadow's queue,
        // so the next click reads only its own.
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(screen).getNextStartedActivity();
            assertEquals(packages[i], sent.getPackage());
            assertEquals(saved, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        screen.findViewById(R.id.iv_shae).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(saved, shared.getParcelableExtra(Intent.EXTRA_STREAM));

        // With checkActivities on, startActivity throws ActivityNotFoundException for an intent no
        // activity resolves. The screen is expected to answer with the toast checked below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        screen.findViewById(R.id.iv_whatsapp).performClick();
        assertEquals("No App Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAndUpFinishAndHomeRestartsThePicker() {
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        // Each case needs a fresh activity, since the first one is already finishing.
        ViewCreatedImage up = Robolectric.buildActivity(ViewCreatedImage.class, new Intent().putExtra("imageUri", saved)).setup().get();
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertTrue(up.isFinishing());

        ViewCreatedImage home = Robolectric.buildActivity(ViewCreatedImage.class, new Intent().putExtra("imageUri", saved)).setup().get();
        shadowOf(home).clickMenuItem(R.id.homepage);
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        // Compared exactly: NEW_TASK together with CLEAR_TASK, so the picker starts in a new task
        // and the old stack, this screen included, is removed.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, picker.getFlags());
    }

    @Test
    public void nativeAdFillsThePlaceholderAndIsDestroyedWithTheScreen() {
        // Lets the posted ad load answer before the placeholder is read.
        idle();
        ViewGroup container = screen.findViewById(R.id.fl_adplaceholder);
        assertEquals(1, container.getChildCount());
        NativeAd ad = TestSupport.field(screen, "nativeAd");
        assertEquals(ad.getHeadline(), ((TextView) screen.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals(ad.getCallToAction(), ((TextView) screen.findViewById(R.id.ad_call_to_action)).getText().toString());
        // The loaded ad has no icon, rating or advertiser, so those views are hidden: the icon
        // GONE, the other two INVISIBLE.
        assertEquals(View.GONE, screen.findViewById(R.id.ad_icon).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.ad_stars).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.ad_advertiser).getVisibility());

        controller.pause().stop().destroy();
        assertTrue(ad.isDestroyed());
    }
}
