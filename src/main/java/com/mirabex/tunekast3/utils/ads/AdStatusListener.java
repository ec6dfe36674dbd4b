/*
 * InterstitialController calls this with each status; only its answer to RECEIVED decides whether
 * the ad is played.
 */
package com.mirabex.tunekast3.utils.ads;

public interface AdStatusListener {

    /**
     * @return the status to go to: {@link Status#DISPLAY} to show a received ad, else
     * {@link Status#NOTHING}
     */
    int onStatusChanged(int fromStatus, Object... params);
}
