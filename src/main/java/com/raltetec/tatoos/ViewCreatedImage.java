/*
 * Shows a finished image passed in the "imageUri" extra, lets the user send it to one of four
 * share targets, and shows a native ad below it. Each share button sets shareTarget in onClick,
 * then shareImage turns that label into an ACTION_SEND intent. Back and the toolbar items set
 * finishOnBack and go through showInterstitialAndNavigate, which shows the shared interstitial if
 * one is ready. Afterwards the screen either finishes or restarts at PhotoPickerActivity on a
 * cleared task. The native ad is kept in nativeAd from its load until onDestroy releases it.
 */
package com.raltetec.tatoos;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.load.engine.GlideException;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.raltetec.man.hair.mustache.R;

public class ViewCreatedImage extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {
    /**
     * Read once from the intent extras in onCreate and passed to shareImage on every button tap.
     */
    private Uri imageUri;

    /**
     * Chooses the exit after the interstitial: true just finishes this screen, false starts
     * PhotoPickerActivity on a cleared task. It is set right before each call to
     * showInterstitialAndNavigate.
     */
    private boolean finishOnBack = true;
    /**
     * Receives the inflated native ad layout; it must be assigned in onCreate before loadNativeAd,
     * because populateNativeAd adds into it.
     */
    private FrameLayout adContainer;

