// Stand-in for the YouTube player service's base activity, which no registry serves.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Empty here; the real YouTubeBaseActivity passes its lifecycle on to the player views it hosts.
 */
public class YouTubeBaseActivity extends Activity {
}
