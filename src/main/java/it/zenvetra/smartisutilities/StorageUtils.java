/*
 * Reads and writes values in one private preferences file and empties the files and cache
 * directories. Every helper opens that same file by name.
 */
package it.zenvetra.smartisutilities;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * The app's preferences, and the clearing of its data.
 */
public class StorageUtils {

    /**
     * Every helper here uses this single file, so changing the name would leave earlier saved
     * values behind in the old file.
     */
    private static final String PREFERENCES = "app24h_preferences";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void saveLong(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return preferences(context).getLong(key, defaultValue);
    }

    /**
     * Booleans are stored as booleans so that getBooleanInAppPreferences can read them back.
     * Anything else is stored as its String.valueOf text: for example 5 becomes "5" and null
     * becomes "null".
     */
    public static <T> void saveInAppPreferences(Context context, Class<T> type, T value, String key) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else editor.putString(key, String.valueOf(value));
        editor.apply();
    }

    /** The saved flag, null when none is saved. */
    public static Boolean getBooleanInAppPreferences(Context context, String key) {
        SharedPreferences preferences = preferences(context);
        return preferences.contains(key) ? preferences.getBoolean(key, false) : null;
    }

    /** Deletes the app's files and cache (the downloaded data); preferences stay. */
    public static void clearApplicationData(Context context) {
        delete(context.getFilesDir());
        delete(context.getCacheDir());
    }

    /**
     * Deletes depth first, so a directory's contents go before the directory itself, because
     * File.delete fails on a directory that is not empty. The starting directory itself is kept.
     * listFiles gives null for a plain file, which ends the recursion there.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
                child.delete();
            }
        }
    }
}
