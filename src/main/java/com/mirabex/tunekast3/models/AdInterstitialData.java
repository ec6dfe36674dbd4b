/*
 * Immutable holder of one video ad's URL, as StorageDAO builds it from preferences.
 */
package com.mirabex.tunekast3.models;

/**
 * A saved video ad.
 */
public class AdInterstitialData {

    private final String videoUrl;

    public AdInterstitialData(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
