/*
 * Holds the description of an ad place: its tag and size as given, the activity that runs its
 * requests, and the flag that InterstitialController sets so the saved video ad is offered at most
 * once per place object.
 */
package com.mirabex.tunekast3.controllers;

import com.mirabex.tunekast3.utils.ads.WithInterstitialRequest;

public class AdManager {

    /**
     * A place where an ad interstitial is shown, and the activity it is requested for.
     */
    public static class AdInterstitialPlace {

        public final String tag;
        public final String size;
        public final WithInterstitialRequest request;
        /**
         * Whether the saved page-master video ad was tried at this place
         */
        public boolean pageMasterAdTried;

        public AdInterstitialPlace(String tag, String size, WithInterstitialRequest request) {
            this.tag = tag;
            this.size = size;
            this.request = request;
        }
    }
}
