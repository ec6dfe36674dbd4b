// Stand-in for the axhive logging library, which no registry serves: writes to android.util.Log
// with the calling class's simple name as tag.
package com.axhive.logging;

import android.util.Log;

public class LogFactory {

    private static final LogFactory INSTANCE = new LogFactory();

    public static LogFactory get() {
        return INSTANCE;
    }

    public void i(Class<?> from, String message) {
        Log.i(from.getSimpleName(), message);
    }

    public void e(Class<?> from, String message) {
        Log.e(from.getSimpleName(), message);
    }
}
