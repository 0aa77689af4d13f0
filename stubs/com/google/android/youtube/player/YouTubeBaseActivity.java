/*
 * Stand-in for the YouTube Android Player API's YouTubeBaseActivity: the player is a service of
 * the YouTube app on a device, which is not here. A plain Activity.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
