/*
 * Checks under Robolectric how SplashActivity answers its storage permission result. With all
 * three permissions granted, it should open PhotoPickerActivity and finish once three seconds of
 * main-looper time have passed. With the first two refused, it should finish at once and
 * AppUtils.loaded should stay false.
 */
package com.raltetec.tatoos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raltetec.tatoos.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The permission names returned with request code 1; the result arrays line up with them by
     * index.
     */
    private static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.MANAGE_EXTERNAL_STORAGE"};

    @Test
    public void grantedStorageOpensThePickerAfterThreeSeconds() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // In the result array, 0 is PackageManager.PERMISSION_GRANTED, and -1 in the other test is
        // PERMISSION_DENIED.
        splash.onRequestPermissionsResult(1, STORAGE, new int[]{0, 0, 0});
        // 2900 ms falls just short of the three-second delay, so the picker has not started yet;
        // the next 100 ms brings the total to 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(PhotoPickerActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusedStorageClosesTheSplash() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        splash.onRequestPermissionsResult(1, STORAGE, new int[]{-1, -1, 0});
        assertFalse(AppUtils.loaded);
        assertTrue(splash.isFinishing());
    }
}
