// Stand-in for the YouTube player service's player, which no registry serves: it plays nothing,
// logs what it is asked to do and keeps whether it is playing.
package com.google.android.youtube.player;

import android.util.Log;

/**
 * A class here, while the real YouTubePlayer is an interface whose loadVideo plays the video.
 */
public class YouTubePlayer {

    private static final String TAG = "YouTubePlayer";

    private boolean playing;

    public void loadVideo(String videoId) {
        Log.i(TAG, "loadVideo " + videoId);
        playing = true;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        Log.i(TAG, "pause");
        playing = false;
    }

    public void release() {
        Log.i(TAG, "release");
        playing = false;
    }

    public interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
