package it.app24h.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

object AnalyticsTracker {

    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private var enabled: Boolean = false

    /**
     * Creates the Firebase Analytics instance used for tracking. Does nothing while tracking is disabled,
     * so call setEnabled(true) first.
     * @param context the context used to obtain the Firebase Analytics instance
     */
    @JvmStatic
    fun activate(context: Context?) {

        if (AnalyticsTracker.enabled) {
            // Throws NullPointerException when tracking is enabled and context is null.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context!!)

        }


    }

    /**
     * Logs a screen view event
     * @param activityName the class of the screen
     * @param name human readable name of the screen
     */
    @JvmStatic
    fun setScreenName(activityName: String?, name: String?) {

        if (AnalyticsTracker.enabled) {


            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, name)
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, activityName)

            // Throws NullPointerException if tracking was enabled but activate() has not run
            // since, because the instance is still null.
            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        }

    }


    /**
     * Logs an "action_event" event
     * @param action The action of your event
     * @param label The label
     * @param category The category
     */

    @JvmStatic
    fun trackAction(action: String?, label: String?, category: String?) {

        // While tracking is disabled, calls are silently dropped, not queued.
        if (AnalyticsTracker.enabled) {


            val bundle = Bundle()
            bundle.putString("action", action)
            bundle.putString("label", label)
            bundle.putString("category", category)

            mFirebaseAnalytics!!.logEvent("action_event", bundle)

        }
    }



    /**
     * Gates every tracking call; turning it off later keeps the existing instance, and turning it
     * on requires activate() before logging.
     */
    @JvmStatic
    fun setEnabled(enabled: Boolean) {

        AnalyticsTracker.enabled = enabled

    }



}
