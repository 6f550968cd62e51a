/*
 * Lists the file names in one asset folder for each sticker category, under "tatoos/" followed by
 * the category name. Each public method fixes its category and calls the shared list method. That
 * method copies the names into a new ArrayList and returns an empty list when listing throws an
 * IOException.
 */
package com.raltetec.tatoos.assets;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the sticker file names under assets/tatoos/<category>/, one method a category.
 */
public class AssetLoader {

    public static ArrayList<String> listHair(Context context) {
        return list(context, "hair");
    }

    public static ArrayList<String> listMoustaches(Context context) {
        return list(context, "moustache");
    }

    public static ArrayList<String> listBeards(Context context) {
        return list(context, "beard");
    }

    public static ArrayList<String> listCaps(Context context) {
        return list(context, "cap");
    }

    public static ArrayList<String> listMasks(Context context) {
        return list(context, "mask");
    }

    public static ArrayList<String> listGoogle(Context context) {
        return list(context, "google");
    }

    public static ArrayList<String> listTattoos(Context context) {
        return list(context, "tattoo");
    }

    public static ArrayList<String> listTurbans(Context context) {
        return list(context, "turban");
    }

    /**
     * For "beard" this lists the tatoos/beard folder; the names come back without the folder
     * prefix.
     */
    private static ArrayList<String> list(Context context, String category) {
        try {
            return new ArrayList<>(Arrays.asList(context.getAssets().list("tatoos/" + category)));
        } catch (IOException e) {
            // A listing failure gives an empty, mutable list, so callers need no null check.
            return new ArrayList<>();
        }
    }
}
