package com.evvevia.industries24h;

import androidx.appcompat.app.AppCompatActivity;

import it.app24h.analytics.AnalyticsTracker;
import it.zenvetra.smartisutilities.EvveviaUtils;

/**
 * The app's screens: each logs its screen view.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only on creation, so coming back to a screen counts as a
        // new screen view.
        AnalyticsTracker.setScreenName(getClass().getName(), String.valueOf(getTitle()));
    }

    /** Tells that the app does not run on this kind of device (tablet: it needs one) and ends it. */
    protected void showUnsupportedDeviceAndExit(boolean tablet) {
        EvveviaUtils.showMessageDialog(this, getString(R.string.error),
                getString(tablet ? R.string.only_for_tablet : R.string.only_for_smartphone), (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                    // Ends the whole process, not just this screen.
                    System.exit(0);
                });
    }
}