    /**
     * Every asset view is registered with the NativeAdView and filled before setNativeAd, so the
     * SDK sees the finished layout. Headline and call to action are always set. A missing icon is
     * GONE, which frees its space, while a missing rating or advertiser is INVISIBLE, which keeps
     * the row's space.
     */
    private void populateNativeAd(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
        View adLayout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.unifiednativeads, null, false);
        NativeAdView adView = adLayout.findViewById(R.id.ad_view);
        // The placeholder text is hidden so it does not show alongside the real ad content.
        adView.findViewById(R.id.txtplaceholderview).setVisibility(View.GONE);
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        com.google.android.gms.ads.nativead.NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Called last, after all views are registered and filled, so the SDK binds the ad to the
        // complete view.
        adView.setNativeAd(nativeAd);
        this.adContainer.addView(adLayout);
    }

    private void showInterstitialAndNavigate() {
        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        // Both branches end in the same exit; with no ad ready, onAdFinished runs synchronously
        // inside showAd.
        manager.showAd(this, new InterstitialAdManager.AdCallback() {
            public void onAdReady(InterstitialAd ad) {
                // onAdDismissedFullScreenContent and onAdFailedToShowFullScreenContent run the
                // same exit as onAdFinished, so the screen leaves after the interstitial either
                // way.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    public void onAdDismissedFullScreenContent() {
                        if (finishOnBack) {
                            finish();
                            return;
                        }
                        Intent intent = new Intent(ViewCreatedImage.this, PhotoPickerActivity.class);
                        // CLEAR_TASK with NEW_TASK empties the whole back stack, so this screen is
                        // dropped with its task and the picker becomes the only activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }

                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        if (finishOnBack) {
                            finish();
                            return;
                        }
                        Intent intent = new Intent(ViewCreatedImage.this, PhotoPickerActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }

                    // Nothing happens on show; the exit waits until the ad is dismissed or fails.
                    public void onAdShowedFullScreenContent() {
                    }
                });
                // Shown over this activity; control returns through the callback set just above.
                ad.show(ViewCreatedImage.this);
            }

            public void onAdFinished() {
                if (finishOnBack) {
                    finish();
                    return;
                }
                Intent intent = new Intent(ViewCreatedImage.this, PhotoPickerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * The loaded ad is kept in nativeAd so onDestroy can call destroy() on it; a failed load is ignored
     * and adContainer gets nothing.
     */
    private void loadNativeAd() {
        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(this, getResources().getString(R.string.native_ads));
        builder.forNativeAd(ad -> {
            // The load can complete after the screen is gone, so the ad is released here instead
            // of being stored and populated.
            if (isDestroyed()) {
                ad.destroy();
                return;
            }
            // Stored so that onDestroy can release it.
            this.nativeAd = ad;
            populateNativeAd(ad);
        });
        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            // A failed load leaves the container empty and does not retry.
            public void onAdFailedToLoad(LoadAdError error) {
            }
        });
        builder.build().loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    /**
     * Holds one of the four labels set by onClick; any other value leaves choice at -1, and
     * shareImage returns without sending anything.
     */
    private String shareTarget = "";

    /**
     * Maps the label to choice 0 to 3. For choices 0, 1 and 2 it builds an image/gif ACTION_SEND
     * with a read-URI grant and one fixed target package, then starts it in the shared try at the
     * end. For choice 3 it builds a chooser with subject, stream and a store link and starts it
     * directly. Example: "instagram" gives choice 2, which passes the first two checks and builds
     * the package-restricted intent.
     */
    private void shareImage(Uri imageUri) {
        Intent intent;
        int choice = -1;
        switch (shareTarget) {
            case "WhatsApp":
                choice = 0;
                break;
            case "instagram":
                choice = 2;
                break;
            case "share":
                choice = 3;
                break;
            case "Facebook":
                choice = 1;
                break;
        }
        // Each failed match moves one level inward; choice 3 returns from inside the innermost
        // level, and -1 returns before any intent is made.
        if (choice != 0) {
            if (choice != 1) {
                if (choice != 2) {
                    if (choice != 3) {
                        return;
                    }
                    try {
                        Intent intent2 = new Intent("android.intent.action.SEND");
                        intent2.setType("image/gif");
                        intent2.putExtra("android.intent.extra.SUBJECT", "GIF");
                        intent2.putExtra("android.intent.extra.STREAM", imageUri);
                        // The store link is built from this app's package name at run time.
                        intent2.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + getPackageName());
                        // The chooser lets the user pick any app that accepts the send.
                        startActivity(Intent.createChooser(intent2, "Email:"));
                        return;
                    } catch (Exception e) {
                        Toast.makeText(this, "No App Found", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                try {
                    intent = new Intent("android.intent.action.SEND");
                    intent.setType("image/gif");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("android.intent.extra.STREAM", imageUri);
                    intent.setPackage("com.instagram.android");
                } catch (Exception e) {
                    Toast.makeText(this, "No App Found", Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                try {
                    intent = new Intent("android.intent.action.SEND");
                    intent.setType("image/gif");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra("android.intent.extra.STREAM", imageUri);
                    intent.setPackage("com.facebook.katana");
                } catch (Exception e) {
                    Toast.makeText(this, "No App Found", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        } else {
            try {
                intent = new Intent("android.intent.action.SEND");
                intent.setType("image/gif");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra("android.intent.extra.STREAM", imageUri);
                intent.setPackage("com.whatsapp");
            } catch (Exception e) {
                Toast.makeText(this, "No App Found", Toast.LENGTH_LONG).show();
                return;
            }
        }
        // startActivity throws when no installed app matches the fixed package; the exception is
        // caught and a toast is shown instead.
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "No App Found", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Does not call super; leaving always goes through the interstitial path, and then finishes.
     */
    public void onBackPressed() {
        finishOnBack = true;
        showInterstitialAndNavigate();
    }

    /**
     * Only the four share buttons use this listener, so shareTarget is always replaced before
     * shareImage runs.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_facebook) {
            shareTarget = "Facebook";
        } else if (id == R.id.iv_insta) {
            shareTarget = "instagram";
        } else if (id == R.id.iv_shae) {
            shareTarget = "share";
        } else if (id == R.id.iv_whatsapp) {
            shareTarget = "WhatsApp";
        }
        shareImage(imageUri);
    }

    private com.google.android.gms.ads.nativead.NativeAd nativeAd;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewcreatedimage);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Share Photo");
        myToolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), 17170443));
        ImageView ivImage = (ImageView) findViewById(R.id.iv_dis);
        ImageView ivShare = (ImageView) findViewById(R.id.iv_shae);
        ImageView ivWhatsapp = (ImageView) findViewById(R.id.iv_whatsapp);
        ImageView ivFacebook = (ImageView) findViewById(R.id.iv_facebook);
        ImageView ivInsta = (ImageView) findViewById(R.id.iv_insta);
        adContainer = (FrameLayout) findViewById(R.id.fl_adplaceholder);
        ivShare.setOnClickListener(this);
        ivWhatsapp.setOnClickListener(this);
        ivFacebook.setOnClickListener(this);
        ivInsta.setOnClickListener(this);
        // Requires extras carrying "imageUri"; without extras, getExtras returns null and the
        // screen fails here.
        imageUri = getIntent().getExtras().getParcelable("imageUri");
        com.bumptech.glide.Glide.with(this).load(imageUri).listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
            public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                // The toast is added on top; returning false still lets Glide apply its own
                // failure handling to ivImage.
                Toast.makeText(getApplicationContext(), "File Not Found", Toast.LENGTH_LONG).show();
                return false;
            }

            public boolean onResourceReady(Drawable drawable, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(ivImage);
        // Started last, after adContainer is assigned, since the load result is added into it.
        loadNativeAd();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.homemenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    protected void onDestroy() {
        super.onDestroy();
        if (this.nativeAd != null) {
            // Releases the ad kept by loadNativeAd; it stays null if no ad arrived.
            this.nativeAd.destroy();
        }
    }

    /**
     * The numeric id checked first sets finishOnBack to true, and homepage sets it to false. Both
     * then go through the interstitial path, while any other item returns true with nothing done.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != 16908332) {
            if (id != R.id.homepage) {
                return true;
            }
            finishOnBack = false;
        } else {
            finishOnBack = true;
        }
        showInterstitialAndNavigate();
        // Returns true for every item, so the superclass never handles a menu selection here.
        return true;
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }
}
