/*
 * Shows a full-screen preroll video streamed from the "uri" intent extra and reports the outcome
 * to local broadcast listeners. onCreate sets up a translucent full-screen window and announces
 * VIDEO_START_ACTION, then passes startVideo to addAdRequest instead of calling it directly.
 * startVideo points the VideoView at the stream, and onPrepared hides the spinner and starts
 * playback. onCompletion broadcasts VIDEO_STOP_ACTION with "success" and "displayed" flags and
 * finishes. If the activity is destroyed before completion, onDestroy sends the same action with
 * both flags false.
 */
package com.mirabex.tunekast3.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

/**
 * Video Preroll activity
 * plays the preroll video streamed from the url passed in the uri parameter
 */
public class VideoPrerollActivity extends BaseAdActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    public static final String VIDEO_START_ACTION = "com.mirabex.KMAJFM.VideoActivity.StartAction";
    public static final String VIDEO_STOP_ACTION = "com.mirabex.KMAJFM.VideoActivity.StopAction";

    public static final String PREROLL_VIDEO_TYPE = "PREROLL_VIDEO_TYPE";
    public static final String PREROLL_VIDEO_PARAMETERS = "PREROLL_VIDEO_PARAMETERS";
    public static final String PREROLL_VIDEO_RESET_TIMEOUT = "PREROLL_VIDEO_RESET_TIMEOUT";

    public static final String FINISH_ON_COMPLETION_PARAMETER = "finish_on_completion";
    public static final String URI_PARAMETER = "uri";

    public static final String VIDEO_ACTIVITY_PRE_ROLL_VIDEO_TAG = "VideoActivityPreRollVideo";

    private Uri mUri;

    private MediaPlayer mediaPlayer;

    /**
     * Cleared by the error listener set in startVideo and never set back to true, so one playback
     * error makes both completion flags false.
     */
    private boolean hasNoErrors = true;

    private boolean finishOnCompletion;

    private boolean isStarted;
    /**
     * Is Preroll Video Ad played to completion
     */
    private boolean played = false;

    @Inject
    private ParserFactory parserFactory;

    @InjectView(R.id.video_progressbar)
    private View progressBar;

    @InjectView(R.id.video_textview)
    private TextView progressTextView;

    @InjectView(R.id.video_view)
    private VideoView videoView;

    @Override
    protected String getMyName() {
        return "VideoPrerollActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // The hardware volume keys change the music stream while this screen is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        Window window = getWindow();
        // requestWindowFeature has to run before setContentView, or Android throws, so these calls
        // must stay above the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        window.setFormat(PixelFormat.TRANSLUCENT);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_preroll_activity);

        isStarted = false;

        // Listeners hear of the preroll before any video is loaded; the matching stop is sent from
        // onCompletion, onDestroy or a finishing onPause.
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent(VideoPrerollActivity.VIDEO_START_ACTION));

        // The spinner stays up until onPrepared hides it.
        progressBar.setVisibility(View.VISIBLE);

        LogFactory.get().i(VideoPrerollActivity.class, "show ad video");

        // The intent extras are read only when this runnable runs, not during onCreate.
        addAdRequest(new Runnable() {
            @Override
            public void run() {
                startVideo();
            }
        });
    }

    private void startVideo() {
        isStarted = true;

        // Stays empty when the intent has no extras, which sends control to the finish branch
        // below.
        String videoUri = "";

        if (getIntent().getExtras() != null) {
            videoUri = getIntent().getExtras().getString(URI_PARAMETER);
            finishOnCompletion = getIntent().getExtras().getBoolean(FINISH_ON_COMPLETION_PARAMETER, false);
        }

        // isEmpty is true for a missing key (null) as well as an empty value, so either ends the
        // activity without playing anything.
        if (TextUtils.isEmpty(videoUri)) {
            LogFactory.get().i(VideoPrerollActivity.class, "video url is empty - finish");
            finish();
        } else {
            LogFactory.get().i(VideoPrerollActivity.class, "video url=" + videoUri);

            videoView.setKeepScreenOn(true);
            progressBar.setKeepScreenOn(true);

            mUri = Uri.parse(videoUri);
            videoView.setOnCompletionListener(this);
            videoView.setOnPreparedListener(this);
            // Returning false keeps VideoView's own error handling; this listener only marks the
            // run as failed for the completion broadcast.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    hasNoErrors = false;
                    return false;
                }
            });
            // Preparation runs asynchronously; playback starts later in onPrepared.
            videoView.setVideoURI(mUri);
            videoView.requestFocus();
        }
    }

    // Back is ignored while the preroll is shown
    @Override
    public void onBackPressed() {
    }

    /**
     * True only when the audio service's raw state is 0 or 3 and the video is not playing; for
     * example, state 3 with the video still running gives false.
     */
    @Override
    protected boolean isPlayerStopped() {

        int state = audioServiceController.getRawAudioServiceState();
        boolean audioStopped = (state == 0) || (state == 3);
        boolean videoStopped = !videoView.isPlaying();

        return audioStopped && videoStopped;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Playback is released on every pause, not only when finishing; onResume calls
        // videoView.resume() to open the same URI again.
        videoView.stopPlayback();

        // The stop broadcast sent here carries no "success" or "displayed" extras.
        if(isFinishing()) {
            videoView.stopPlayback();
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(VIDEO_STOP_ACTION));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }

    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        LogFactory.get().i(VideoPrerollActivity.class, "Error");
        hasNoErrors = false;
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        played = true;
        // played is set just above, so "success" reduces to hasNoErrors: with no error both extras
        // are true, and after an error both are false.
        setResult(RESULT_OK);
        Intent intent = new Intent();
        intent.setAction(VIDEO_STOP_ACTION);
        intent.putExtra("success", hasNoErrors && played);
        intent.putExtra("displayed", hasNoErrors);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (!played) { //if video completion fails and the activity is destroyed
            Intent intent = new Intent();
            intent.setAction(VIDEO_STOP_ACTION);
            intent.putExtra("success", false);
            intent.putExtra("displayed", false);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        super.onDestroy();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        LogFactory.get().i(VideoPrerollActivity.class, "Prepared");
        this.mediaPlayer = mediaPlayer;
        progressTextView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        // The spinner and text are hidden before the prepared player is started directly.
        mediaPlayer.start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the full-screen flag after a configuration change that the activity handles
        // itself without being recreated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

}
