/*
 * Implemented by the activity of an ad place; InterstitialController uses addAdRequest to start
 * the ad's activity from it.
 */
package com.mirabex.tunekast3.utils.ads;

import android.app.Activity;

/**
 * An activity that ads are requested for and shown over.
 */
public interface WithInterstitialRequest {

    void requestAdInterstitial(String placeName, String placeSize);

    /**
     * Runs the ad request on the main thread, or on the next resume where the activity is paused.
     */
    void addAdRequest(Runnable runnable);

    Activity asActivity();
}
