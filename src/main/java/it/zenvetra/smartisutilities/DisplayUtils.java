/*
 * Small screen helpers for activities: they freeze and release the orientation, tell tablets from
 * phones, and give a grey placeholder drawable.
 */
package it.zenvetra.smartisutilities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class DisplayUtils {

    public static void lockOrientation(Activity activity) {
        // SCREEN_ORIENTATION_LOCKED keeps whatever orientation is current until unLockOrientation
        // hands the choice back to the system.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    public static void unLockOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public static boolean isTablet(Context context) {
        // Smallest width ignores rotation, so a phone 411dp wide stays false in landscape, and any
        // screen whose shorter side is 600dp or more is true either way.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Plain placeholder shown while an image loads. */
    public static Drawable defaultImage(Context context) {
        return new ColorDrawable(Color.LTGRAY);
    }
}
