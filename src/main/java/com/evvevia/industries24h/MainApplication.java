/*
 * Holds the process-wide services. onCreate stores the instance in a static field, starts Firebase
 * and analytics, then builds one Retrofit for the base url string, which both the content service
 * and the reviewer service use. The static getters read that field, so they work only after
 * onCreate has run.
 */
package com.evvevia.industries24h;

import android.app.Application;

import com.google.firebase.FirebaseApp;

import it.app24h.analytics.AnalyticsTracker;
import it.app24h.reviewer.data.service.ReviewerService;
import it.zenvetra.service24h.retrofit.service.RetrofitService;
import retrofit2.Retrofit;

public class MainApplication extends Application {

    public static MainApplication application;

    private RetrofitService retrofitService;
    private ReviewerService reviewerService;

    public static MainApplication getApplication() {
        return application;
    }

    /** The content service, whose data are the app's cached structure and dashboard. */
    public static RetrofitService getService() {
        return application.getRetrofitService();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        FirebaseApp.initializeApp(this);
        AnalyticsTracker.setEnabled(true);
        AnalyticsTracker.activate(this);
        // Both services come from this one Retrofit, so they share its base url and JSON
        // converter.
        Retrofit retrofit = RetrofitService.retrofit(getString(R.string.base_url));
        retrofitService = new RetrofitService(this, retrofit);
        reviewerService = retrofit.create(ReviewerService.class);
    }

    public RetrofitService getRetrofitService() {
        return retrofitService;
    }

    public ReviewerService getReviewerService() {
        return reviewerService;
    }
}
