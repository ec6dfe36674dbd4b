/*
 * Plays one YouTube video, taken from the EXTRA_VIDEO_ID extra, either at once or after a video
 * interstitial when EXTRA_NEED_TO_SHOW_AD_VIDEO is set. onCreate reads the extras and broadcasts
 * VIDEO_START_ACTION. The first onResume either asks InterstitialController for an ad, leaving
 * playback to adStatusListener, or calls startYoutubeVideo itself. Player initialization is
 * asynchronous: a success that arrives while paused defers the load through needLoadVideo, and a
 * failure opens the watch page in FullScreenWebActivity, whose result closes this screen. Ad
 * runnables wait in adRequests while paused and are posted on resume, and beforeClose releases the
 * player and broadcasts VIDEO_STOP_ACTION.
 */
package com.mirabex.tunekast3.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AdManager;
import com.mirabex.tunekast3.controllers.ObjectManagerHelper;
import com.mirabex.tunekast3.models.AdInterstitialData;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.utils.ClosableEntity;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.mirabex.tunekast3.utils.StorageDAO;
import com.mirabex.tunekast3.utils.ads.AdStatusListener;
import com.mirabex.tunekast3.utils.ads.InterstitialController;
import com.mirabex.tunekast3.utils.ads.Status;
import com.mirabex.tunekast3.utils.ads.WithInterstitialRequest;
import com.axhive.logging.LogFactory;
import com.axhive.utils.CustomToast;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.inject.Inject;

import java.util.ArrayList;

import roboguice.RoboGuice;

/**
 * Plays a single YouTube video, optionally preceded by a video ad interstitial.
 * Falls back to a full screen web page when the YouTube player can't be initialized.
 */
