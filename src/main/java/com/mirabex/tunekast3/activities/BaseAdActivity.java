/*
 * Lets code on any thread hand the activity an ad request. addAdRequest posts it to the main
 * looper at once, or, while the activity is paused, keeps it in adRequests until onResume posts
 * the whole queue in arrival order. Both paths share the paused flag and the list under the lock
 * on this.
 */
package com.mirabex.tunekast3.activities;

import android.os.Handler;
import android.os.Looper;

import com.google.inject.Inject;
import com.mirabex.tunekast3.controllers.AudioServiceController;

import java.util.ArrayList;

/**
 * Base of the activities that show ads: ad requests run on the main thread, and those made
 * while the activity is paused wait for its next resume.
 */
public abstract class BaseAdActivity extends BaseActivity {

    @Inject
    protected AudioServiceController audioServiceController;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final ArrayList<Runnable> adRequests = new ArrayList<Runnable>();

    private boolean paused;

    protected abstract boolean isPlayerStopped();

    public synchronized void addAdRequest(Runnable runnable) {
        if (paused) {
            adRequests.add(runnable);
        } else {
            handler.post(runnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag and the queue change under one lock, so a request from another thread cannot be
        // added after the drain and then wait for some later resume.
        synchronized (this) {
            paused = false;
            for (Runnable runnable : adRequests) {
                handler.post(runnable);
            }
            adRequests.clear();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        synchronized (this) {
            paused = true;
        }
    }
}
