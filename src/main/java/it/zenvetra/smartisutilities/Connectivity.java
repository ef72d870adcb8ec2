package it.zenvetra.smartisutilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Connectivity {
    /**
     * True with a connected network, of the given ConnectivityManager type when one is given (null: any).
     */
    public static boolean hasActiveInternetConnection(Context context, Integer networkType) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which counts as no connection.
        NetworkInfo info = manager.getActiveNetworkInfo();
        // networkType is unboxed only after its null check, so a null type never throws here.
        return info != null && info.isConnected() && (networkType == null || info.getType() == networkType);
    }
}
