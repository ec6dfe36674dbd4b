/*
 * Checks YoutubeEpisodeActivity with the stub YouTube player, which logs each call under the tag
 * YouTubePlayer, and the test reads those calls back through ShadowLog. Installing the YouTube
 * package decides whether the player initializes, and saving the ad in preferences decides whether
 * a preroll comes first. The preroll and the web page that the episode starts are built and run by
 * hand, because Robolectric does not launch started activities.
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
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class YoutubeEpisodeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void installYoutube() {
        PackageInfo youtube = new PackageInfo();
        // The stub YouTubePlayerView initializes only where this package is installed, and
        // otherwise reports SERVICE_MISSING.
        youtube.packageName = "com.google.android.youtube";
        shadowOf(app.getPackageManager()).installPackage(youtube);
    }

    private void saveAd() {
        // Stored under the key StorageDAO reads; commit makes it visible before the activity
        // starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(VideoPrerollActivity.PREROLL_VIDEO_PARAMETERS, "http://localhost/ad.mp4").commit();
    }

    private ActivityController<YoutubeEpisodeActivity> start(String videoId, boolean ad) {
        Intent intent = new Intent(app, YoutubeEpisodeActivity.class)
                .putExtra("EXTRA_VIDEO_ID", videoId)
                .putExtra(YoutubeEpisodeActivity.EXTRA_NEED_TO_SHOW_AD_VIDEO, ad);
        // Idles after setup, so main-thread posts such as ad requests have run before the test
        // looks.
        return idle(Robolectric.buildActivity(YoutubeEpisodeActivity.class, intent).setup());
    }

    private static <T extends Activity> ActivityController<T> idle(ActivityController<T> controller) {
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** What the YouTube player was asked to do. */
    private static List<String> player() {
        return log("YouTubePlayer");
    }

    private static List<String> log(String tag) {
        // Messages pile up across every activity in one test, which is why the last test sees both
        // videos.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** Plays the preroll that the episode started, to its end or closed early. */
    private void preroll(ActivityController<YoutubeEpisodeActivity> episode, boolean toTheEnd) {
        // The ad must have started VideoPrerollActivity with the saved URL and
        // finish_on_completion set to true.
        Intent intent = shadowOf(episode.get()).getNextStartedActivity();
        assertEquals(VideoPrerollActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://localhost/ad.mp4", intent.getStringExtra("uri"));
        assertTrue(intent.getBooleanExtra("finish_on_completion", false));
        // Pausing the episode first keeps the real order, with the preroll covering it.
        episode.pause();
        ActivityController<VideoPrerollActivity> preroll = idle(Robolectric.buildActivity(VideoPrerollActivity.class, intent).setup());
        if (toTheEnd) {
            VideoView video = preroll.get().findViewById(R.id.video_view);
            // Completing the video counts as displayed; otherwise the preroll is only closed.
            shadowOf(video).getOnCompletionListener().onCompletion(null);
        }
        // Closing the preroll sends the stop broadcast, and idling delivers it to
        // InterstitialController's receiver, which reports FINISHED or FAILED_TO_SHOW to the
        // episode.
        idle(preroll.pause().stop().destroy());
    }

    @Test
    public void loadsTheVideoPausesItAndReleasesItWhenFinished() {
        final List<String> local = new ArrayList<>();
        // Records stop broadcasts to check that finishing the episode sends exactly one, even
        // though no preroll ran.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                local.add(intent.getAction());
            }
        }, new IntentFilter(VideoPrerollActivity.VIDEO_STOP_ACTION));
        installYoutube();
        ActivityController<YoutubeEpisodeActivity> episode = start("abc", false);
        assertEquals(List.of("loadVideo abc"), player());
        episode.pause();
        assertEquals(List.of("loadVideo abc", "pause"), player());
        // Resuming does not reload the video: after finish the log still holds a single loadVideo.
        episode.resume().get().finish();
        idle(episode.pause().stop().destroy());
        // release comes only when the finished episode is destroyed.
        assertEquals(List.of("loadVideo abc", "pause", "release"), player());
        assertEquals(List.of(VideoPrerollActivity.VIDEO_STOP_ACTION), local);
    }

    @Test
    public void closesWithAMessageWithoutVideoId() {
        assertTrue(start(null, false).get().isFinishing());
        // ShadowToast records the latest toast shown, so the message can be checked after the
        // activity finishes.
        assertEquals("Fail to get video id or developer key id", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensTheWebPageWithoutTheYoutubeAppAndClosesWhenItReturns() {
        // Without the YouTube app, initialization fails, so the overlay shows and the watch page
        // opens in FullScreenWebActivity.
        YoutubeEpisodeActivity episode = start("abc", false).get();
        assertEquals(View.VISIBLE, episode.findViewById(R.id.youtube_player_overlay).getVisibility());
        Intent web = shadowOf(episode).getNextStartedActivity();
        assertEquals("http://www.youtube.com/watch?v=abc", web.getStringExtra("content_url"));

        FullScreenWebActivity page = idle(Robolectric.buildActivity(FullScreenWebActivity.class, web).setup()).get();
        WebView webView = page.findViewById(R.id.web_view);
        assertEquals("http://www.youtube.com/watch?v=abc", shadowOf(webView).getLastLoadedUrl());
        page.onBackPressed();
        assertTrue(page.isFinishing());

        // The test hands RESULT_CANCELED to the episode itself, because Robolectric does not pass
        // the finished page's result back.
        shadowOf(episode).receiveResult(web, Activity.RESULT_CANCELED, null);
        // Any return from the web page closes the episode.
        assertTrue(episode.isFinishing());
    }

    @Test
    public void playsTheSavedVideoAdFirstAndLoadsTheVideoOnResumeAfterIt() {
        installYoutube();
        saveAd();
        ActivityController<YoutubeEpisodeActivity> episode = start("abc", true);
        // Nothing loads while the preroll is pending.
        assertEquals(List.of(), player());
        preroll(episode, true);
        // Still nothing after the preroll, because the episode is paused.
        assertEquals(List.of(), player());
        // The ad counted as shown, so no "No more ad providers" message was logged.
        assertFalse(log("InterstitialController").toString().contains("No more ad providers"));
        idle(episode.resume());
        // The video loads only at the resume that follows the preroll.
        assertEquals(List.of("loadVideo abc"), player());
    }

    @Test
    public void loadsTheVideoStraightAwayWithoutAnAdOrWhenItFailsToShow() {
        installYoutube();
        start("abc", true);
        // With no ad saved, the video loads during setup.
        assertEquals(List.of("loadVideo abc"), player());

        saveAd();
        ActivityController<YoutubeEpisodeActivity> episode = start("def", true);
        preroll(episode, false);
        // Closing the preroll early logs the failure to show.
        assertTrue(log("InterstitialController").toString().contains("Fail to show Video Interstitial"));
        idle(episode.resume());
        // def loads only once its episode resumes, and abc is still in the log from the first
        // activity.
        assertEquals(List.of("loadVideo abc", "loadVideo def"), player());
    }
}
