// Stand-in for the YouTube player library (not the real one): the stand-in player always
// initialises, so it gives no failure result.
package com.google.android.youtube.player;

/**
 * Has no values, unlike the library's enum.
 */
public enum YouTubeInitializationResult {
}
