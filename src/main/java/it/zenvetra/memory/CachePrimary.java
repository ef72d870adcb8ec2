/*
 * Keeps the count of app starts as a long in storage and hands it out as an int, zero when it was
 * never saved.
 */
package it.zenvetra.memory;

import android.content.Context;

import it.zenvetra.smartisutilities.StorageUtils;

public class CachePrimary {
    private static final String NUM_APP_STARTED = "NUM_APP_STARTED";

    public static int getNumAppStarted(Context context) {
        return (int) StorageUtils.getLong(context, NUM_APP_STARTED, 0);
    }

    public static void setNumAppStarted(Context context, int numAppStarted) {
        StorageUtils.saveLong(context, NUM_APP_STARTED, numAppStarted);
    }
}
