// Stand-in for the YouTube player service's initialization result, which no registry serves.
package com.google.android.youtube.player;

/**
 * Only SERVICE_MISSING here; the real enum has more results, such as SUCCESS.
 */
public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
