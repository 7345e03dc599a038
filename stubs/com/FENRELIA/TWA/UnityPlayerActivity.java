/*
 * Stand-in for the Unity engine: the activity that Unity generates into the game's package to host
 * its player, here a plain Activity.
 */
package com.FENRELIA.TWA;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
