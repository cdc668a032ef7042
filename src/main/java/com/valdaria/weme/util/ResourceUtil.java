package com.valdaria.weme.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Looks up the app's resources by name, since the platform code has no R class of its own.
 */
public final class ResourceUtil {

    private ResourceUtil() {
    }

    /**
     * The id of resource name of type ("layout", "anim", ...) in the app's package; 0 when absent.
     */
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Inflates the named layout without a parent.
     */
    public static View getLayout(Context context, String name) {
        return LayoutInflater.from(context).inflate(getResourceId(context, name, "layout"), null);
    }

    @SuppressWarnings("deprecation")
    public static int getColor(Context context, String name) {
        return context.getResources().getColor(getResourceId(context, name, "color"));
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }
}
