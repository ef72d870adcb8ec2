/*
 * Loads the named fonts from the assets' fonts folder and, through reflection, puts them into
 * Typeface's static default and default-bold fields, so later uses of those defaults get the app's
 * fonts.
 */
package com.evvevia.industries24h;

import android.content.Context;
import android.graphics.Typeface;

import it.zenvetra.smartisutilities.LogUtils;

import java.lang.reflect.Field;

/**
 * Replaces the default typefaces with the fonts of the app's assets (fonts/NAME), when present.
 */
public class AppFont {

    public static void setDefaultFont(Context context, String normalName, String boldName) {
        replace(context, "DEFAULT", normalName);
        replace(context, "DEFAULT_BOLD", boldName);
    }

    private static void replace(Context context, String field, String name) {
        // A null or empty name leaves that default as it is; any failure, from a missing asset to
        // a missing field, is only logged.
        if (name == null || name.isEmpty()) return;
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
            Field staticField = Typeface.class.getDeclaredField(field);
            staticField.setAccessible(true);
            staticField.set(null, typeface);
        } catch (Exception e) {
            LogUtils.log("AppFont", "Font not set: " + name + " " + e);
        }
    }
}
