package com.evvevia.industries24h.ads;

import com.google.android.gms.ads.rewarded.RewardedAd;

/**
 * The screen that hosts the ads: it holds the user's consent and the rewarded ad.
 */
public interface AdMobRequester {
    boolean hasConsents();

    /** Asks the user; callback runs once consent is given. */
    void askForConsents(Runnable callback);

    /**
     * Hands over the rewarded ad once it has loaded. The screen keeps it.
     */
    void onAdLoaded(RewardedAd rewardedAd);
}
