/*
 * Keeps two app-wide counts in static atomic counters that every subclass updates from its
 * lifecycle callbacks: how many activity instances are alive and how many are resumed. Subclasses
 * only add their name through getMyName.
 */
package com.mirabex.tunekast3.activities;

import android.os.Bundle;

import java.util.concurrent.atomic.AtomicInteger;

import roboguice.activity.RoboActivity;

/**
 * Base of the app's activities: fills their injected fields and counts the app's activity
 * instances and how many of them are resumed.
 */
public abstract class BaseActivity extends RoboActivity {

    /**
     * Goes up in each onResume and down in each onPause, so it holds the number of the app's
     * activities that are resumed at this moment.
     */
    public static AtomicInteger appActivityResumePauseCounter = new AtomicInteger();

    private static final AtomicInteger appActivityInstancesCounter = new AtomicInteger();

    public static AtomicInteger getAppActivityInstancesCounter() {
        return appActivityInstancesCounter;
    }

    protected abstract String getMyName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appActivityInstancesCounter.incrementAndGet();
    }

    @Override
    protected void onResume() {
        super.onResume();
        appActivityResumePauseCounter.incrementAndGet();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // An instance stays counted from its onCreate until a pause during which it is finishing;
        // pauses while not finishing leave the count unchanged.
        if (isFinishing()) {
            appActivityInstancesCounter.decrementAndGet();
        }
        appActivityResumePauseCounter.decrementAndGet();
    }
}
