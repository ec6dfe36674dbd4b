/*
 * Writes one info log per call with the checkpoint number and the activity's class name; the extra
 * params are left out of it.
 */
package com.mirabex.tunekast3.modules;

import android.app.Activity;

import com.axhive.logging.LogFactory;

/**
 * Checkpoint hook: each numbered checkpoint an activity passes is logged.
 */
public class TestingHelper {

    public void test(int checkpoint, Activity activity, Object... params) {
        LogFactory.get().i(TestingHelper.class, "checkpoint " + checkpoint + " at " + activity.getClass().getSimpleName());
    }
}
