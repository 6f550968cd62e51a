/*
 * Static helpers for the editor. They decode bitmaps from the app's assets, build one shared image
 * picker for camera or gallery, map a category name to its sticker asset list through AssetLoader,
 * and scale a bitmap to fit a box. The picker is cached in a static field, so the first activity
 * passed to getPicker builds the instance that every later call returns.
 */
package com.raltetec.tatoos.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.raltetec.tatoos.assets.AssetLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AppUtils {

    public static boolean loaded;
    public static String appName = "Man Hair Mustache Style";

    /**
     * URL-style asset prefixes, unlike loadAssetBitmap, which takes a path relative to the assets
     * root.
     */
    public static String categoryAssetPath = "file:///android_asset/tatoos/" + "category/";
    public static String assetBasePath = "file:///android_asset/";

    /**
     * Returns null when the asset cannot be opened or cannot be decoded. The try-with-resources
     * block closes the stream either way.
     */
    public static Bitmap loadAssetBitmap(Context context, String strName) {
        Bitmap bitmap = null;
        try (InputStream stream = context.getAssets().open(strName)) {
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            Log.e("", "");
        }
        return bitmap;
    }

    private static pl.aprilapps.easyphotopicker.EasyImage picker;

    /**
     * Built once on first use; later calls return the cached picker whatever activity they pass.
     */
    public static pl.aprilapps.easyphotopicker.EasyImage getPicker(Activity activity) {
        if(picker != null){
            return picker;
        }
        pl.aprilapps.easyphotopicker.EasyImage.Builder builder = new pl.aprilapps.easyphotopicker.EasyImage.Builder(activity);

        builder.setChooserTitle("Pick media");
        builder.setCopyImagesToPublicGalleryFolder(false);
        builder.setChooserType(pl.aprilapps.easyphotopicker.ChooserType.CAMERA_AND_GALLERY);
        builder.setFolderName("MainHairImageSelect");
        builder.allowMultiple(false);
        picker = builder.build();
        return picker;
    }


    /**
     * The category must match one of the cases exactly, case included; any other name returns null
     * rather than an empty list.
     */
    public static ArrayList<String> getStickerList(String category, Context c) {
        ArrayList<String> list = null;
        switch (category) {
            case "hair":
                list = AssetLoader.listHair(c);
                break;
            case "moustache":
                list = AssetLoader.listMoustaches(c);
                break;

            case "beard":
                list = AssetLoader.listBeards(c);
                break;
            case "cap":
                list = AssetLoader.listCaps(c);
                break;
            case "mask":
                list = AssetLoader.listMasks(c);
                break;
            case "google":
                list = AssetLoader.listGoogle(c);
                break;
            case "tattoo":
                list = AssetLoader.listTattoos(c);
                break;
            case "turban":
                list = AssetLoader.listTurbans(c);
                break;
        }
        return list;
    }

    /**
     * Fits the bitmap inside newWidth by newHeight while keeping its aspect ratio. For example,
     * 400x200 into 100x100 takes min(0.25, 0.5) = 0.25 and yields 100x50. A null source returns
     * null.
     */
    public static Bitmap scaleBitmap(Bitmap srcBitmap, float newWidth, float newHeight) {
        if (srcBitmap == null)
            return null;

        float srcWidth = srcBitmap.getWidth();
        float srcHeight = srcBitmap.getHeight();

        float scale = Math.min(newWidth / srcWidth, newHeight / srcHeight);
        Bitmap scaledBitmap = Bitmap.createBitmap(Math.round(srcWidth * scale), Math.round(srcHeight * scale), Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(scaledBitmap);

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Paint paint = new Paint();
        // Filtering smooths the pixels when the bitmap is shrunk or enlarged.
        paint.setFilterBitmap(true);
        tempCanvas.drawBitmap(srcBitmap, matrix, paint);

        return scaledBitmap;
    }

}
