/*
 * Reports whether a network is connected, passing no type to Connectivity so that any network type
 * counts.
 */
package it.zenvetra.smartisutilities;

import android.content.Context;

public class ConnectionUtils {
    public static boolean haveConnection(Context context) {
        return Connectivity.hasActiveInternetConnection(context, null);
    }
}
