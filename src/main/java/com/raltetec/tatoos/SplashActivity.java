/*
 * Shows the splash layout, starts the ads SDK and preloads the shared interstitial so it may be
 * ready on later screens. It then waits until AppUtils.loaded is true before opening
 * PhotoPickerActivity and finishing. The flag is set by the storage permission check in onCreate,
 * or later by the permission result callback. launchRunnable polls the flag every delayMillis, but
 * only while the activity is resumed.
 */
package com.raltetec.tatoos;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.MobileAds;
import com.raltetec.man.hair.mustache.R;
import com.raltetec.tatoos.utils.AppUtils;

public class SplashActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Wait before each check, so the picker opens no sooner than 3000 ms after each resume.
     */
    private long delayMillis = 3000;
    private Handler handler = new Handler();
    private Runnable launchRunnable;

    private void openPhotoPicker() {
        Intent it = new Intent(this, PhotoPickerActivity.class);
        startActivity(it);
        finish();
    }

    /**
     * Below API 23 it returns true without any check. Otherwise it returns true only when all
     * three checks return 0; if not, it asks for all three with request code 1 and returns false,
     * leaving the outcome to onRequestPermissionsResult.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0
                    && androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0
                    && androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE") == 0) {
                return true;
            }
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.MANAGE_EXTERNAL_STORAGE"}, 1);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array returns without touching loaded, so the runnable keeps polling.
        if (Build.VERSION.SDK_INT < 23 || grantResults.length <= 0) {
            return;
        }
        // Finishes only when the first two results both differ from 0. With read granted and write
        // denied, loaded becomes true and the next tick opens the picker.
        if (grantResults[0] != 0 && grantResults[1] != 0) {
            AppUtils.loaded = false;
            finish();
            return;
        }
        AppUtils.loaded = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashactivity);

        MobileAds.initialize(this);
        InterstitialAdManager.getInstance().loadAd(this);

        AppUtils.loaded = checkStoragePermission();
        // While loaded is false it reposts itself, which gives one check every 3 s until the flag
        // turns true.
        launchRunnable = new Runnable() {
            public void run() {
                if (AppUtils.loaded) {
                    openPhotoPicker();
                } else {
                    handler.postDelayed(launchRunnable, delayMillis);
                }
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (launchRunnable != null) {
            // Removing it on pause and reposting on resume keeps the picker from opening while the
            // splash is hidden, and restarts the full delay on return.
            handler.removeCallbacks(launchRunnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (launchRunnable != null) {
            handler.postDelayed(launchRunnable, delayMillis);
        }
    }
}
