/*
 * Keeps a single shared interstitial ad for the whole app. loadAd fetches an ad into
 * interstitialAd. showAd either hands the ready ad to the caller's AdCallback and fetches the next
 * one, or starts a fetch and reports finished at once when none is ready. The instance and its ad
 * live for the whole process, so a load started on one screen can serve another.
 */
package com.raltetec.tatoos;

import android.content.Context;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class InterstitialAdManager {
    /**
     * Created lazily by getInstance on first use and never replaced afterwards.
     */
    private static InterstitialAdManager instance;
    private String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private InterstitialAd interstitialAd;
    private AdCallback callback;
    /**
     * Set when the single retry is spent and cleared only when showAd hands out an ad; onAdLoaded
     * leaves it alone, so after two failed loads, loads started from showAd's no-ad branch get no
     * retry until an ad has been shown.
     */
    private boolean retried = false;


    public interface AdCallback {
        void onAdReady(InterstitialAd ad);
        void onAdFinished();
    }

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    private boolean isAdLoaded() {
        return interstitialAd != null;
    }

    public void loadAd(final Context context) {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        InterstitialAd.load(context, adUnitId, adRequest, new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
            public void onAdFailedToLoad(LoadAdError adError) {

                // Clearing the field makes isAdLoaded false, so showAd takes its no-ad branch.
                interstitialAd = null;

                // retry only once after a failed load
                if (!retried) {
                    retried = true;

                    loadAd(context);
                }
            }
            public void onAdLoaded(InterstitialAd ad) {

                interstitialAd = ad;
            }
        });
    }

    /**
     * With an ad, it is handed out once and the next load starts at once. Without one, a load is
     * requested and onAdFinished runs right away so the caller never waits.
     */
    public void showAd(final Context context, AdCallback callback) {
        if (isAdLoaded()) {
            retried = false;
            this.callback = callback;
            // The ad is passed on before the field is cleared; once it is cleared, a second showAd
            // before the next load completes takes the no-ad branch instead of handing out the
            // same ad twice.
            callback.onAdReady(interstitialAd);
            interstitialAd = null;
            loadAd(context);
        } else {
            loadAd(context);
            callback.onAdFinished();
        }
    }
}
