/*
 * Reports the audio service's state to the activities that inject it; the fixed answer makes every
 * caller see a stopped service.
 */
package com.mirabex.tunekast3.controllers;

/**
 * Controls the app's audio service. That service is not part of this code, so it never runs here.
 */
public class AudioServiceController {

    /**
     * @return the raw state of the audio service; 0 and 3 mean stopped, and it is always 0 here
     */
    public int getRawAudioServiceState() {
        return 0;
    }
}
