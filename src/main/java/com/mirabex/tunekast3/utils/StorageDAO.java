/*
 * One instance per injector, reading the application's default SharedPreferences. The saved video
 * ad is the string stored under VideoPrerollActivity.PREROLL_VIDEO_PARAMETERS.
 */
package com.mirabex.tunekast3.utils;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.mirabex.tunekast3.activities.VideoPrerollActivity;
import com.mirabex.tunekast3.models.AdInterstitialData;

/**
 * The app's stored settings, in its default shared preferences.
 */
@Singleton
public class StorageDAO {

    private final SharedPreferences preferences;

    @Inject
    public StorageDAO(Application application) {
        preferences = PreferenceManager.getDefaultSharedPreferences(application);
    }

    /**
     * @return the saved page-master video ad, or null where none is saved
     */
    public AdInterstitialData loadPageMasterAdVideoData() {
        String videoUrl = preferences.getString(VideoPrerollActivity.PREROLL_VIDEO_PARAMETERS, null);
        // An absent key (null default) and an empty string both count as no ad, so the caller gets
        // null instead of an ad without a URL.
        return TextUtils.isEmpty(videoUrl) ? null : new AdInterstitialData(videoUrl);
    }
}
