/*
 * Not an activity: a holder for a static helper that reads the YouTube developer key from
 * resources.
 */
package com.mirabex.tunekast3.activities;

import android.content.Context;
import android.text.TextUtils;

import com.mirabex.tunekast3.R;

/**
 * Holds what the YouTube screens share: the developer key that each deployment sets.
 */
public class YoutubeChannelActivity {

    /**
     * @return the YouTube developer key from the string resource youtube_developer_key, or null
     * where it is empty
     */
    static String loadYoutubeDeveloperKey(Context context) {
        String key = context.getString(R.string.youtube_developer_key);
        // Turns an empty resource string into null, so an unset key shows up as null rather than
        // as an empty string.
        return TextUtils.isEmpty(key) ? null : key;
    }
}