public class YoutubeEpisodeActivity extends YouTubeBaseActivity implements
        ClosableEntity,
        WithInterstitialRequest {

    public static final String YOUTUBE_PRE_ROLL_VIDEO_TAG = "YoutubePreRollVideo";


    // YouTube Developer API Key
    private String developerKey = null;

    private static final int RECOVERY_DIALOG_REQUEST = 1;

    public static final String EXTRA_NEED_TO_SHOW_AD_VIDEO = "EXTRA_NEED_TO_SHOW_AD_VIDEO";

    /**
     * If show Youtube Video Pre-Roll
     */
    private boolean showAdBeforeVideo;

    /**
     * The {@link com.google.android.youtube.player.YouTubePlayerView} that displays our video
     */
    private YouTubePlayerView playerView;

    /**
     * Posts work to the main looper; it is built with this activity as its ClosableEntity, whose
     * isClosed() becomes true in beforeClose.
     */
    private HandlerWrapper handlerWrapper;

    /**
     * Overlay shown when the player fails to initialize
     */
    private View playerOverlay;

    /**
     * Video id of youtube video
     */
    private String videoId = null;

    /**
     * True from onPause until the next onResume; decides whether a player load or an ad runnable
     * runs now or waits.
     */
    private boolean paused;

    /**
     * Makes the choice between the ad path and direct playback happen only on the first onResume,
     * so later resumes neither request another ad nor initialize the player again.
     */
    private boolean wasVideo;

    /**
     * Set when initialization succeeds while the activity is paused. Example: the user leaves
     * during initialization, success arrives, and the load waits for the next onResume.
     */
    private boolean needLoadVideo;

    /**
     * Null until initialization succeeds and again after beforeClose releases it, hence the null
     * checks in onResume, onPause and beforeClose.
     */
    private YouTubePlayer youtubePlayer;

    @Inject
    private TestingHelper testingHelper;

    @Inject
    private ObjectManagerHelper objectManager;

    @Inject
    private StorageDAO storageDAO;

    @Inject
    private InterstitialController interstitialController;

    private AdInterstitialData pageMasterAdVideo;

    private AdManager.AdInterstitialPlace prerollVideoPlace;

    /**
     * Returned by isClosed(); only beforeClose sets it to true.
     */
    private boolean isClosed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Balanced by the decrement in onPause when the activity is finishing.
        BaseActivity.getAppActivityInstancesCounter().incrementAndGet();

        this.isClosed = false;

        handlerWrapper = new HandlerWrapper(this,
                new Handler(Looper.getMainLooper()), this);

        // This explicit call fills the @Inject fields, so it must run before testingHelper,
        // objectManager, storageDAO or interstitialController are used below.
        RoboGuice.injectMembers(getApplicationContext(), this);

        setContentView(R.layout.youtube_episode_activity);

        testingHelper.test(100, this, savedInstanceState);

        videoId = getIntent().getStringExtra("EXTRA_VIDEO_ID");

        developerKey = YoutubeChannelActivity.loadYoutubeDeveloperKey(this);

        showAdBeforeVideo = getIntent().getBooleanExtra(EXTRA_NEED_TO_SHOW_AD_VIDEO, false);

        playerView = findViewById(R.id.youtube_player);

        playerOverlay = findViewById(R.id.youtube_player_overlay);
        // Stays hidden unless onInitializationFailure shows it.
        playerOverlay.setVisibility(View.GONE);

        /**
         * AUXILIARY OBJECTS FOR PROCESSING
         */
        if(savedInstanceState == null) {
            ObjectManagerHelper.Builder
                    .create(this, objectManager, 3)
                    .setStorageDAO(storageDAO)
                    .prepareAll();
        } else {
            ObjectManagerHelper.Builder
                    .create(this, objectManager, 2)
                    .setStorageDAO(storageDAO)
                    .prepareAll();
        }

        // Sent on every create, including recreation from saved state; beforeClose sends the
        // matching VIDEO_STOP_ACTION.
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent(VideoPrerollActivity.VIDEO_START_ACTION));

        if(this.showAdBeforeVideo) {
            pageMasterAdVideo = interstitialController.prefs().loadPageMasterAdVideoData();
        }

    }

    @Override
    public boolean isClosed() {
        return this.isClosed;
    }

    private void startYoutubeVideo() {
        LogFactory.get().i(YoutubeEpisodeActivity.class, "Show youtube video.");
        // Either callback may arrive after onPause, so the main work of each is posted through
        // handlerWrapper rather than done inline.
        playerView.initialize(developerKey, new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer player, final boolean wasRestored) {
                        handlerWrapper.post(new Runnable() {
                            @Override
                            public void run() {
                                youtubePlayer = player;
                                // When wasRestored is true the player brings back its own earlier
                                // state, so no video is loaded here.
                                if (!wasRestored) {
                                    // If the activity paused before this ran, onResume does the
                                    // load instead through needLoadVideo.
                                    if (!paused) {
                                        youtubePlayer.loadVideo(videoId);
                                        needLoadVideo = false;
                                    } else {
                                        needLoadVideo = true;
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                        // The overlay is shown at once, while opening the web page is posted
                        // through handlerWrapper.
                        playerOverlay.setVisibility(View.VISIBLE);
                        handlerWrapper.post(new Runnable() {
                            @Override
                            public void run() {
                                final String videoURL = "http://www.youtube.com/watch?v=" + videoId;
                                openWebViewWithVideo(videoURL);
                            }
                        });
                    }
                }

        );
    }

    /**
     * Checked in onActivityResult, where any result for this code closes the activity.
     */
    private static final int OPEN_WEB_ACTIVITY_REQUEST_CODE = 100505;

    private void openWebViewWithVideo(String videoURL) {
        Intent intent = new Intent();
        intent.putExtra("content_url", videoURL);
        intent.putExtra("content_title", "");
        intent.setClass(YoutubeEpisodeActivity.this, FullScreenWebActivity.class);
        // Keeps the explicit intent inside this app's package.
        intent.setPackage(getPackageName());
        startActivityForResult(intent, OPEN_WEB_ACTIVITY_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever result code the web page returns, this screen closes; beforeClose releases the
        // player and broadcasts the stop before finish.
        if(requestCode == OPEN_WEB_ACTIVITY_REQUEST_CODE) {
            beforeClose();
            finish();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        testingHelper.test(101, this);

        // Balanced by the decrement in every onPause.
        BaseActivity.appActivityResumePauseCounter.incrementAndGet();

        // The controller is pointed at this activity before queued ad runnables are posted and
        // before the controller resumes.
        interstitialController.setCurrentActivity(this); //set current activity to the interstitial controller
        checkAndExecuteAdRequests();

        interstitialController.resume(getApplicationContext());

        // Cleared before the first-resume block and the deferred load, so addAdRequest posts at
        // once from here on.
        paused = false;
        if(!wasVideo) {
            wasVideo = true;
            if (videoId != null && developerKey != null) {
                if (showAdBeforeVideo) {
                    LogFactory.get().i(YoutubeEpisodeActivity.class, "need to show ad video");
                    this.paused = false;
                    this.needLoadVideo = false;
                    // On the ad path the YouTube video is not started here; adStatusListener
                    // starts it on FINISHED and NO_MORE_PROVIDERS.
                    prerollVideoPlace = interstitialController.createAdInterstitialPlace(YOUTUBE_PRE_ROLL_VIDEO_TAG,
                            "video", this);
                    interstitialController.createInterstitial(prerollVideoPlace,
                            adStatusListener);

                } else {
                    LogFactory.get().i(YoutubeEpisodeActivity.class, "No need to show ad video - show youtube video.");
                    startYoutubeVideo();
                }

            } else {
                // With no video id or no developer key there is nothing to play, so the activity
                // shows a toast and finishes.
                CustomToast.showToast(this, "Fail to get video id or developer key id");
                finish();
            }
        }

        // Picks up a load deferred by onInitializationSuccess; if there is no player, the flag is
        // just cleared.
        if(needLoadVideo) {
            needLoadVideo = false;
            if(youtubePlayer != null)
                youtubePlayer.loadVideo(videoId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only a finishing pause balances the instance count raised in onCreate.
        if(isFinishing()) {
            BaseActivity.getAppActivityInstancesCounter().decrementAndGet();
        }

        BaseActivity.appActivityResumePauseCounter.decrementAndGet();

        // Set before the player is paused, so initialization callbacks and addAdRequest calls that
        // run after this defer their work.
        paused = true;

        if(youtubePlayer != null && youtubePlayer.isPlaying()) {
            youtubePlayer.pause();
        }

        // A finishing activity releases the player and broadcasts the stop at its first pause.
        if(isFinishing()) {
            beforeClose();
        } else {
            testingHelper.test(103, this);
        }

    }

    private void beforeClose() {

        testingHelper.test(104, this);

        this.isClosed = true;

        // Nulling the field makes later calls, and the checks in onResume and onPause, skip the
        // released player.
        if(youtubePlayer != null) {
            youtubePlayer.release();
            youtubePlayer = null;
        }

        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent(VideoPrerollActivity.VIDEO_STOP_ACTION));

    }

    @Override
    protected void onDestroy() {
        testingHelper.test(105, this);
        // Runnables still queued from a paused period are dropped here and never run.
        adRequests.clear();
        super.onDestroy();
    }

    @Override
    public void requestAdInterstitial(String placeName, String placeSize) {
        // Only logs; ads in this activity are requested through createInterstitial in onResume and
        // adStatusListener.
        LogFactory.get().e(YoutubeEpisodeActivity.class, "This method should not be called for Youtube!");
    }

    @Override
    public void addAdRequest(Runnable runnable) {
        // Shares the activity's lock with checkAndExecuteAdRequests, so nothing is added to the
        // list while it is being posted and cleared.
        synchronized (this) {
            // While paused, the runnable waits in adRequests until the next onResume posts it.
            if(!paused) {
                this.handlerWrapper.post(runnable);
            } else {
                adRequests.add(runnable);
            }
        }
    }

    private void checkAndExecuteAdRequests() {
        synchronized (this) {
            // Posts every queued runnable in order, then empties the list; onResume calls this
            // while paused is still true.
            for(Runnable runnable : adRequests) {
                this.handlerWrapper.post(runnable);
            }
            adRequests.clear();
        }
    }

    @Override
    public Activity asActivity() {
        return this;
    }

    /**
     * Guarded by synchronized(this) in addAdRequest and checkAndExecuteAdRequests.
     */
    protected ArrayList<Runnable> adRequests = new ArrayList<Runnable>();

    /**
     * Maps each status to the one returned. Failures to receive or show request another
     * interstitial at the same place; FINISHED and NO_MORE_PROVIDERS start the YouTube video.
     */
    private AdStatusListener adStatusListener = new AdStatusListener() {
        @Override
        public int onStatusChanged(int fromStatus, Object... params) {

            String fromStatusText = Status.print(fromStatus);

            int toStatus;

            switch (fromStatus) {
                case Status.RECEIVED: {
                    LogFactory.get().i(InterstitialController.class, fromStatusText + ": Video Interstitial " +
                            YOUTUBE_PRE_ROLL_VIDEO_TAG + " received, display");
                    // RECEIVED is the only status mapped to DISPLAY; every other branch returns
                    // NOTHING.
                    toStatus = Status.DISPLAY;
                    break;
                }
                case Status.STARTED: {
                    LogFactory.get().i(InterstitialController.class, fromStatusText + ": Ad Video Interstitial started at " + YOUTUBE_PRE_ROLL_VIDEO_TAG);
                    toStatus = Status.NOTHING;
                    break;
                }
                case Status.FAILED_TO_RECEIVE: {
                    LogFactory.get().i(InterstitialController.class, "Fail to receive Video Interstitial (" + YOUTUBE_PRE_ROLL_VIDEO_TAG + ")");
                    // Asks again at prerollVideoPlace, which onResume creates before the first
                    // request; this listener keeps no retry count.
                    interstitialController.createInterstitial(prerollVideoPlace, adStatusListener);
                    toStatus = Status.NOTHING;
                    break;
                }
                case Status.FAILED_TO_SHOW: {
                    LogFactory.get().i(InterstitialController.class, fromStatusText + ": Fail to show Video Interstitial at " + YOUTUBE_PRE_ROLL_VIDEO_TAG);
                    interstitialController.createInterstitial(prerollVideoPlace, adStatusListener);
                    toStatus = Status.NOTHING;
                    break;
                }
                case Status.FINISHED: {
                    startYoutubeVideo();
                    toStatus = Status.NOTHING;
                    break;
                }
                case Status.NO_MORE_PROVIDERS: {
                    LogFactory.get().i(InterstitialController.class, fromStatusText + ": No more ad providers " + YOUTUBE_PRE_ROLL_VIDEO_TAG);
                    // The user still gets the video when no ad provider is left.
                    startYoutubeVideo();
                    toStatus = Status.NOTHING;
                    break;
                }
                // Every status without its own case returns NOTHING as well.
                default:
                    LogFactory.get().i(InterstitialController.class, fromStatusText + ": Video Interstitial " + YOUTUBE_PRE_ROLL_VIDEO_TAG + ", status does not processed");
                    toStatus = Status.NOTHING;
            }

            return toStatus;
        }
    };

}
