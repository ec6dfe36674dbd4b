/*
 * Drives VideoPrerollActivity under Robolectric and checks its local broadcasts: a start broadcast
 * on launch, and a stop broadcast whose success and displayed extras tell whether the video played
 * to its end. Nothing is really played; the tests call, through the shadow, the listeners the
 * activity set on its VideoView.
 */
package com.mirabex.tunekast3.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPrerollActivityTest {

    /**
     * Only a name for the shadow media player; nothing is fetched.
     */
    private static final String URI = "http://localhost/ad.mp4";

    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<VideoPrerollActivity> start(String uri) {
        // The extra key is written out as "uri", and the activity takes the video address from it.
        Intent intent = new Intent(app, VideoPrerollActivity.class).putExtra("uri", uri);
        ActivityController<VideoPrerollActivity> controller =
                Robolectric.buildActivity(VideoPrerollActivity.class, intent).setup();
        // LocalBroadcastManager delivers through the main looper, so the test idles it before
        // broadcasts reach the receiver from listenLocally.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** What the activity told local listeners. */
    private final List<Intent> local = new ArrayList<>();

    /**
     * Runs before every test on a fresh test instance, so each test starts with an empty list.
     */
    @Before
    public void listenLocally() {
        IntentFilter filter = new IntentFilter(VideoPrerollActivity.VIDEO_START_ACTION);
        filter.addAction(VideoPrerollActivity.VIDEO_STOP_ACTION);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                local.add(intent);
            }
        }, filter);
    }

    private Intent lastStop() {
        shadowOf(Looper.getMainLooper()).idle();
        // Assumes at least one broadcast; with none, get throws IndexOutOfBoundsException instead
        // of failing the assertion.
        Intent stop = local.get(local.size() - 1);
        assertEquals(VideoPrerollActivity.VIDEO_STOP_ACTION, stop.getAction());
        return stop;
    }

    @Test
    public void playsTheVideoOnceItIsPreparedAndReportsCompletion() throws Exception {
        VideoPrerollActivity activity = start(URI).get();
        View progressBar = activity.findViewById(R.id.video_progressbar);
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.video_view));
        // After setup only the start broadcast has been sent, and the progress bar still shows.
        assertEquals(1, local.size());
        assertEquals(VideoPrerollActivity.VIDEO_START_ACTION, local.get(0).getAction());
        assertEquals(URI, video.getVideoURIString());
        assertEquals(View.VISIBLE, progressBar.getVisibility());

        // Gives the URI a 1000 ms duration and no preparation delay, so the shadow player accepts
        // it as a data source and prepares at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URI), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(URI);
        player.prepare();
        // The test hands its own prepared player to the activity's listener, which must hide the
        // progress bar and start that player.
        video.getOnPreparedListener().onPrepared(player);
        assertEquals(View.GONE, progressBar.getVisibility());
        assertTrue(player.isPlaying());
        video.getOnCompletionListener().onCompletion(player);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // Each lastStop call idles and reads the same latest stop broadcast, so both checks look
        // at one intent.
        assertTrue(lastStop().getBooleanExtra("success", false));
        assertTrue(lastStop().getBooleanExtra("displayed", false));
    }

    @Test
    public void aPlaybackErrorOrAnEarlyCloseReportsFailure() {
        VideoPrerollActivity activity = start(URI).get();
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.video_view));
        // An error followed by completion still reports failure in both extras; the completion
        // after the error does not turn it into success.
        video.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // A null player is passed, so the activity's completion listener must work without one.
        video.getOnCompletionListener().onCompletion(null);
        assertFalse(lastStop().getBooleanExtra("success", true));
        assertFalse(lastStop().getBooleanExtra("displayed", true));

        // A second activity closed through its lifecycle without any completion also reports
        // success false.
        start(URI).pause().stop().destroy();
        assertFalse(lastStop().getBooleanExtra("success", true));
    }

    @Test
    public void finishesAtOnceWithoutUri() {
        // Without a uri extra the activity is already finishing after setup.
        assertTrue(start(null).get().isFinishing());
    }
}
