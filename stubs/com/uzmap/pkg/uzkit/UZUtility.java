/*
 * Stand-in for the hybrid-app engine's UZUtility (the engine is the host program): density
 * conversion, local images and CSS colours.
 */
package com.uzmap.pkg.uzkit;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;

public class UZUtility {
    public static int dipToPix(int dip) {
        return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
    }

    /** The decoded image file at path, or null where there is none. */
    public static Bitmap getLocalImage(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /** Parses #rrggbb and #aarrggbb. */
    public static int parseCssColor(String color) {
        return Color.parseColor(color);
    }
}
