/*
 * Stand-in for the hybrid-app engine's UZCoreUtil (the engine is the host program): unit conversion
 * by the display density.
 */
package com.uzmap.pkg.uzcore;

import android.content.res.Resources;

public class UZCoreUtil {
    public static int pixToDip(int pix) {
        return Math.round(pix / Resources.getSystem().getDisplayMetrics().density);
    }
}
