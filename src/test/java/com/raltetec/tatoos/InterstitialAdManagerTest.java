/*
 * Checks InterstitialAdManager under Robolectric. The splash screen loads an ad, and each showAd
 * hands the loaded ad to the callback and starts loading a different one. The retry test swaps the
 * private adUnitId by reflection to make loads fail, then restores it so a retry can succeed.
 */
package com.raltetec.tatoos;

import static com.raltetec.tatoos.TestSupport.idle;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void splashLoadsTheAdThatShowHandsOutAndReplaces() {
        Robolectric.setupActivity(SplashActivity.class);
        idle();
        // The first show hands out the ad that the splash screen loaded.
        InterstitialAd first = show(InterstitialAdManager.getInstance());
        assertNotNull(first);
        idle();
        InterstitialAd next = show(InterstitialAdManager.getInstance());
        assertNotNull(next);
        // A different instance shows that the handed-out ad was replaced by a new load.
        assertNotSame(first, next);
    }

    @Test
    public void aFailedLoadIsRetriedOnceBetweenShows() throws Exception {
        InterstitialAdManager manager = new InterstitialAdManager();
        // The real unit id is kept so it can be put back between failures.
        String unit = TestSupport.field(manager, "adUnitId");
        // Each failure here is retried, and the retry finds the unit id again.
        setAdUnit(manager, "");
        manager.loadAd(context);
        setAdUnit(manager, unit);
        idle();
        setAdUnit(manager, "");
        // A non-null ad shows that the retry after the failed load succeeded.
        assertNotNull(show(manager));
        setAdUnit(manager, unit);
        idle();

        // A show starts the count again; then two failures in a row: the second is not retried.
        setAdUnit(manager, "");
        assertNotNull(show(manager));
        // Stepping the main looper one task at a time controls which load attempts see the empty
        // id.
        shadowOf(Looper.getMainLooper()).runOneTask();
        setAdUnit(manager, unit);
        shadowOf(Looper.getMainLooper()).runOneTask();
        idle();
        // Null means showAd finished at once with no ad loaded.
        assertNull(show(manager));
    }

    private static void setAdUnit(InterstitialAdManager manager, String unit) throws Exception {
        java.lang.reflect.Field field = InterstitialAdManager.class.getDeclaredField("adUnitId");
        field.setAccessible(true);
        field.set(manager, unit);
    }

    /** The ad that showAd hands out, or null when it finishes at once. */
    private InterstitialAd show(InterstitialAdManager manager) {
        // A one-slot array lets the anonymous callback store the ad, because it cannot assign a
        // local variable.
        InterstitialAd[] handed = new InterstitialAd[1];
        manager.showAd(context, new InterstitialAdManager.AdCallback() {
            public void onAdReady(InterstitialAd ad) {
                handed[0] = ad;
            }

            public void onAdFinished() {
            }
        });
        // The slot is read right after showAd returns, so only an ad handed out during the call
        // counts.
        return handed[0];
    }
}
