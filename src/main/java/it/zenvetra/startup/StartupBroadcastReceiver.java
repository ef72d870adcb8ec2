package it.zenvetra.startup;

import android.content.Context;

import com.evvevia.industries24h.R;

public class StartupBroadcastReceiver {
    /** Saves now as LAST_OPEN_APP, in the preferences named after app_name. */
    public static void updateLastOpenApp(Context context) {
        // A different preferences file from StorageUtils, named by the app_name string; the value
        // is milliseconds since the epoch.
        context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE)
                .edit().putLong("LAST_OPEN_APP", System.currentTimeMillis()).apply();
    }
}
