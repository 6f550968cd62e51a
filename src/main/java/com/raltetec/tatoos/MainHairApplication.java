/*
 * Keeps a static reference to itself, set in onCreate, and builds the text colour palette from the
 * textcolors array resource.
 */
package com.raltetec.tatoos;

import android.app.Application;
import android.content.res.TypedArray;

import com.raltetec.man.hair.mustache.R;

import java.util.ArrayList;

/**
 * The application; it holds the text colour palette, whose first entry is a light colour.
 */
public class MainHairApplication extends Application {
    private static MainHairApplication instance;

    /**
     * Null until onCreate has run.
     */
    public static MainHairApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Builds a new list on every call, in resource order. An entry with no colour reads as 0, and
     * the TypedArray is recycled after the last read.
     */
    public ArrayList<Integer> getColorPalette() {
        TypedArray colors = getResources().obtainTypedArray(R.array.textcolors);
        ArrayList<Integer> palette = new ArrayList<>();
        for (int i = 0; i < colors.length(); i++) {
            palette.add(colors.getColor(i, 0));
        }
        colors.recycle();
        return palette;
    }
}
