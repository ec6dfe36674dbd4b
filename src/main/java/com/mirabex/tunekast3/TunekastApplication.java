/*
 * Application subclass whose onCreate runs before any activity is created, so the one RoboGuice
 * setting it makes applies to every activity's injection.
 */
package com.mirabex.tunekast3;

import android.app.Application;

import roboguice.RoboGuice;

/**
 * The application: RoboGuice injects without its annotation processor's databases, so that is
 * switched off before the first injection.
 */
public class TunekastApplication extends Application {

    @Override
    public void onCreate() {
        RoboGuice.setUseAnnotationDatabases(false);
        super.onCreate();
    }
}
