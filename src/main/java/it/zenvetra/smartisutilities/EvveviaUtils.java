/*
 * Shows a blocking dialog with an OK button, and gives a device identifier that stays the same by
 * falling back from ANDROID_ID to an id kept in private preferences.
 */
package it.zenvetra.smartisutilities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import java.util.UUID;

public class EvveviaUtils {

    /**
     * The dialog is not cancelable, so back presses and outside touches are ignored and it closes
     * only through OK, which also calls listener.
     */
    public static void showMessageDialog(Activity activity, String title, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    /** The device's ANDROID_ID, or an id made once for this installation where there is none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferences preferences = context.getSharedPreferences("app24h_device", Context.MODE_PRIVATE);
        // The stored id is read only when ANDROID_ID is null, so an id made by an earlier call is
        // reused and the value stays the same across launches.
        if (id == null) id = preferences.getString("DEVICE_ID", null);
        if (id == null) {
            // This runs on the first call that finds neither id: a random UUID is saved under
            // DEVICE_ID. apply writes in the background, but the value returned is the same one.
            id = UUID.randomUUID().toString();
            preferences.edit().putString("DEVICE_ID", id).apply();
        }
        return id;
    }
}
