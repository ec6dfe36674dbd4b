/*
 * Runs outside the normal suite, and every input comes from system properties that list reads as
 * comma-separated items. It installs the named packages, writes the preferences as strings, and
 * launches the activity through its full setup with the given extras. It then drains the main
 * looper and prints the next activity started and whether the activity is finishing.
 */
package com.mirabex.tunekast3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts one activity of the app as its host would, and prints what it did. Run only when named:
 * mvn -B test -Dtest=Start -Dactivity=NAME [-Dextras=KEY=VALUE,...] [-Dinstall=PACKAGE,...]
 * [-Dprefs=KEY=VALUE,...]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Sends android.util.Log output, including the app's own logs, to standard output.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        for (String name : list("install")) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(app).edit();
        for (String pair : list("prefs")) {
            // Splits at the first "=" only, so "a=b=c" stores "b=c" under "a"; a pair without "="
            // throws at keyValue[1].
            String[] keyValue = pair.split("=", 2);
            prefs.putString(keyValue[0], keyValue[1]);
        }
        // commit writes synchronously, so the values are in place before the activity reads them.
        prefs.commit();
        // The property names a class under the app's package name plus ".activities."; asSubclass
        // throws ClassCastException where that class is not an Activity.
        Class<? extends Activity> type = Class.forName(app.getPackageName() + ".activities."
                + System.getProperty("activity")).asSubclass(Activity.class);
        Intent intent = new Intent(app, type);
        for (String pair : list("extras")) {
            String[] keyValue = pair.split("=", 2);
            // Only the exact words true and false become booleans; "True" stays a string.
            if (keyValue[1].equals("true") || keyValue[1].equals("false")) {
                intent.putExtra(keyValue[0], Boolean.parseBoolean(keyValue[1]));
            } else {
                intent.putExtra(keyValue[0], keyValue[1]);
            }
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs what the activity posted to the main thread, such as queued ad requests, before the
        // result is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Shows only the first activity started, taken from the shadow's queue.
        Intent started = shadowOf(activity).getNextStartedActivity();
        System.out.println("started: " + (started == null ? "none"
                : started.getComponent().getClassName() + " " + started.getExtras()));
        System.out.println("finishing: " + activity.isFinishing());
    }

    private static String[] list(String property) {
        String value = System.getProperty(property, "");
        // An unset or empty property gives no items, where split would give one empty item.
        return value.isEmpty() ? new String[0] : value.split(",");
    }
}
