/*
 * Reads the display's width and height in pixels from the context's resource display metrics.
 */
package com.valdaria.weme.util;

import android.content.Context;

/**
 * The display size in pixels.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
