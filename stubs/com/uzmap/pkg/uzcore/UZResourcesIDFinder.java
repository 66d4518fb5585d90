/*
 * Stand-in for the hybrid-app engine's UZResourcesIDFinder (the engine is the host program): finds
 * the app's resources by kind and name. The engine sets the app's context when it opens a window.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;

public class UZResourcesIDFinder {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static int getResLayoutID(String name) {
        return find(name, "layout");
    }

    public static int getResIdID(String name) {
        return find(name, "id");
    }

    public static int getResDrawableID(String name) {
        return find(name, "drawable");
    }

    public static int getResStringID(String name) {
        return find(name, "string");
    }

    private static int find(String name, String kind) {
        return sContext.getResources().getIdentifier(name, kind, sContext.getPackageName());
    }
}
