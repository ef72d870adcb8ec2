/*
 * Lists the permissions that the app's manifest requests and that are not granted at the moment of
 * the call.
 */
package com.evvevia.industries24h.utils24h;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class App24hUtils {
    /** The manifest's permissions not granted yet. */
    public static List<String> getMissingPermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        try {
            // GET_PERMISSIONS is needed for requestedPermissions to be filled; the array is null
            // when the manifest requests none, giving an empty list.
            String[] requested = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requested != null) {
                for (String permission : requested) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, the empty list is returned.
            e.printStackTrace();
        }
        return missing;
    }
}
