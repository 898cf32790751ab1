package com.lorrolin.common;

import android.app.Activity;

/**
 * Stand-in for the ad and consent service. None exists here: privacy options are never required
 * and no interstitial ad is loaded.
 */
public class ADSingleton {
    private static final ADSingleton instance = new ADSingleton();

    public static ADSingleton getInstance() {
        return instance;
    }

    public void setPrivacyOptionsRequirementStatus(IPrivacyOptionsRequirementStatus listener) {
        listener.status(false);
    }

    public void initInterstitialAd(Activity activity) {
    }
}
