/*
 * One instance per injector that plays the saved video ad over the current activity.
 * setCurrentActivity and resume must run before createInterstitial, because the request reads
 * currentActivity and the stop receiver uses applicationContext. createInterstitial asks the
 * listener with RECEIVED, queues the start of VideoPrerollActivity through the place's activity
 * and reports STARTED. The later stop broadcast turns into FINISHED or FAILED_TO_SHOW.
 */
package com.mirabex.tunekast3.utils.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.axhive.logging.LogFactory;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.mirabex.tunekast3.activities.VideoPrerollActivity;
import com.mirabex.tunekast3.controllers.AdManager;
import com.mirabex.tunekast3.models.AdInterstitialData;
import com.mirabex.tunekast3.utils.StorageDAO;

/**
 * Requests ad interstitials and shows them over the current activity. Its one provider is the
 * saved page-master video ad, played by {@link VideoPrerollActivity}.
 */
@Singleton
public class InterstitialController {

    @Inject
    private StorageDAO storageDAO;

    private Activity currentActivity;

    private Context applicationContext;

    public StorageDAO prefs() {
        return storageDAO;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public void resume(Context context) {
        applicationContext = context;
    }

    public AdManager.AdInterstitialPlace createAdInterstitialPlace(String tag, String size, WithInterstitialRequest request) {
        return new AdManager.AdInterstitialPlace(tag, size, request);
    }

    /**
     * Tries the page-master video ad once at the place; the listener hears each status, and where
     * it answers {@link Status#DISPLAY} to a received ad, the ad is played.
     */
    public void createInterstitial(final AdManager.AdInterstitialPlace place, final AdStatusListener listener) {
        final AdInterstitialData ad = storageDAO.loadPageMasterAdVideoData();
        // A second call for the same place object, or any call with no ad saved, ends at once with
        // NO_MORE_PROVIDERS.
        if (ad == null || place.pageMasterAdTried) {
            listener.onStatusChanged(Status.NO_MORE_PROVIDERS);
            return;
        }
        // Marked before the listener is asked, so a place whose listener declines the ad is not
        // offered it again.
        place.pageMasterAdTried = true;
        if (listener.onStatusChanged(Status.RECEIVED) != Status.DISPLAY) {
            return;
        }
        // Registered before the activity is started, so the stop broadcast cannot arrive unheard;
        // any VIDEO_STOP_ACTION counts, not only the one from this ad.
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregisters itself at the first broadcast, so each receiver reports only once.
                LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(this);
                // A stop without the extra counts as not displayed.
                boolean displayed = intent.getBooleanExtra("displayed", false);
                LogFactory.get().i(InterstitialController.class, place.tag + " video ad displayed=" + displayed);
                listener.onStatusChanged(displayed ? Status.FINISHED : Status.FAILED_TO_SHOW);
            }
        }, new IntentFilter(VideoPrerollActivity.VIDEO_STOP_ACTION));
        place.request.addAdRequest(new Runnable() {
            @Override
            public void run() {
                // currentActivity is read when the request runs, which may be after a resume, not
                // when the request was queued.
                Intent intent = new Intent(currentActivity, VideoPrerollActivity.class);
                intent.putExtra(VideoPrerollActivity.URI_PARAMETER, ad.getVideoUrl());
                intent.putExtra(VideoPrerollActivity.FINISH_ON_COMPLETION_PARAMETER, true);
                currentActivity.startActivity(intent);
            }
        });
        // Reported as soon as the request is queued, even while it still waits for the activity's
        // resume.
        listener.onStatusChanged(Status.STARTED);
    }
}
